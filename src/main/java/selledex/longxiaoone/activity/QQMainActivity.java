/*
 * Lists the logged-in user's station messages with paged loading. onResume always asks for page 1,
 * and the list's load-more callback asks for currentPage + 1. getMessageData posts the page with a
 * limit of ten and the stored token header. On the UI thread it then replaces or extends listMess,
 * records the page in currentPage and tells the list whether more can follow. Failures and non-200
 * replies only close the footer spinner and toast, leaving the list and currentPage as they were.
 */
package selledex.longxiaoone.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.fangx.haorefresh.HaoRecyclerView;
import me.fangx.haorefresh.LoadMoreListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.adapter.MyAdapterzhaohuList;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MessageBean;
import selledex.longxiaoone.event.request.MessageResponse;
import selledex.longxiaoone.view.ProgressView;

/** The station messages (greetings) of the logged-in user, ten a page; a tap opens one. */
public class QQMainActivity extends BaseActivity {
    private HaoRecyclerView mListView;
    private MyAdapterzhaohuList mAdapter;
    /**
     * Handed to the adapter at construction, but page 1 swaps in a new list, so the adapter is
     * re-pointed through setDatas after each load.
     */
    private List<MessageBean> listMess = new ArrayList<>();
    /**
     * The last page loaded successfully, and load-more asks for the one after it. It advances only
     * when a reply succeeds, so a failed page is asked for again on the next scroll.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagelayout);
        TextView tv_title = (TextView) findViewById(R.id.title);
        ImageView iv_right = (ImageView) findViewById(R.id.rightview);
        tv_title.setText("消息");
        iv_right.setVisibility(View.GONE);

        mListView = (HaoRecyclerView) findViewById(R.id.mListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        ProgressView progressView = new ProgressView(this);
        progressView.setIndicatorId(0);
        progressView.setIndicatorColor(0xff69b3e0);
        mListView.setFootLoadingView(progressView);
        TextView textView = new TextView(this);
        textView.setText("数据加载完啦~");
        mListView.setFootEndView(textView);
        mAdapter = new MyAdapterzhaohuList(this, listMess);
        mListView.setAdapter(mAdapter);
        mAdapter.setHeaderView(LayoutInflater.from(this).inflate(R.layout.headviewnull, mListView, false));
        mListView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMessageData(currentPage + 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every return, so a message read on its detail page shows as read.
        getMessageData(1);
    }

    public void back(View v) {
        finish();
    }

    /** Posts one page; page 1 replaces the list, later pages append. A short page ends the list. */
    private void getMessageData(final int page) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("page", "" + page)
                .add("limit", "10")
                .build();
        // The token header is looked up under the stored user id and sent with every page request.
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/SysMessage/personStationMessage")
                .post(formBody)
                .addHeader("token", preferenceStorageService.getToken(preferenceStorageService.getUserId()))
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Closing the load-more state lets the footer accept another scroll, which
                        // retries the same page because currentPage did not change.
                        mListView.loadMoreComplete();
                        Toast.makeText(QQMainActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final MessageResponse messageResponse = new Gson().fromJson(response.body().string(), MessageResponse.class);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!"200".equals(messageResponse.getStatus())) {
                            mListView.loadMoreComplete();
                            Toast.makeText(QQMainActivity.this, messageResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<MessageBean> result = messageResponse.getResult();
                        if (page == 1) {
                            // A copy of the reply replaces the list, so a reload from page 1 drops
                            // the rows of any later pages loaded before.
                            listMess = new ArrayList<>(result);
                            mListView.refreshComplete();
                        } else {
                            listMess.addAll(result);
                        }
                        currentPage = page;
                        // A page shorter than the limit of ten means the server has no more.
                        // Example: 25 messages come back as 10, 10 and 5, and the third reply ends
                        // the list. With exactly 20, page 3 comes back empty and ends it then.
                        if (result.size() < 10) {
                            mListView.loadMoreEnd();
                        } else {
                            mListView.loadMoreComplete();
                        }
                        // Needed because page 1 made a new list object; without it the adapter
                        // would keep drawing the old one.
                        mAdapter.setDatas(listMess);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
