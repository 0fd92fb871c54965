/*
 * Shows messages in a RecyclerView with optional header and footer views and opens a message's
 * detail page on tap. Each data row shows the title, content, send time and a read-state icon.
 * Tapping it opens WebViewActivity with the message id when a token is stored for the current
 * user, otherwise LoginActivity. Header, footer, view-type and count rules follow the same
 * position scheme as the talent adapter.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MessageBean;
import selledex.longxiaoone.tool.Options;

/**
 * Recycler adapter for messages. Position 0 is reserved for an optional header, so data index is
 * position minus 1 once a header is set.
 */
public class MyAdapterzhaohuList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller; setDatas only replaces the reference, so the caller must notify the
     * adapter for rows to change.
     */
    public List<MessageBean> newsList = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    Activity activity;
    DisplayImageOptions options;
    private View mHeaderView;
    private View mFooterView;


    public MyAdapterzhaohuList(Activity activity, List<MessageBean> newsList) {
        this.activity = activity;
        this.newsList = newsList;
        options = Options.getListOptions();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // The count already includes the new footer, so getItemCount()-1 is its position; with 2
        // messages and no header that is position 2.
        notifyItemInserted(getItemCount()-1);
    }

    /**
     * Position 0 becomes the header when a header is set, and the last position the footer when a
     * footer is set.
     */
    @Override
    public int getItemViewType(int position) {
        // Without extra views, every position is a message row.
        if (mHeaderView == null && mFooterView == null){
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0){
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // With 5 messages and both views the count is 7, so position 6 is the footer.
        if (mFooterView != null && position == getItemCount() - 1){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 进行判断显示类型，来创建返回不同的View
        if(mHeaderView != null && viewType == TYPE_HEADER){
            // Header and footer holders skip all view lookups, leaving their fields null; only
            // normal rows are bound.
            return new ListHolder(mHeaderView);
        }
        if(mFooterView != null && viewType == TYPE_FOOTER){
            return new ListHolder(mFooterView);
        }
        // Attaching to the parent is left to RecyclerView; passing the parent keeps its layout
        // params.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_itemnew,parent,false);
        return new ListHolder(layout);

    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Header and footer rows receive no message data.
        if (getItemViewType(position) == TYPE_NORMAL){
            if(viewHolder instanceof ListHolder){
                // Shifted by one for the header when a header is set.
                final MessageBean news = newsList.get(mHeaderView == null ? position : position - 1);
                ((ListHolder) viewHolder).msg.setText(news.getMessageContent());
                ((ListHolder) viewHolder).title.setText(news.getMessageTitle());
                ((ListHolder) viewHolder).time.setText(news.getSendTime());
                // Only status "0" shows the first icon; any other status, null included, shows the
                // second.
                if("0".equals(news.getMessageStatus())){
                    ((ListHolder) viewHolder).icon.setImageResource(R.drawable.messyidu);
                }else {
                    ((ListHolder) viewHolder).icon.setImageResource(R.drawable.messweidu);
                }
                ((ListHolder) viewHolder).rellay.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // A non-empty token for the stored user id counts as logged in.
                        if(!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))){
                            // The URL is built from ConstantUrl.yuming with the message id as a
                            // query value; the id is also passed on its own.
                            WebViewActivity.startAc(activity, "消息详情", 3, ConstantUrl.yuming+"/labor/api/SysMessage/toStationMessageDetail?id=" + news.getId(), "",
                                    "", news.getId());

                        }else {
                            Intent intent = new Intent();
                            intent.setClass(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        // Count is the message total plus one for each set header or footer; for example 4
        // messages with both give 6.
        return mHeaderView == null && mFooterView == null ? newsList .size() :
                mHeaderView == null && mFooterView != null ? newsList .size() +1 :
                        mHeaderView != null && mFooterView == null ? newsList .size() +1:newsList .size() +2;

    }
    /**
     * One holder type for data, header and footer rows; only data rows look up their child views.
     */
    class ListHolder extends RecyclerView.ViewHolder {

        public TextView title,msg,time;
        private ImageView icon;
        private RelativeLayout rellay;

        public ListHolder(View itemView) {
            super(itemView);
            //如果是headerview或者是footerview,直接返回
            if (itemView == mHeaderView || itemView == mFooterView) {
                return;
            }
            rellay = (RelativeLayout) itemView.findViewById(R.id.rellay);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            msg = (TextView) itemView.findViewById(R.id.msg);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * No notify call here; the caller refreshes the RecyclerView after swapping the list.
     */
    public void setDatas(List<MessageBean> newsList) {
        this.newsList = newsList;
    }

}
