/*
 * Shows a RecyclerView list of talent entries with an optional header and footer view. Each row
 * shows a name, address, gender and age, work years, order count, avatar and a short row of name
 * chips. getItemCount, getItemViewType and onBindViewHolder share the same position bookkeeping,
 * in which a header shifts every data index by one. Tapping a row checks for a stored token, then
 * the stored tag for that token, and opens LoginActivity, WanshanActivity or the talent detail
 * page accordingly. Data arrives through the constructor or setDatas.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.WanshanActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.GongzModel;
import selledex.longxiaoone.bean.TalentModel;
import selledex.longxiaoone.tool.Options;
import selledex.longxiaoone.view.CircleImageView;

public class MyAdapterTalentList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    /**
     * Display options for the avatar image, loaded once in the constructor.
     */
    DisplayImageOptions options;
    private View mHeaderView;
    private View mFooterView;
    public List<TalentModel> newsList = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    Activity activity;

    public MyAdapterTalentList(Activity activity, List<TalentModel> list) {
        this.activity = activity;
        this.newsList = list;
        options = Options.getListOptions();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Reports the header as inserted at position 0, after which every data row sits one position
     * later.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * getItemCount already includes the new footer here, so its slot is the last position; 4 items
     * and a header give a count of 6 and an insert at 5.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // This check calls getItemCount, so it relies on newsList being set.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行判断显示类型，来创建返回不同的View
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ListHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ListHolder(mFooterView);
        }
        // Data rows use the talentitem layout, while the header and footer each reuse their single
        // view instance.
        View layout = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.talentitem, parent, false);
        return new ListHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (viewHolder instanceof ListHolder) {
                // With a header, position 1 maps to newsList index 0 because of the header slot.
                final  TalentModel news = newsList.get(mHeaderView == null ? position : position-1);
                ((ListHolder) viewHolder).item_name.setText(news.getUserName());
                ((ListHolder) viewHolder).address.setText(news.getAddress());
                // Gender "1" shows 男, and any other value, null included, shows 女, followed by the
                // age, e.g. "男,30岁".
                if ("1".equals(news.getGender())) {
                    ((ListHolder) viewHolder).item_age.setText("男," + news.getAge() + "岁");
                } else {
                    ((ListHolder) viewHolder).item_age.setText("女," + news.getAge() + "岁");
                }
                // A null work year shows a placeholder instead of the text "null".
                if (news.getWorkyear()==null) {
                    ((ListHolder) viewHolder).timework1.setText("工作年限：尚未完善");
                } else {
                    ((ListHolder) viewHolder).timework1.setText("工作年限：" + news.getWorkyear());
                }
                ((ListHolder) viewHolder).timework.setText("完成订单：" + news.getOrderNum());
                // The first data row hides its divider; that is position 1 when a header occupies
                // position 0.
                if (position == (mHeaderView == null ? 0 : 1)) {
                    ((ListHolder) viewHolder).viewline.setVisibility(View.GONE);
                } else {
                    ((ListHolder) viewHolder).viewline.setVisibility(View.VISIBLE);
                }
                // The image loader fetches the avatar asynchronously using the shared list
                // options.
                imageLoader.displayImage(news.getHeadUrl(), ((ListHolder) viewHolder).img_avatar, options);

                if(news!=null) {
                    List<GongzModel> listhgongz = news.getRealName();
                    // Lists longer than three are cut to their first two names, so five names show
                    // two while exactly three show all three.
                    if (listhgongz.size() > 3) {
                        listhgongz = listhgongz.subList(0, 2);
                    }
                    ((ListHolder) viewHolder).linadd.removeAllViews();
                    // Chips are rebuilt after linadd is cleared, so a recycled row drops the
                    // previous person's names; every chip after the first gets a 5-pixel left
                    // margin.
                    for (int i = 0; i < listhgongz.size(); i++) {
                        if (i == 0) {
                            View view = LayoutInflater.from(activity).inflate(R.layout.btnview, null);
                            TextView tn = (TextView) view.findViewById(R.id.btnview);
                            tn.setText(listhgongz.get(i).getRealname());
                            ((ListHolder) viewHolder).linadd.addView(view);
                        } else {
                            LinearLayout.LayoutParams lp =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(5, 0, 0, 0);
                            View view = LayoutInflater.from(activity).inflate(R.layout.btnview, null);
                            view.setLayoutParams(lp);
                            TextView tn = (TextView) view.findViewById(R.id.btnview);
                            tn.setText(listhgongz.get(i).getRealname());
                            ((ListHolder) viewHolder).linadd.addView(view);
                        }
                    }
                }

                ((ListHolder) viewHolder).linlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())))
                        {
                            // With a token present, the stored tag for that token decides the
                            // target: false opens WanshanActivity, and true opens the detail page
                            // with the talent's user id and id.
                            if(!BaseActivity.preferenceStorageService.getWanshanTag(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())))
                            {
                               Intent intent = new Intent();
                                    intent.setClass(activity, WanshanActivity.class);
                                    activity.startActivity(intent);
                            }else{
                                WebViewActivity.startAc(activity, "人才详情", 3,
                                        ConstantUrl.yuming + "/labor/api/PersonInfo/toDetail?id=" + news.getId(), "", news.getUserId(),news.getId());
                            }
                        }else{
                            // No stored token means the user is not logged in, so the login screen
                            // opens.
                            Intent intent = new Intent();
                            intent.setClass(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {

        }
    }







    @Override
    public int getItemCount() {
        //一种情况都没有
        if (mHeaderView == null && mFooterView == null) {
            // The count is the data size plus one for each header and footer present; 4 items with
            // only a footer give 5.
            return newsList.size();
        } else if (mHeaderView == null && mFooterView != null) {
            //有footer 这种情况
            return newsList.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            //有header这种情况
            return newsList.size() + 1;
        } else {
            //footer和header都有的情况
            return newsList.size() + 2;
        }
    }


    class ListHolder extends RecyclerView.ViewHolder {
        private LinearLayout linadd;
        private LinearLayout linlay;
        private View viewline;
        private CircleImageView img_avatar;
        public TextView item_name;
        public TextView timework;
        public TextView timework1;
        public TextView address;
        public TextView item_age;

        public ListHolder(View itemView) {
            super(itemView);
            // Header and footer views do not use the row layout, so their fields stay null, and
            // those views are never bound.
            if (itemView == mHeaderView || itemView == mFooterView) return;
                timework = (TextView) itemView.findViewById(R.id.timework);
                timework1 = (TextView) itemView.findViewById(R.id.timework1);
                address = (TextView) itemView.findViewById(R.id.address);
                item_name = (TextView) itemView.findViewById(R.id.rencainame);
                item_age = (TextView) itemView.findViewById(R.id.age);
                viewline = itemView.findViewById(R.id.viewline);
                linadd = (LinearLayout) itemView.findViewById(R.id.linaddgz);
                linlay = (LinearLayout) itemView.findViewById(R.id.linlay);
                img_avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
        }
    }

    /**
     * Swaps the list reference only; the caller must refresh the adapter before RecyclerView sees
     * the new size.
     */
    public void setDatas(List<TalentModel> newsList) {
        this.newsList = newsList;
    }
}
