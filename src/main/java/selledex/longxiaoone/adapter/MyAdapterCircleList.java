/*
 * Feeds a RecyclerView with circle posts, with an optional header view at the first position and
 * an optional footer view at the last. Each row shows the summary behind a coloured badge,
 * counters, author data, up to three images, inline comments and a comment box. getItemCount,
 * getItemViewType and onBindViewHolder read the same header and footer fields, so a data row's
 * list index is its position minus one whenever a header is set. Row taps open an image pager,
 * send a comment through toSend, or open another screen depending on login state. toSend posts a
 * comment and, on status "200", appends it locally and rebinds. showDelDialog and DelRencaiData
 * confirm and post a deletion, then notify the registered OnCityClickListener.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.TopicDetailsActivity;
import selledex.longxiaoone.activity.WanshanActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.CircleModel;
import selledex.longxiaoone.bean.CommenDetaiModel;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.TalentModel;
import selledex.longxiaoone.event.request.ApiResponse;
import selledex.longxiaoone.tool.Options;
import selledex.longxiaoone.tool.RoundBackgroundColorSpan;
import selledex.longxiaoone.tool.ToastUtil;
import selledex.longxiaoone.utils.ImagPagerUtil;
import selledex.longxiaoone.view.CircleImageView;
import selledex.longxiaoone.view.PrompfDialog;

/**
 * RecyclerView adapter for the circle feed. When a header view is set, data rows sit one position
 * after their list index; a footer view takes the last position.
 */
public class MyAdapterCircleList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the views of one feed row. For the header and footer the constructor returns before
     * any lookup, so every field stays null on those holders; onBindViewHolder returns early for
     * those types and never reads them.
     */
    class ListHolder extends RecyclerView.ViewHolder {

        public EditText committext;
        public TextView pinglNum, liulanNum, dianzanNum;
        public ImageView iv_tupian1, iv_tupian2, iv_tupian3, iv_logo, sexTag;
        public Button btn_follow,locationname;
        public TextView tv_title, tv_content, timeCreat,commitBut,nickName;
        /**
         * linaddgz is the container that onBindViewHolder empties and refills with one inflated
         * view per comment of the bound post.
         */
        public LinearLayout ll_see, ll_message, ll_zan, ll_all,linaddgz;

        public ListHolder(View itemView) {
            super(itemView);
            //判断是不是头部
            if (itemView == mHeaderView) {

                return;
            }
            //判断是不是尾部
            if (itemView == mFooterView) {

                return;
            }
            committext = (EditText) itemView.findViewById(R.id.committext);
            sexTag = (ImageView) itemView.findViewById(R.id.sexTag);
            nickName=(TextView)itemView.findViewById(R.id.nickName);
            liulanNum = (TextView) itemView.findViewById(R.id.liulannum);
            pinglNum = (TextView) itemView.findViewById(R.id.pinglnum1);
            dianzanNum = (TextView) itemView.findViewById(R.id.dianzannum);
            iv_tupian1 = (ImageView) itemView.findViewById(R.id.imagebiewa1);
            iv_tupian2 = (ImageView) itemView.findViewById(R.id.imagebiewa2);
            iv_tupian3 = (ImageView) itemView.findViewById(R.id.imagebiewa3);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            btn_follow = (Button) itemView.findViewById(R.id.btn_follow);
            locationname = (Button) itemView.findViewById(R.id.loacationname);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            commitBut=(TextView)itemView.findViewById(R.id.commitBut);
            timeCreat = (TextView) itemView.findViewById(R.id.timeCreat);
            ll_see = (LinearLayout) itemView.findViewById(R.id.ll_see);
            ll_message = (LinearLayout) itemView.findViewById(R.id.ll_message);
            ll_zan = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            ll_all = (LinearLayout) itemView.findViewById(R.id.ll_all);
            linaddgz = (LinearLayout) itemView.findViewById(R.id.linaddgz);
        }
    }

    /**
     * Callback for the hosting screen; in this class onCityClick is called by DelRencaiData after
     * a deletion returns status "200".
     */
    public interface OnCityClickListener{
        void onCityClick(String str);
        void onLocateClick();
    }

    /**
     * Null until a screen registers; DelRencaiData checks for null before calling it.
     */
    private OnCityClickListener onCityClickListener;

    /**
     * 对外公开方法，便于Activity和Fragment来调用
     *
     * @param onCityClickListener
     */
    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的

    /**
     * Kept by reference, not copied; getItemCount, onBindViewHolder and toSend all index into it,
     * and toSend appends comments to its elements.
     */
    public List<CircleModel> newsList = null;
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    Activity activity;

    DisplayImageOptions options;

    public MyAdapterCircleList(Activity activity, List<CircleModel> newsList) {

        this.activity = activity;
        this.newsList = newsList;
        // Configures the shared ImageLoader singleton, the same instance held in imageLoader,
        // before any row is bound and displayImage runs.
        initImageLoader();
        this.options = Options.getListOptions();

    }

    private View mHeaderView;
    private View mFooterView;

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces an insertion at position 0, which shifts every data row down by one position.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // getItemCount already counts the new footer here, so count minus one is the footer's own
        // position; for example 4 posts and a header give a count of 6 and a footer position of 5.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        //如果有头部，那么position为0的item就是头部；如果有底部，最后一个item就是底部
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        // With a header, a footer and 3 posts the count is 5: position 0 is the header, 4 the
        // footer and 1 to 3 data rows. The header check runs first, so with no posts and both
        // views set, position 0 is the header and 1 the footer.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Header and footer holders wrap the single views passed to the setters rather than
        // inflating a layout, so at most one of each exists.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ListHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ListHolder(mFooterView);
        }
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_list, parent,
                    false);
            return new ListHolder(layout);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Header and footer need no binding because their views arrive already filled by the
        // caller.
        if (getItemViewType(position) == TYPE_HEADER) {

            return;
        }
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (viewHolder instanceof ListHolder){
                // The minus one skips the header slot when a header is set.
                final CircleModel news = newsList.get(mHeaderView == null ? position : position - 1);
                String str="推荐"+news.getSummary();
                ((ListHolder) viewHolder).tv_content.setText(str);

                // str always starts with the prefix, so fstart is 0 and fend is 2; for a summary
                // "abc" the span covers only the first two of the five characters. A null summary
                // becomes the text "null" after the prefix through string concatenation.
                int fstart=str.indexOf("推荐");
                int fend=fstart+ "推荐".length();
                SpannableString style = new SpannableString(str);
                // RoundBackgroundColorSpan receives two colours parsed from hex strings.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the badge.
                // The styled text then replaces the plain text set just before.
                style.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#f84f61"),Color.parseColor("#FFFFFF")), fstart, fend,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((ListHolder) viewHolder).tv_content.setText(style);

                //浏览量
                ((ListHolder) viewHolder).liulanNum.setText(news.getVisitorNum()+"");
                //评论量
                ((ListHolder) viewHolder).pinglNum.setText(news.getCommentNum()+"");
                //点赞量
                ((ListHolder) viewHolder).dianzanNum.setText(news.getPraiseNum()+"");
                //发帖时间
                ((ListHolder) viewHolder).timeCreat.setText(news.getCreateTime());
                //昵称
                if(news.getNickName()==null){
                    ((ListHolder) viewHolder).nickName.setText("同城劳务用户");
                }else{
                    ((ListHolder) viewHolder).nickName.setText(news.getNickName());
                }
                //性别
                if(news.getGender()==1) {//男
                    ((ListHolder) viewHolder).sexTag.setImageResource(R.drawable.nanhai);
                }else{
                    ((ListHolder) viewHolder).sexTag.setImageResource(R.drawable.nvhai);
                }
                //地址信息
                ((ListHolder) viewHolder).locationname.setText(news.getDepict());

                //头像
                imageLoader.displayImage(news.getHeadUrl(), ((ListHolder) viewHolder).iv_logo, options);
                //图片
                if(news.getFileList().size()==0){
                    ((ListHolder) viewHolder).iv_tupian1.setVisibility(View.GONE);
                    ((ListHolder) viewHolder).iv_tupian2.setVisibility(View.GONE);
                    ((ListHolder) viewHolder).iv_tupian3.setVisibility(View.GONE);
                }else if(news.getFileList().size()==1){
                    ((ListHolder) viewHolder).iv_tupian1.setVisibility(View.VISIBLE);
                    ((ListHolder) viewHolder).iv_tupian2.setVisibility(View.INVISIBLE);
                    ((ListHolder) viewHolder).iv_tupian3.setVisibility(View.INVISIBLE);
                    // With one to three files the shown slots load those URLs in order and the
                    // unused slots become INVISIBLE, so they still hold their place. With zero
                    // files all three are GONE and take no space in the layout.
                    imageLoader.displayImage(news.getFileList().get(0), ((ListHolder) viewHolder).iv_tupian1, options);
                }else if(news.getFileList().size()==2){
                    ((ListHolder) viewHolder).iv_tupian1.setVisibility(View.VISIBLE);
                    ((ListHolder) viewHolder).iv_tupian2.setVisibility(View.VISIBLE);
                    ((ListHolder) viewHolder).iv_tupian3.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage(news.getFileList().get(0), ((ListHolder) viewHolder).iv_tupian1, options);
                    imageLoader.displayImage(news.getFileList().get(1), ((ListHolder) viewHolder).iv_tupian2, options);
                }else if(news.getFileList().size()==3){
                    ((ListHolder) viewHolder).iv_tupian1.setVisibility(View.VISIBLE);
                    ((ListHolder) viewHolder).iv_tupian2.setVisibility(View.VISIBLE);
                    ((ListHolder) viewHolder).iv_tupian3.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(news.getFileList().get(0), ((ListHolder) viewHolder).iv_tupian1, options);
                    imageLoader.displayImage(news.getFileList().get(1), ((ListHolder) viewHolder).iv_tupian2, options);
                    imageLoader.displayImage(news.getFileList().get(2), ((ListHolder) viewHolder).iv_tupian3, options);
                }
                // picList copies at most the first three URLs, the same ones displayed. All three
                // image listeners capture this list, so tapping any slot opens the pager on the
                // whole set.
                final List<String> picList = new ArrayList<>();
                if(news.getFileList().size()==1){
                    picList.add(news.getFileList().get(0));
                }else if(news.getFileList().size()==2){
                    picList.add(news.getFileList().get(0));
                    picList.add(news.getFileList().get(1));
                }else if(news.getFileList().size()==3){
                    picList.add(news.getFileList().get(0));
                    picList.add(news.getFileList().get(1));
                    picList.add(news.getFileList().get(2));
                }
                ((ListHolder) viewHolder).iv_tupian1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new ImagPagerUtil is built on every tap from the captured list, with
                        // the post summary as its text.
                        ImagPagerUtil imagPagerUtil = new ImagPagerUtil(activity, picList);
                        imagPagerUtil.setContentText(news.getSummary());
                        imagPagerUtil.show();
                    }
                });
                ((ListHolder) viewHolder).iv_tupian2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagPagerUtil imagPagerUtil = new ImagPagerUtil(activity, picList);
                        imagPagerUtil.setContentText(news.getSummary());
                        imagPagerUtil.show();
                    }
                });
                ((ListHolder) viewHolder).iv_tupian3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagPagerUtil imagPagerUtil = new ImagPagerUtil(activity, picList);
                        imagPagerUtil.setContentText(news.getSummary());
                        imagPagerUtil.show();
                    }
                });
                ((ListHolder) viewHolder).commitBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断评论内容是否为空
                        if ("".equals(((ListHolder) viewHolder).committext.getText().toString())) {
                            // Only exactly empty text is rejected here; text made only of spaces
                            // is sent.
                            ToastUtil.showText("输入评论内容！");
                        }else{
                            // toSend gets the list index, not the adapter position. The box is
                            // cleared right after the request is queued, before the server
                            // answers.
                            toSend(mHeaderView == null ? position : position-1,((ListHolder) viewHolder).committext.getText().toString(),news.getId());
                            ((ListHolder) viewHolder).committext.setText("");
                        }

                    }
                });
                //评论
                ((ListHolder) viewHolder).linaddgz.removeAllViews();
                // The container was emptied first because holders are recycled; without that,
                // comment views of a previously bound post would remain. One view is inflated per
                // comment, so a post with no comments leaves the container empty.
                for(int i=0;i<news.getCommentsList().size();i++){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so the left gap is 5 px regardless of screen
                    // density.
                    lp.setMargins(5, 0, 0, 0);
                    // Inflating with a null parent drops the layout root's own params, which is
                    // why lp is applied explicitly on the next line.
                    View view = LayoutInflater.from(activity).inflate(R.layout.itemcommnew, null);
                    view.setLayoutParams(lp);
                    TextView tvName = (TextView) view.findViewById(R.id.detailtext);
                    CircleImageView ivlogo = (CircleImageView) view.findViewById(R.id.iv_logo);
                    TextView tvContent = (TextView) view.findViewById(R.id.comment_content);
                    // Every comment view loads its avatar from the post's head URL, not from data
                    // on the comment itself.
                    imageLoader.displayImage(news.getHeadUrl(), ivlogo, options);
                    // Only a null nickname gets the fixed fallback label; an empty string is shown
                    // as it is.
                    if(news.getCommentsList().get(i).getNickName()==null){
                        tvName.setText("同城劳务工友");
                    }else{
                        tvName.setText(news.getCommentsList().get(i).getNickName());
                    }
                    tvContent.setText(news.getCommentsList().get(i).getContent());
                    ((ListHolder) viewHolder).linaddgz.addView(view);
                }
                ((ListHolder) viewHolder).ll_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three outcomes: not logged in opens LoginActivity; logged in with a
                        // false tag from getWanshanTag opens WanshanActivity; otherwise
                        // TopicDetailsActivity opens with the post id under the "circleId" extra.
                        if (BaseActivity.preferenceStorageService.isLogin()) {
                            // The tag is looked up by the token stored for the current user id,
                            // the same token sent as a header by the network calls below.
                            boolean isWanshan=BaseActivity.preferenceStorageService.getWanshanTag(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()));
                            if(!isWanshan){
                                Intent intent=new Intent();
                                intent.setClass(activity, WanshanActivity.class);
                                activity.startActivity(intent);
                            }else{
                                Intent intent = new Intent(activity, TopicDetailsActivity.class);
                                intent.putExtra("circleId", news.getId());
                                activity.startActivity(intent);
                            }

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }

                    }
                });
            }
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {

            return;
        }

    }

    /**
     * ①　如果没有头部也没有底步，内容数等于数据数
     * ②　有头，有脚，内容数是数据数+2
     * ③　其中一个，内容数是数据数+1
     */
    @Override
    public int getItemCount() {
        // For example 10 posts with only a header give 11, and with both views 12; newsList must
        // be non-null whenever RecyclerView asks for the count.
        if (mHeaderView == null && mFooterView == null) {
            return newsList.size();
        } else if (mHeaderView == null && mFooterView != null) {
            return newsList.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return newsList.size() + 1;
        } else {
            return newsList.size() + 2;
        }
    }

    /**
     * Replaces the backing list without notifying RecyclerView; the caller must trigger a notify
     * call for the change to appear.
     */
    public void setDatas(List<CircleModel> newsList) {
        this.newsList = newsList;
    }

    /**
     * "删除弹出框"
     */
    PrompfDialog delDialog;
    //当前待删除的信息，对话框复用时也要删除最新选择的那一项
    private TalentModel pendingDelModel;

    /**
     * The context, labels and message are used only on the first call. Later calls ignore the
     * context and only swap pendingDelModel before showing the existing dialog again.
     */
    public void showDelDialog(Context context, final TalentModel model) {

        // The dialog and its listener are built only once; a confirm deletes the model of the
        // latest call.
        pendingDelModel = model;
        if (delDialog == null) {
            delDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "确定", "取消",
                    "删除您发布的信息吗?", "同城劳务");
            delDialog.setCanceledOnTouchOutside(false);
            // Both buttons dismiss the dialog, and only the confirm button starts DelRencaiData;
            // the dismiss callback does nothing.
            delDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {

                @Override
                public void dismiss() {

                }

                @Override
                public void BtnYesOnClickListener(View v) {
                    delDialog.dismiss();
                    DelRencaiData(pendingDelModel);
                }

                @Override
                public void BtnCancelOnClickListener(View v) {

                    delDialog.dismiss();

                }
            });
            // Gravity is set once, when the dialog is first built, and stays in effect for later
            // shows.
            delDialog.getWindow().setGravity(Gravity.CENTER);
            delDialog.show();
        } else {
            delDialog.show();
        }
    }

    /**
     * 删除
     *
     * @param data
     */
    private void DelRencaiData(TalentModel data) {

        // Posts the model's id as form field "id" with the user's token header. enqueue runs the
        // request on OkHttp's own threads, so both callbacks run off the main thread.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("id", data.getId())
                .build();
        final Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/PersonInfo/dPersonInfo")
                .post(formBody)
                .addHeader("token", BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))
                .build();//创建一个Request
        final Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The callback runs on a background thread, so the toast is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Gson gson = new Gson();

                // The body is parsed before the status is checked. A non-JSON or empty body is
                // handled as a failed request.
                final ApiResponse res;
                try {
                    // string() reads the whole body and closes it, so the body can be consumed
                    // only once.
                    res = gson.fromJson(response.body().string(), ApiResponse.class);
                } catch (JsonSyntaxException e) {
                    // Calling onFailure directly reuses its UI-thread toast; the parse error is
                    // wrapped only to fit the IOException parameter.
                    onFailure(call, new IOException(e));
                    return;
                }
                if (res == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                // Toast 和回调需在主线程执行
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches toast the server message; only status "200" also notifies
                        // the listener, with a fixed tag string.
                        if ("200".equals(res.getStatus())) {
                            Toast.makeText(activity, res.getMessage(), Toast.LENGTH_SHORT).show();
                            if(onCityClickListener != null){
                                onCityClickListener.onCityClick("rencai");
                            }

                        } else {
                            Toast.makeText(activity, res.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }
        });
    }

    /**
     * Configures the process-wide ImageLoader: loading threads run at priority 3 (NORM_PRIORITY 5
     * minus 2), the memory cache keeps one size per image URI, and queued tasks run last in, first
     * out, so the most recently requested images load first.
     */
    public void initImageLoader() {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                activity)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * Form-encodes content and articleId with getRequestData and sends them as UTF-8 bytes with
     * the urlencoded media type and the token header. pos is the index into newsList that the
     * success branch uses to attach the new comment.
     */
    private void toSend(final int pos, final String s,String id){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", s);
        params.put("articleId", id);
        Request request = null;
        try {
            request = new Request.Builder()
                    .url(ConstantUrl.yuming + "/labor/api/FeelingArticle/comment")
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), getRequestData(params).toString().getBytes("UTF-8")))
                    .addHeader("token",BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))
                    .build();
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so getBytes("UTF-8") does not throw here in
            // practice.
            e.printStackTrace();
        }
        final Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"评论失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Gson gson = new Gson();
                // The UI update happens only on status "200". Any other status, like a network
                // failure, shows the retry toast; a non-JSON or empty body counts as a failure.
                ApiResponse res;
                try {
                    res = gson.fromJson(response.body().string(), ApiResponse.class);
                } catch (JsonSyntaxException e) {
                    res = null;
                }

                if (res != null && "200".equals(res.getStatus())) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"评论成功",Toast.LENGTH_SHORT).show();
                            // The comment is added locally instead of reloading the post. A new
                            // CommenDetaiModel with the current user's nickname and the sent text
                            // is appended to the post at pos. This runs on the UI thread, the same
                            // thread that binds rows.
                            List<CommenDetaiModel> listcomm=newsList.get(pos).getCommentsList();
                            CommenDetaiModel model=new CommenDetaiModel();
                            model.setNickName(BaseActivity.preferenceStorageService.getNicknamenew(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())));
                            model.setContent(s);
                            listcomm.add(model);
                            newsList.get(pos).setCommentsList(listcomm);
                            // Rebinding every row rebuilds each comment container, so the appended
                            // comment appears under its post.
                            notifyDataSetChanged();
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity,"评论失败，请重试",Toast.LENGTH_SHORT).show();

                        }
                    });
                }

            }
        });
    }
    /**
     * Builds key=value pairs joined by "&", with values URL-encoded as UTF-8 and keys left as they
     * are, in HashMap iteration order. For example content "a b" and articleId "7" give
     * "content=a+b&articleId=7", or the reverse order. A null value becomes the text "null".
     */
    private static StringBuffer getRequestData(Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
        try {
            for(Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"))
                        .append("&");
            }
            // With an empty map the buffer is empty and deleteCharAt(-1) throws; the catch below
            // takes it, and the empty buffer is returned.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }
}
