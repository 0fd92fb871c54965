/*
 * Shows a paged list of circle posts with pull-to-refresh, load-more and a button that opens
 * ReleaseTopActivity. onCreate fetches page 1. A swipe or a scroll to the end waits one second and
 * then sends 2222 or 4444 to the handler, which resets or advances currentPage and calls
 * getDataCircle. That method POSTs the page through OkHttp, parses the reply with Gson on the
 * network thread, and hands every view change to the UI thread. currentPage is shared by the two
 * triggers and by the failure path, which steps it back so a failed page is fetched again.
 */
package selledex.longxiaoone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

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
import selledex.longxiaoone.activity.ReleaseTopActivity;
import selledex.longxiaoone.adapter.MyAdapterCircleList;
import selledex.longxiaoone.bean.CircleModel;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.event.request.CirCleListResponse;
import selledex.longxiaoone.view.ProgressView;
import selledex.longxiaoone.view.WrapContentLinearLayoutManager;

public class CircleFragment extends BaseFrag {
    private RelativeLayout view_empty;
    private HaoRecyclerView mListView;
    private SwipeRefreshLayout swiperefresh;
    public static final int SET_NEWSLIST = 0;
    private MyAdapterCircleList mAdapter;
    /**
     * List behind the adapter. Page loads replace this reference rather than editing it in place,
     * then pass the new list to the adapter through setDatas.
     */
    List<CircleModel> circleList = new ArrayList<>();
    private ImageView imgmess;
    private TextView textmess;
    private View header;
    ImageView detail_loading;
    private ImageView rightview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.circle_view, null);
        view_empty = (RelativeLayout) view.findViewById(R.id.enptyrel);
        imgmess = (ImageView) view.findViewById(R.id.icon_image);
        textmess = (TextView) view.findViewById(R.id.messtips);
        rightview=(ImageView)view.findViewById(R.id.rightview);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The refresh spinner starts 150 px from the top and settles at 240 px while it turns.
        swiperefresh.setProgressViewOffset(false, 150, 240);
        mListView = (HaoRecyclerView) view.findViewById(R.id.mListView);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeResources(R.color.textBlueDark, R.color.textBlueDark,
                R.color.textBlueDark, R.color.textBlueDark);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then the handler resets to page 1. The spinner keeps turning
                // until the reply or a failure stops it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.obtainMessage(2222).sendToTarget();
                    }
                }, 1000);
            }
        });


        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        ProgressView progressView = new ProgressView(getActivity());
        progressView.setIndicatorId(0);
        // Opaque ARGB color for the load-more indicator.
        progressView.setIndicatorColor(0xff69B3E0);
        mListView.setFootLoadingView(progressView);
        mAdapter = new MyAdapterCircleList(getActivity(), circleList);
        mListView.setAdapter(mAdapter);
        // Must come after mAdapter is created, because setHeaderView hands the header to mAdapter.
        setHeaderView(mListView);
        TextView textView = new TextView(getActivity());
        textView.setText("数据加载完啦~");
        // Shown at the foot of the list once loadMoreEnd is called.
        mListView.setFootEndView(textView);
        mListView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same one-second wait, then the handler moves on to the next page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.obtainMessage(4444).sendToTarget();
                    }
                }, 1000);
            }
        });
        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), ReleaseTopActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    private void setHeaderView(RecyclerView view) {
        // Inflated against the list for layout params but not attached (false), so the adapter
        // decides where the header goes.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.headviewnull, view, false);
        mAdapter.setHeaderView(header);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load in onCreate, ahead of onCreateView.
        getDataCircle(1);
    }

    /**
     * Page last asked for. 2222 sets it to 1, 4444 adds one, and a failed page above 1 takes one
     * back.
     */
    int currentPage = 1;
    /**
     * Binds to the looper of the thread that creates the fragment, and handleMessage runs on that
     * thread. The delayed runnables in onCreateView post their messages here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2222:
                    currentPage = 1;
                    getDataCircle(currentPage);
                    break;

                case 4444:
                    currentPage += 1;
                    getDataCircle(currentPage);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The parameter shadows the field. The callbacks read it as the page this request was for, and
     * they change the field only through CircleFragment.this.
     */
    private void getDataCircle(int currentPage) {
        // A new client is made for each call. The call is queued, and its callbacks run off the UI
        // thread, so every view change below goes through runOnUiThread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The limit of 10 is the page size that the end-of-list checks below compare against.
        RequestBody formBody = new FormBody.Builder()
                .add("page", currentPage + "")
                .add("limit", "10")
                .build();
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/FeelingArticle/pageList")
                .post(formBody)
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may be detached by the time the call ends; then nothing is updated.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinners stop as on a reply, and a failed next page is asked for
                        // again on the next load.
                        swiperefresh.setRefreshing(false);
                        mListView.loadMoreComplete();
                        // For example, a failed request for page 3 sets the field back to 2, so
                        // the next load-more asks for 3 again. A failed page 1 leaves the field at
                        // 1.
                        if (currentPage > 1) {
                            CircleFragment.this.currentPage--;
                        }
                        // With nothing loaded yet, the empty view shows the error image and text;
                        // otherwise the items already shown stay on screen.
                        if (circleList == null || circleList.size() == 0) {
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
                if (getActivity() == null) return;
                Gson gson = new Gson();
                CirCleListResponse circleListResponse = null;
                try {
                    // string() consumes the body, so it is read only once. A malformed body leaves
                    // the reply null, and the check below handles it.
                    circleListResponse = gson.fromJson(response.body().string(), CirCleListResponse.class);
                } catch (JsonSyntaxException e) {
                }
                // A reply with no list (an error, an empty or non-JSON body) is a failed load.
                if (circleListResponse == null || circleListResponse.getResult() == null) {
                    // Reuses the failure path, so the spinners stop and the page step is undone.
                    onFailure(call, new IOException("no result list"));
                    return;
                }
                // The list the adapter shows is left alone here (off the UI thread); it is
                // replaced through setDatas below.
                if (currentPage == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // Page 1 replaces the whole list with the new result.
                    circleList = circleListResponse.getResult();
                } else {
                    Log.i("currentPage", "currentPage==" + currentPage);
                    // For example, 10 items already shown plus a second page of 7 gives a new list
                    // of 17.
                    circleList = new ArrayList<>(circleList);
                    circleList.addAll(circleListResponse.getResult());
                }
                if (currentPage == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.refreshComplete();
                            swiperefresh.setRefreshing(false);
                        }
                    });
                    // a short first page means there is nothing more to load
                    if (circleList.size() < 10) {
                        if (circleList.size() != 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.loadMoreEnd();
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.loadMoreComplete();
                            }
                        });
                    }
                } else {
                    // Checks the running total: after page 3 the list should hold 30 items, so 25
                    // means the last page was short and loading ends. This check relies on every
                    // earlier page having been full.
                    if (circleList.size() < currentPage * 10) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("sdsdsdeerrr", "meiyol");
                                mListView.loadMoreEnd();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.loadMoreComplete();
                            }
                        });
                    }
                }
                Log.i("SSDSDDD", "talentsList");
                // Both page cases end here. The spinners stop, the adapter gets the new list
                // reference, and the empty view is toggled.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListView.refreshComplete();
                        swiperefresh.setRefreshing(false);
                        mAdapter.setDatas(circleList);
                        mAdapter.notifyDataSetChanged();
                        // An empty list shows the no-data image and text, not the error ones used
                        // on failure.
                        if (circleList == null || circleList.size() == 0) {
                            view_empty.setVisibility(View.VISIBLE);
                            imgmess.setImageResource(R.drawable.nodata);
                            textmess.setText("暂无数据");
                        } else {
                            view_empty.setVisibility(View.GONE);
                            mAdapter.setDatas(circleList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends eight identical sample posts to the current list without notifying the adapter. They
     * show only after the adapter is refreshed.
     */
    public void setData() {
        for (int i = 0; i < 8; i++) {
            CircleModel circleModel = new CircleModel();
            circleModel.setSummary("我在淮南做工程,今晚如何渡过");
            circleModel.setTitle("我在淮南做工程,今晚如何渡过");
            circleList.add(circleModel);
        }
    }
}
