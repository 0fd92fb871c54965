/*
 * Shows one circle post and its comments. onCreate binds the header views and passes the
 * "circleId" extra to getDetail, which posts it as id to the article detail endpoint without a
 * token. The reply is parsed on OkHttp's thread. Then, on the UI thread, a "200" status fills the
 * avatar, nickname, creation time and summary and sets a fresh comment adapter. Any other status,
 * or a network failure, only toasts and leaves the views blank.
 */
package selledex.longxiaoone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import selledex.longxiaoone.R;
import selledex.longxiaoone.adapter.MyAdapterComment;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.event.request.TopicDetailResponse;
import selledex.longxiaoone.tool.Options;
import selledex.longxiaoone.view.CircleImageView;

/** A circle post's details: the post and its comments. */
public class TopicDetailsActivity extends BaseActivity {
    private CircleImageView ivLogo;
    private TextView nickName, timeCreat, tvContent;
    private ListView commentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);
        ((TextView) findViewById(R.id.title)).setText("详情");
        ivLogo = (CircleImageView) findViewById(R.id.iv_logo);
        nickName = (TextView) findViewById(R.id.nickName);
        timeCreat = (TextView) findViewById(R.id.timeCreat);
        tvContent = (TextView) findViewById(R.id.tv_content);
        commentList = (ListView) findViewById(R.id.commentList);
        // Loading runs once per creation and there is no refresh, so the page keeps what that
        // first reply gave.
        getDetail(getIntent().getStringExtra("circleId"));
    }

    private void getDetail(String id) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("id", id)
                .build();
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/FeelingArticle/detail")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TopicDetailsActivity.this, "获取详情失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed before switching threads, because views may be
                // touched only on the UI thread.
                final TopicDetailResponse detailResponse = new Gson().fromJson(response.body().string(), TopicDetailResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status is compared as a string, so a missing status counts as a failure
                        // too.
                        if (!"200".equals(detailResponse.getStatus())) {
                            Toast.makeText(TopicDetailsActivity.this, detailResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        TopicDetailResponse.Topic topic = detailResponse.getResult();
                        // ImageLoader must be initialized before this call;
                        // AppApplication.onCreate does that at process start.
                        ImageLoader.getInstance().displayImage(topic.getHeadUrl(), ivLogo, Options.getListOptions());
                        nickName.setText(topic.getNickName());
                        timeCreat.setText(topic.getCreateTime());
                        tvContent.setText(topic.getSummary());
                        // The comment list is built straight from the reply's list; the activity
                        // keeps no copy of its own.
                        commentList.setAdapter(new MyAdapterComment(topic.getCommentsList(), TopicDetailsActivity.this));
                    }
                });
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
