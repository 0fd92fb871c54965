/*
 * Shows a RecyclerView list of project entries, each with a title, address, creation date and a
 * row of name chips, plus an optional header and footer view. getItemCount, getItemViewType and
 * onBindViewHolder share the same header and footer offsets, so a data index equals the adapter
 * position minus one when a header is set. Tapping a row opens the project detail page, and
 * tapping its delete icon opens a confirmation dialog; both need a stored token, and without one
 * LoginActivity opens instead. Confirming posts a delete request on a background thread. On status
 * "200" it shows the server message and calls the registered listener with "rencai", and the
 * adapter itself never removes the row.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.GongzModel;
import selledex.longxiaoone.bean.ProjectModel;
import selledex.longxiaoone.event.request.ApiResponse;
import selledex.longxiaoone.tool.Options;
import selledex.longxiaoone.view.CircleImageView;
import selledex.longxiaoone.view.PrompfDialog;

/**
 * Adapter for a list of the user's own projects that can be deleted. Position 0 is the header view
 * when one is set, and data rows are then read from newsList at position minus one.
 */
public class MyAdapterProjectListDel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    DisplayImageOptions options;
    /**
     * Created lazily on the first delete tap and reused for every later tap.
     */
    PrompfDialog delDialog;
    //当前待删除的项目，对话框复用时也要删除最新点击的那一项
    private ProjectModel pendingDelModel;
    private View mHeaderView;
    private View mFooterView;
    public List<ProjectModel> newsList = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Called after a successful delete; while it is null no callback is made.
     */
    private OnCityClickListener onCityClickListener;

    Activity activity;

    public MyAdapterProjectListDel(Activity activity, List<ProjectModel> list) {
        this.activity = activity;
        this.newsList = list;
        options = Options.getListOptions();
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public interface OnCityClickListener {
        void onCityClick(String city);

        void onLocateClick();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Announces the header as a new item at position 0, which shifts every data row down by one
     * position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * getItemCount already counts the new footer here, so getItemCount() - 1 is its slot; for
     * example 3 items and no header give a count of 4 and an insert at 3.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Position 0 is the header when one is set, and the last position the footer when one is set.
     */
    @Override
    public int getItemViewType(int position) {
        // Without a header or footer every position is a data row, and the getItemCount call below
        // is skipped.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行判断显示类型，来创建返回不同的View
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The single header view instance becomes the holder's item view, and ListHolder skips
            // its view lookups for it.
            return new MyAdapterProjectListDel.ListHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new MyAdapterProjectListDel.ListHolder(mFooterView);
        }
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View layout = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.xiangmitemdel, parent, false);
        return new MyAdapterProjectListDel.ListHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header and footer holders are left untouched; only data rows are filled.
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (viewHolder instanceof MyAdapterProjectListDel.ListHolder) {
                // The minus one skips the header slot. For example, with a header adapter position
                // 1 maps to newsList index 0.
                final  ProjectModel news = newsList.get(mHeaderView == null ? position : position-1);
                ((MyAdapterProjectListDel.ListHolder) viewHolder).item_name.setText(news.getTitle());
                ((MyAdapterProjectListDel.ListHolder) viewHolder).address.setText(news.getAddress());
                ((MyAdapterProjectListDel.ListHolder) viewHolder).time.setText(news.getCreateDate());
                // Hides the divider line for the first item.
                if (position == (mHeaderView == null ? 0 : 1)) {
                    ((MyAdapterProjectListDel.ListHolder) viewHolder).viewline.setVisibility(View.GONE);
                } else {
                    ((MyAdapterProjectListDel.ListHolder) viewHolder).viewline.setVisibility(View.VISIBLE);
                }

                if(news!=null){
                    // Chips are rebuilt on every bind, and clearing linadd first stops a recycled
                    // row from keeping the previous item's names.
                    List<GongzModel> listhgongz = news.getRealName();
                    ((MyAdapterProjectListDel.ListHolder) viewHolder).linadd.removeAllViews();
                    for (int i = 0; i < listhgongz.size(); i++) {
                        if (i == 0) {
                            // The first chip is added with no margin.
                            View view = LayoutInflater.from(activity).inflate(R.layout.btnview, null);
                            TextView tn = (TextView) view.findViewById(R.id.btnview);
                            tn.setText(listhgongz.get(i).getRealname());
                            ((MyAdapterProjectListDel.ListHolder) viewHolder).linadd.addView(view);
                        } else {
                            // Later chips get a 5-pixel left margin to space them out. The params
                            // are set explicitly because inflating with a null parent gives the
                            // view no layout params.
                            LinearLayout.LayoutParams lp =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(5, 0, 0, 0);
                            View view = LayoutInflater.from(activity).inflate(R.layout.btnview, null);
                            view.setLayoutParams(lp);
                            TextView tn = (TextView) view.findViewById(R.id.btnview);
                            tn.setText(listhgongz.get(i).getRealname());
                            ((MyAdapterProjectListDel.ListHolder) viewHolder).linadd.addView(view);
                        }
                    }
                }

                ((MyAdapterProjectListDel.ListHolder) viewHolder).linlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A non-empty stored token for the current user id counts as logged in;
                        // otherwise the login screen opens instead of the detail page.
                        if(!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())))
                        {
                             // The detail URL is the base address plus the project id as the id
                             // query parameter.
                             WebViewActivity.startAc(activity,
                             "项目详情", 3, ConstantUrl.yuming + "/labor/api/BusProject/toDetail?id="
                             + news.getId(), "", "","");
                         }else{
                            Intent intent = new Intent();
                            intent.setClass(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });

                ((MyAdapterProjectListDel.ListHolder) viewHolder).delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This is the same login check as the row click, and the captured news is
                        // the item this row was bound to.
                        if(!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())))
                        {
                            showDelDialog(activity,news);
                        }else{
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
            // The count is the data size plus one for each header and footer present; for example
            // 5 items with both give 7.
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
        private ImageView delete;
        private CircleImageView img_avatar;
        public TextView item_name;
        public TextView time;
        public TextView address;
        public TextView item_age;

        public ListHolder(View itemView) {
            super(itemView);
            // Header and footer views do not use the row layout, so their fields stay null;
            // onBindViewHolder binds only data rows, so those fields are never read.
            if(itemView == mHeaderView || itemView ==mFooterView) return;
            delete = (ImageView) itemView.findViewById(R.id.delect);
            time = (TextView) itemView.findViewById(R.id.time);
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
     * Replaces the list reference without notifying RecyclerView, so counts and positions follow
     * the new list only after the caller triggers a refresh.
     */
    public void setDatas(List<ProjectModel> newsList) {
        this.newsList = newsList;
    }



    /**
     * Records the item before showing the dialog so the shared Yes callback deletes whichever row
     * was tapped last. The dialog is built with the context of the first call and reused after
     * that.
     */
    public void showDelDialog(Context context, final ProjectModel model) {
        pendingDelModel = model;
        if (delDialog == null) {
            delDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle,"确定","取消",
                    "删除您发布的信息吗?","同城劳务");
            delDialog.setCanceledOnTouchOutside(false);
            delDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {

                @Override
                public void BtnYesOnClickListener(View v) {
                    // The dialog closes before the request starts, and the outcome is reported
                    // only by a toast.
                    delDialog.dismiss();
                    DelProjectData(pendingDelModel);
                }

                @Override
                public void BtnCancelOnClickListener(View v) {
                    delDialog.dismiss();
                }

                @Override
                public void dismiss() {

                }
            });
            delDialog.getWindow().setGravity(Gravity.CENTER);

            delDialog.show();
        } else {
            delDialog.show();
        }
    }

    //删除
    private void DelProjectData(final ProjectModel model) {
        // Sends the project id as a form field and the stored token as a token header. OkHttp runs
        // its callbacks off the main thread, so every toast and listener call is posted with
        // runOnUiThread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("id",model.getId())
                .build();
        final Request request = new Request.Builder()
                .url(ConstantUrl.yuming+"/labor/api/BusProject/dProject")
                .post(formBody)
                .addHeader("token",BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))
                .build();
        Call  mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                // A non-JSON or empty body is handled as a failed request.
                final ApiResponse apiResponse;
                try {
                    apiResponse = gson.fromJson(response.body().string(), ApiResponse.class);
                } catch (JsonSyntaxException e) {
                    // Parse errors reuse the failure path, so the user sees the same 删除失败 toast as
                    // for a network error.
                    onFailure(call, new IOException(e));
                    return;
                }
                if (apiResponse == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                // Only status "200" counts as success. The listener call lets the host reload the
                // list, since the adapter does not remove the row itself.
                if ("200".equals(apiResponse.getStatus())) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            if (onCityClickListener != null) {
                                onCityClickListener.onCityClick("rencai");
                            }
                        }
                    });
                } else {
                    // Any other status shows the server's message and leaves the list unchanged.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, apiResponse.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
