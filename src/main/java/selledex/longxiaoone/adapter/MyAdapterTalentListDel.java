/*
 * Shows the user's talent entries in a RecyclerView with optional header and footer views, and
 * deletes an entry on the server after the user confirms in a dialog. onBindViewHolder fills each
 * data row and wires two taps: the row opens a detail web page, and the delete icon opens
 * showDelDialog; a user without a stored token is sent to LoginActivity instead. showDelDialog
 * stores the tapped model in pendingDelModel, and the dialog's confirm button passes it to
 * DelRencaiData, which posts the id with the token in a header. The HTTP callback runs off the
 * main thread, so each toast and the listener call are posted through runOnUiThread. On status
 * "200" the registered listener gets onCityClick("rencai").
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
import selledex.longxiaoone.bean.TalentModel;
import selledex.longxiaoone.event.request.ApiResponse;
import selledex.longxiaoone.tool.Options;
import selledex.longxiaoone.view.CircleImageView;
import selledex.longxiaoone.view.PrompfDialog;

/**
 * Recycler adapter for the user's own talent entries, each with a delete button. Position 0 is
 * reserved for an optional header, so data index is position minus 1 once a header is set.
 */
public class MyAdapterTalentListDel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data shared with the caller; setDatas only swaps this reference, so rows change only
     * after the caller notifies the adapter.
     */
    public List<TalentModel> newsList = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    Activity activity;
    /**
     * Display options from Options.getListOptions, used for every avatar load in onBindViewHolder.
     */
    DisplayImageOptions options;
    private View mHeaderView;
    private View mFooterView;

    /**
     * Created once on first delete tap and reused; its button listener deletes pendingDelModel.
     */
    PrompfDialog delDialog;
    //当前待删除的人才，对话框复用时也要删除最新点击的那一项
    private TalentModel pendingDelModel;
    public MyAdapterTalentListDel(Activity activity, List<TalentModel> newsList) {
        this.activity = activity;
        this.newsList = newsList;
        options = Options.getListOptions();
    }
    /**
     * Optional callback; only onCityClick is called here, after a successful delete, and a null
     * listener is skipped.
     */
    private OnCityClickListener onCityClickListener;
    public void setOnCityClickListener(OnCityClickListener listener) {
        onCityClickListener = listener;
    }
    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells RecyclerView a row appeared at position 0, which shifts every data row down by
        // one.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // getItemCount already counts the new footer, so the last index is its position; for
        // example, with 4 items and a header the count becomes 6 and the footer sits at 5.
        notifyItemInserted(getItemCount()-1);
    }

    /**
     * Position 0 is typed as header when a header is set, and the last position as footer when a
     * footer is set.
     */
    @Override
    public int getItemViewType(int position) {
        // With neither extra view set, every position maps straight to a data row.
        if (mHeaderView == null && mFooterView == null){
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0){
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // Example: 3 items plus header and footer give a count of 5, so position 4 is the footer.
        if (mFooterView != null && position == getItemCount() - 1){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 进行判断显示类型，来创建返回不同的View
        if(mHeaderView != null && viewType == TYPE_HEADER){
            // Header and footer views are wrapped in ListHolder, whose constructor returns before
            // any lookup, so their row fields stay null and must never be bound.
            return new ListHolder(mHeaderView);
        }
        if(mFooterView != null && viewType == TYPE_FOOTER){
            return new ListHolder(mFooterView);
        }
        // Inflating with the parent but without attaching keeps the layout params from the parent,
        // and RecyclerView attaches the view itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.talentitemdel,parent,false);
        return new ListHolder(layout);

    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Header and footer rows are shown as given and get no data binding.
        if (getItemViewType(position) == TYPE_NORMAL){
            if(viewHolder instanceof ListHolder){
                // Offset by one for the header slot when a header is set.
                final  TalentModel news = newsList.get(mHeaderView == null ? position : position - 1);
                ((ListHolder) viewHolder).item_name.setText(news.getUserName());
                ((ListHolder) viewHolder).address.setText(news.getAddress());
                // Only gender "1" gives the male label; any other value, null included, gives the
                // female label, and the age is appended before the unit.
                if("1".equals(news.getGender())){
                    ((ListHolder) viewHolder).item_age.setText("男,"+news.getAge()+"岁");
                }else {
                    ((ListHolder) viewHolder).item_age.setText("女,"+news.getAge()+"岁");
                }
                // The divider is hidden on the first entry, at position 1 when a header is set.
                if(position == (mHeaderView == null ? 0 : 1)){
                    ((ListHolder) viewHolder).viewline.setVisibility(View.GONE);
                }else {
                    ((ListHolder) viewHolder).viewline.setVisibility(View.VISIBLE);
                }
                // The image loads asynchronously into the holder's avatar view, which may be
                // reused for another row later.
                imageLoader.displayImage(news.getHeadUrl(), ((ListHolder) viewHolder).img_avatar, options);
                if(news != null){
                    List<GongzModel> listhgongz = news.getRealName();
                    if(listhgongz.size()>3){
                        listhgongz = listhgongz.subList(0,2);
                    }
                    ((ListHolder) viewHolder).linadd.removeAllViews();
                    for (int i = 0;i<listhgongz.size();i++){
                        // The first tag keeps the layout's default params; each later tag gets a 5
                        // pixel left margin to space it from the one before.
                        if(i == 0){
                            // Inflating with a null parent drops the root layout params from XML,
                            // so addView applies the container's defaults unless params are set.
                            View view= LayoutInflater.from(activity).inflate(R.layout.btnview,null);
                            TextView tn= (TextView) view.findViewById(R.id.btnview);
                            tn.setText(listhgongz.get(i).getRealname());
                            ((ListHolder) viewHolder).linadd.addView(view);
                        }else {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(5, 0, 0, 0);
                            View view= LayoutInflater.from(activity).inflate(R.layout.btnview,null);
                            view.setLayoutParams(lp);
                            TextView tn= (TextView) view.findViewById(R.id.btnview);
                            tn.setText(listhgongz.get(i).getRealname());
                            ((ListHolder) viewHolder).linadd.addView(view);
                        }
                    }
                }
                ((ListHolder) viewHolder).linlay.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The token is looked up by the stored user id; a non-empty token counts
                        // as logged in, and an empty one leads to the login screen.
                        if(!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))) {
                            // The detail URL is built from ConstantUrl.yuming plus a path with the
                            // entry id as the query value; the user id and entry id are also
                            // passed on.
                            WebViewActivity.startAc(activity, "人才详情", 3, ConstantUrl.yuming + "/labor/api/PersonInfo/toDetail?id=" +
                                    news.getId(), "", news.getUserId(), news.getId());
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });

                ((ListHolder) viewHolder).delete.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if(!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))) {

                            // news is captured per bind, so each row's delete icon passes its own
                            // model.
                            showDelDialog(activity,news);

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
        return mHeaderView == null && mFooterView == null ? newsList .size() :
                mHeaderView == null && mFooterView != null ? newsList .size() +1 :
                        mHeaderView != null && mFooterView == null ? newsList .size() +1:newsList .size() +2;

    }
    /**
     * One holder type serves data rows, the header and the footer; only data rows look up their
     * child views.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        private ImageView delete;
        public TextView address,item_name,item_age;
        private CircleImageView img_avatar;
        private LinearLayout linadd;
        private View viewline;
        private LinearLayout linlay;

        public ListHolder(View itemView) {
            super(itemView);
            //如果是headerview或者是footerview,直接返回
            if (itemView == mHeaderView || itemView == mFooterView) {
                return;
            }
            delete = (ImageView) itemView.findViewById(R.id.delect);
            address = (TextView) itemView.findViewById(R.id.address);
            item_name = (TextView) itemView.findViewById(R.id.rencainame);
            item_age = (TextView) itemView.findViewById(R.id.age);
            viewline = itemView.findViewById(R.id.viewline);
            linadd = (LinearLayout) itemView.findViewById(R.id.linaddgz);
            linlay = (LinearLayout) itemView.findViewById(R.id.linlay);
            img_avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
        }
    }

    public void setDatas(List<TalentModel> newsList) {
        this.newsList = newsList;
    }
    public interface OnCityClickListener {
        void onCityClick(String city);
        void onLocateClick();
    }

    /**
     * The dialog is built and wired once. Later calls only show it again; a confirm deletes the
     * model of the latest call.
     */
    public void showDelDialog(Context context, final  TalentModel model) {
        pendingDelModel = model;
        if (delDialog == null) {
            // The dialog is built with the context of the first call; later calls reuse it
            // whatever context they pass.
            delDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle,"确定","取消", "删除您发布的信息吗?","同城劳务");
            delDialog.setCanceledOnTouchOutside(false);
            // The dismiss callback does nothing; only the two buttons act.
            delDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
                @Override
                public void dismiss() {

                }
                @Override
                public void BtnYesOnClickListener(View v) {
                    delDialog.dismiss();
                    // The dialog closes before the request starts; the request runs asynchronously
                    // and its result arrives later as a toast.
                    DelRencaiData(pendingDelModel);
                }

                @Override
                public void BtnCancelOnClickListener(View v) {
                    delDialog.dismiss();
                }
            });
            // Gravity is set once, when the dialog is built; shows on reuse keep it.
            delDialog.getWindow().setGravity(Gravity.CENTER);
            delDialog.show();
        } else {
            delDialog.show();
        }
    }

    private void DelRencaiData(TalentModel model) {
        // A new client is created for each delete request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The server is sent only the entry id as a form field.
        RequestBody formBody = new FormBody.Builder().add("id",model.getId()).build();
        // The token is read from preferences at the moment of the request and sent as the "token"
        // header.
        final Request request = new Request.Builder().url(ConstantUrl.yuming+"/labor/api/PersonInfo/dPersonInfo").
                post(formBody).addHeader("token",BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())).
                build();
        Call mcall = mOkHttpClient.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp background thread.
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Toasts need the main thread, hence the post through the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                Gson gson=new Gson();
                // body().string() may be read only once. Non-JSON or an empty body is handled as
                // a failed request.
                final ApiResponse   apiResponse;
                try {
                    apiResponse = gson.fromJson(response.body().string(), ApiResponse.class);
                } catch (JsonSyntaxException e) {
                    // Calling onFailure directly reuses its failure toast rather than repeating
                    // it.
                    onFailure(call, new IOException(e));
                    return;
                }
                if (apiResponse == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                // Status is compared as the string "200"; any other status shows the server's
                // message, and the listener is not called.
                if ("200".equals(apiResponse.getStatus())){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            // The listener is told only on success, so the list is left unchanged
                            // after a failed delete.
                            if (onCityClickListener != null)
                                onCityClickListener.onCityClick("rencai");
                        }
                    });
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
