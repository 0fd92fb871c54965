/*
 * Shows a paged list of money records fetched from a server, with pull-to-refresh and load-more.
 * Both gestures post a delayed message to the handler, which sets currentPage and calls
 * getMoneyData. getMoneyData posts the page number and a page size of 10 with OkHttp, then parses
 * the reply with Gson. It then replaces or extends listMoney, sets the footer's loading or end
 * state, and passes the list to the adapter on the UI thread. An empty view covers the screen when
 * a request fails with no rows, or when the result is empty. The handler and the network callbacks
 * share currentPage and listMoney.
 */
package selledex.longxiaoone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.fangx.haorefresh.HaoRecyclerView;
import me.fangx.haorefresh.LoadMoreListener;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.adapter.MyAdapterMoneyList;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MoneyModel;
import selledex.longxiaoone.event.request.MoneyResponse;
import selledex.longxiaoone.view.ProgressView;

public class MoneyDetailActivity extends BaseActivity {
    private ImageView imgmess;
    private TextView textmess;
    private TextView tv_title;
    private ImageView iv_right;
    private RelativeLayout view_empty;
    private HaoRecyclerView mListView;
    private SwipeRefreshLayout swiperefresh;

    MyAdapterMoneyList mAdapter;
    private View header;
    /**
     * getMoneyData assigns a new list to this field instead of editing the adapter's list, and
     * setDatas then gives that list to the adapter; only the refresh case clears it in place.
     */
    public List<MoneyModel> listMoney = new ArrayList<>();
    /**
     * Page most recently requested, starting at 1; the handler raises or resets it, and a failed
     * request for a later page lowers it again.
     */
    private int currentPage = 1;
    /**
     * Made with no looper argument during activity construction, so it is bound to the main thread
     * and both cases may touch the adapter and views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2222:
                    // The page number must be reset before the request so that getMoneyData
                    // takes its page-1 branch and replaces the list instead of appending.
                    currentPage = 1;
                    listMoney.clear();
                    mAdapter.notifyDataSetChanged();
                    getMoneyData(currentPage);
                    break;

                case 5555:
                    // The field is incremented before the call, so the request and the end-of-data
                    // check both use the new page number; a failed request gives it back.
                    currentPage++;
                    getMoneyData(currentPage);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laowulayout);
        initView();
        // The field already holds 1, so this first load matches it and the first load-more message
        // moves on to page 2.
        getMoneyData(1);

    }

    private void initView() {

        view_empty = (RelativeLayout) findViewById(R.id.enptyrel);
        imgmess = (ImageView) findViewById(R.id.icon_image);
        textmess = (TextView) findViewById(R.id.messtips);

        iv_right = (ImageView) findViewById(R.id.rightview);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("资金明细");


        iv_right.setVisibility(View.GONE);
        mListView = (HaoRecyclerView) findViewById(R.id.mListView);
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work is not done here: after one second a message goes to the
                // activity handler, which resets the page and reloads.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        handler.obtainMessage(2222).sendToTarget();

                    }
                }, 1000);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        // The progress view is the footer shown while a page loads, and the text view below is the
        // footer shown after loadMoreEnd.
        ProgressView progressView = new ProgressView(this);
        progressView.setIndicatorId(0);
        progressView.setIndicatorColor(0xff69b3e0);
        mListView.setFootLoadingView(progressView);
        TextView textView = new TextView(this);
        textView.setText("数据加载完啦~");
        mListView.setFootEndView(textView);
        mAdapter = new MyAdapterMoneyList(this, listMoney);
        mListView.setAdapter(mAdapter);
        // Must come after the adapter is created at the line above, because setHeaderView calls
        // mAdapter.setHeaderView.
        setHeaderView(mListView);
        mListView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same one-second delay as refresh; the handler then raises the page and requests
                // it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        handler.obtainMessage(5555).sendToTarget();

                    }
                }, 1000);
            }
        });
    }


    public void back(View v) {
        finish();
    }


    /**
     * The parameter hides the field of the same name: the request and the branches below use the
     * parameter, while the failure path lowers the field. The page size of 10 sent here is also
     * the number the end-of-data checks compare against.
     */
    public void getMoneyData(final int currentPage) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("page", "" + currentPage)
                .add("limit", "10")
                .build();
        final Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/MemberUser/querybill")
                .post(formBody)
                .addHeader("token", preferenceStorageService.getToken(preferenceStorageService.getUserId()))
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every view change below is posted
        // with runOnUiThread.
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MoneyDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swiperefresh.setRefreshing(false);
                        mListView.loadMoreComplete();
                        // Example: the field is at 3, page 3 fails, and the field drops to 2, so
                        // the next load-more asks for page 3 again. A failed page 1 leaves the
                        // field unchanged.
                        if (currentPage > 1) {
                            MoneyDetailActivity.this.currentPage--;
                        }
                        Toast.makeText(MoneyDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        if (null == listMoney || listMoney.size() == 0) {
                            //获取失败
                            view_empty.setVisibility(View.VISIBLE);
                            imgmess.setImageResource(R.drawable.nosign);
                            textmess.setText("请求错误");
                        } else {
                            view_empty.setVisibility(View.GONE);

                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                MoneyResponse moneyResponse = null;
                try {
                    // The body can be read only once; JSON that does not parse is ignored, which
                    // leaves moneyResponse null.
                    moneyResponse = gson.fromJson(response.body().string(), MoneyResponse.class);
                } catch (JsonSyntaxException e) {
                }
                // An error reply carries no bill list; it is handled as a failed request.
                if (moneyResponse == null || moneyResponse.getResult() == null) {
                    // Passing a null exception is fine because onFailure above never reads it; the
                    // empty view appears only if no rows are loaded yet.
                    onFailure(call, null);
                    return;
                }
                if (currentPage == 1) {
                    // Page 1 replaces the whole list, which drops any rows left from before a
                    // refresh.
                    listMoney = moneyResponse.getResult();

                } else {
                    Log.i("currentPage", "currentPage==" + currentPage);
                    // The list the adapter shows is not changed here, off the UI thread: the rows
                    // go to a copy, which setDatas hands to the adapter below.
                    listMoney = new ArrayList<>(listMoney);
                    listMoney.addAll(moneyResponse.getResult());
                }

                if (currentPage == 1) {
                    MoneyDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            mListView.refreshComplete();
                            swiperefresh.setRefreshing(false);
                        }
                    });
                    // Example: page 1 with 7 rows is a short page, so the footer shows the end
                    // text. With 10 rows, loadMoreComplete lets another page be requested. With 0
                    // rows the footer is left alone, and the empty view is shown below.
                    if (listMoney.size() < 10) {
                        Log.i("listTallistTal", "listTal");

                        if (listMoney.size() != 0) {
                            MoneyDetailActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    mListView.loadMoreEnd();
                                }
                            });
                        }


                    } else {
                        MoneyDetailActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                mListView.loadMoreComplete();
                            }
                        });
                    }

                } else {
                    // By this point the list holds every page loaded so far, so full pages would
                    // give currentPage * 10 rows. Example: on page 3, 25 rows is less than 30, so
                    // loading ends; 30 rows allows page 4.
                    if (listMoney.size() < currentPage * 10) {
                        MoneyDetailActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                mListView.loadMoreEnd();
                            }
                        });
                    } else {
                        MoneyDetailActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                mListView.loadMoreComplete();
                            }
                        });
                    }
                }


                // This runs after the footer posts, so the adapter gets the new list once the
                // footer state has been set. An empty result shows the no-data image and text,
                // which differ from the error image set in onFailure.
                MoneyDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null == listMoney || listMoney.size() == 0) {
                            mAdapter.setDatas(listMoney);
                            mAdapter.notifyDataSetChanged();
                            view_empty.setVisibility(View.VISIBLE);
                            imgmess.setImageResource(R.drawable.nodata);
                            textmess.setText("暂无数据");
                        } else {
                            view_empty.setVisibility(View.GONE);
                            mAdapter.setDatas(listMoney);
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                });
            }


        });
    }

    private void setHeaderView(RecyclerView view) {
        // The parent RecyclerView is passed so the header gets layout params, but it is not
        // attached to the parent; the adapter places it as its header row.
        header = LayoutInflater.from(this).inflate(R.layout.headviewnull, view, false);
        mAdapter.setHeaderView(header);
    }
}
