/*
 * Shows a news list of one category, paged ten items at a time, under a header that holds an image
 * banner. The "text" argument is mapped by Constants.getValue to the "type" sent with each page
 * request. Becoming visible, setData, pull-to-refresh and load-more each send a code to the
 * Handler, which sets currentPage and calls getNewsList. OkHttp replies arrive off the UI thread,
 * so the list, adapter and footer are changed through runOnUiThread. The banner list is fetched
 * once in onCreate, drawn by initViewbanner, and a tap on an item of image type "0" opens
 * WebViewActivity.
 */
package selledex.longxiaoone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.fangx.haorefresh.HaoRecyclerView;
import me.fangx.haorefresh.LoadMoreListener;
import me.hwang.library.widgit.SmartRefreshLayout;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.adapter.MyAdapterNewsList;
import selledex.longxiaoone.bean.BannerModel;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.NewsMode;
import selledex.longxiaoone.event.request.BannerResponse;
import selledex.longxiaoone.event.request.NewsListResponse;
import selledex.longxiaoone.tool.Constants;
import selledex.longxiaoone.view.ProgressView;
import selledex.longxiaoone.view.WrapContentLinearLayoutManager;

/**
 * Implements OnBannerListener so initViewbanner can pass this fragment to the banner as its click
 * listener.
 */
public class NewsFragment extends BaseFrag implements OnBannerListener {
    /**
     * Message code for reloading page 1 when the fragment becomes visible or setData() is called.
     * Code 2222 is the pull-to-refresh reload and 3333 is load-more.
     */
    public static final int SET_NEWSLIST = 0;
    /**
     * Set in onAttach and used for runOnUiThread in the banner callbacks and the news failure
     * callback, and given to the adapter.
     */
    Activity activity;
    HaoRecyclerView mListView;
    MyAdapterNewsList mAdapter;
    /**
     * Hidden the first time a SET_NEWSLIST message is handled.
     */
    ImageView detail_loading;
    /**
     * The "text" argument, or "" when the fragment has no arguments; shown in item_textview and
     * mapped to value.
     */
    String text;
    /**
     * The list handed to the adapter is not grown in place: a next page is appended to a fresh
     * copy before setDatas gets it.
     */
    List<NewsMode> newsList = new ArrayList<>();
    /**
     * This is the page last requested, 1-based. Every path that reloads resets it to 1, and only
     * load-more increments it (a failed load-more gives it back).
     */
    int currentPage = 1;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Holds the last banner list drawn, in the same order as the banner images, so OnBannerClick
     * can index it and a rebuilt header can redraw it.
     */
    private List<BannerModel> list_bannerModel;
    private SmartRefreshLayout mLayout;
    /**
     * Image URLs given to the banner, one for each entry of list_bannerModel.
     */
    private ArrayList<String> list_path;
    /**
     * Given to the banner as its titles but left empty.
     */
    private ArrayList<String> list_title;
    private Banner banner;
    /**
     * Sent as the "type" form field of every page request.
     */
    private String value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        text = args != null ? args.getString("text") : "";
        Log.i("TEXT", "text==" + text);
        // Must run before initData, because getNewsList puts value in the form.
        getValueText(text);
        // Both requests are asynchronous; their results come back later through the OkHttp
        // callbacks.
        initData();
        getBannerList();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        Log.i("SSSDDCX", "NewsfragmentonFragmentVisibleChange");
        if (isVisible) {
            Log.i("NEWSAFragment", "111isVisible===" + isVisible);
            // Every time the page becomes visible, the list is reloaded from page 1.
            handler.obtainMessage(SET_NEWSLIST).sendToTarget();
        } else {
            Log.i("NEWSAFragment", "222isVisible===" + isVisible);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Only logs; the reload is done in onFragmentVisibleChange.
        Log.i("SSSDDCX", "NewsfragmentonFragmentFirstVisible");
        Log.i("NEWSAFragment", "onFragmentFirstVisible");
    }

    //根据传递过来的文字获取对应的字符并传给后台得到对应的数据
    private void getValueText(String text) {

        value = Constants.getValue(text);
        Log.i("TEXT", "value==" + value);
    }

    private void getBannerList() {
        // A new client is built for each request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/AdConfig/getPageAd");
        requestBuilder.method("GET", null);
        Request request = requestBuilder.build();
        Call mcall = mOkHttpClient.newCall(request);
        // enqueue runs the callback on a background thread, so view work is posted to the UI
        // thread.
        mcall.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null activity means the fragment is detached, and the reply is dropped.
                if (getActivity() == null) return;
                // A reply that is not JSON or has no list takes the failure path.
                Gson gson = new Gson();
                BannerResponse bannerBean = null;
                try {
                    bannerBean = gson.fromJson(response.body().string(), BannerResponse.class);
                } catch (JsonSyntaxException e) {
                }
                if (bannerBean == null || bannerBean.getResult() == null) {
                    // Calling onFailure directly makes a bad reply show the same toast as a
                    // network error.
                    onFailure(call, new IOException("no banner list"));
                    return;
                }
                final List<BannerModel> list = bannerBean.getResult();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        initViewbanner(list);
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // Failures reaching a detached fragment are ignored.
                if (getActivity() == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "获取banner失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept so callbacks can post to the UI thread through this field.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent; the container passes the returned view to the fragment.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
        mListView = view.findViewById(R.id.mListView);

        swiperefresh = view.findViewById(R.id.swiperefresh);
        //设置刷新时动画的颜色
        swiperefresh.setColorSchemeResources(R.color.textBlueDark, R.color.textBlueDark, R.color.textBlueDark, R.color.textBlueDark);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After a 1000 ms delay, code 2222 resets currentPage to 1 and reloads.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.obtainMessage(2222).sendToTarget();
                    }
                }, 1000);
            }
        });
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);


        ProgressView progressView = new ProgressView(getActivity());
        progressView.setIndicatorId(0);
        progressView.setIndicatorColor(0xff69b3e0);
        mListView.setFootLoadingView(progressView);
        // The adapter starts with the current newsList; later lists reach it through setDatas.
        mAdapter = new MyAdapterNewsList(activity, newsList);
        mListView.setAdapter(mAdapter);

        // Must follow the adapter's creation, since setHeaderView installs the header through
        // mAdapter.
        setHeaderView(mListView);

        TextView tv = new TextView(getActivity());
        tv.setText("数据加载完啦~");
        // Shown when loadMoreEnd is called on the last page.
        mListView.setFootEndView(tv);
        mListView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 1000 ms delay, code 3333 moves to the next page.
                        handler.obtainMessage(3333).sendToTarget();
                    }
                }, 1000);
            }


        });

        TextView item_textview = (TextView) view.findViewById(R.id.item_textview);
        detail_loading = view.findViewById(R.id.detail_loading);
        item_textview.setText(text);
        return view;
    }

    private void initData() {
        // Requests whatever page the currentPage field holds, which callers set to 1 first.
        getNewsList(currentPage);
    }

    private void setHeaderView(RecyclerView view) {
        // The parent is passed for layout parameters only; the adapter adds the header.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.headview, view, false);
        // The banner field always points at the newest header's banner, which later initViewbanner
        // calls configure.
        banner = (Banner) header.findViewById(R.id.banner);
        // The banners are fetched once, in onCreate; a header made again (the pager dropped this
        // page's view) is given the list already fetched.
        if (list_bannerModel != null) {
            initViewbanner(list_bannerModel);
        }
        mAdapter.setHeaderView(header);
    }

    /**
     * 获取新闻列表
     */
    private void getNewsList(final int currentPage) {
        // The parameter shadows the field, so the callbacks below judge the reply by the page this
        // request asked for, not by the field's current value.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The limit of 10 is the page size that the end-of-list check below relies on.
        RequestBody formBody = new FormBody.Builder()
                .add("page", "" + currentPage)//
                .add("limit", "10")//
                .add("type", value)
                .build();
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/NewsInfo/pageList")
                .post(formBody)
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                // A reply that is not JSON or has no list takes the failure path.
                Gson gson = new Gson();
                NewsListResponse newsResponse = null;
                try {
                    newsResponse = gson.fromJson(response.body().string(), NewsListResponse.class);
                } catch (JsonSyntaxException e) {
                }
                if (newsResponse == null || newsResponse.getResult() == null) {
                    onFailure(call, new IOException("no news list"));
                    return;
                }
                final List<NewsMode> listMode = newsResponse.getResult();
                if (mLayout != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLayout.stopRefresh();
                            mLayout.stopLoadMore();
                        }

                    });
                }
                // On a refresh, newsList is replaced by the server's page-1 list, and a next page
                // by a copy with the page appended. The list the adapter shows is left alone here
                // (off the UI thread) and changes with setDatas below.
                if (currentPage == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // A page-1 reply replaces the whole list, so items from earlier pages are
                    // dropped.
                    newsList = listMode;
                } else {
                    Log.i("currentPage", "currentPage==" + currentPage);
                    newsList = new ArrayList<>(newsList);
                    newsList.addAll(listMode);
                }
                // A page-1 reply ends both the list's refresh state and the pull-to-refresh
                // spinner.
                if (currentPage == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.refreshComplete();
                            swiperefresh.setRefreshing(false);
                        }
                    });
                } else if (newsList.size() < (currentPage * 10)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                // Posts run in order, so this follows the footer update posted above.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setDatas(newsList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                if (getActivity() == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLayout != null) {
                            mLayout.stopRefresh();
                            mLayout.stopLoadMore();
                        }
                        // The spinner and the footer stop as on success, and a failed next page is
                        // asked for again on the next load-more.
                        swiperefresh.setRefreshing(false);
                        // Footer is reset with loadMoreComplete rather than loadMoreEnd, so
                        // load-more stays possible.
                        mListView.loadMoreComplete();
                        // Example: load-more to page 3 fails, the field goes back to 2, and the
                        // next load-more asks for page 3 again. A failed page 1 leaves it at 1.
                        if (currentPage > 1) {
                            NewsFragment.this.currentPage = currentPage - 1;
                        }
                        Toast.makeText(getActivity(), "新闻列表数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    detail_loading.setVisibility(View.GONE);
                    Log.i("SSS", "222");
                    // Set before initData because initData reads the field.
                    currentPage = 1;
                    initData();
                    break;
                case 2222:
                    currentPage = 1;
                    getNewsList(currentPage);
                    break;
                case 3333:
                    // Incremented before the request; a failed request gives the page back.
                    currentPage++;
                    getNewsList(currentPage);
                    break;

            }
            ;
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 加载banner数据
     *
     * @param list_banner
     */
    @SuppressWarnings("deprecation")
    private void initViewbanner(List<BannerModel> list_banner) {
        list_path = new ArrayList<String>();
        list_bannerModel = new ArrayList<BannerModel>();
        list_title = new ArrayList<String>();

        // The given list itself is kept, so click positions match the image order built below.
        list_bannerModel = list_banner;
        // Collects each banner's image URL in list order; an empty list gives the banner no
        // images.
        for (int i = 0; i < list_banner.size(); i++) {
            list_path.add(list_banner.get(i).getImageUrl());
        }
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(list_path);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_title);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();

    }

    //轮播图的监听方法
    @Override
    public void OnBannerClick(int position) {
        Log.i("BannerModel", "你点了第" + position + "张轮播图");
        // The position indexes the list last drawn, whose order matches the images.
        BannerModel bannerModel = list_bannerModel.get(position);
        String type = bannerModel.getImageType();
        // Only image type "0" opens a page; other types and a null type do nothing.
        if ("0".equals(type)) {
            String jumpUrl = bannerModel.getJumpUrl();
            WebViewActivity.startAc(getActivity(), bannerModel.getTitle(), 3, jumpUrl, "", "", "");
        }
    }

    public void setData() {
        // Same message as becoming visible: hides the loading image and reloads page 1.
        handler.obtainMessage(SET_NEWSLIST).sendToTarget();
    }

    //自定义的图片加载器
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast holds because initViewbanner supplies the images as string URLs.
            Glide.with(context).load((String) path).into(imageView);
        }
    }
}
