/*
 * Shows a paged list of talents from a server under a header that holds an image carousel,
 * filtered by an area code and an optional work-type id. On creation it asks for phone-state and
 * location permissions, or starts a single AMap location fix when they are already granted or the
 * device is below API 23. A successful fix goes through mHandler, which fills the area fields and
 * starts the first talent load and the banner load; a failed fix falls back to area code 340100
 * and does the same. Every talent load goes through getTalentList, from refresh, load-more, filter
 * picks and the filter clear button, and shares cityCode, idGZ, currentPage and talentsList.
 * Network replies arrive on OkHttp threads and post their view changes to the UI thread, while a
 * scroll listener fades the title bar and switches the status bar as the header scrolls away.
 */
package selledex.longxiaoone.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.MainActivitytest;
import selledex.longxiaoone.activity.SearchActivity;
import selledex.longxiaoone.activity.SelectKindActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.adapter.MyAdapterTalentList;
import selledex.longxiaoone.bean.BannerModel;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.TalentModel;
import selledex.longxiaoone.event.request.BannerResponse;
import selledex.longxiaoone.event.request.TalentResponse;
import selledex.longxiaoone.tool.Utils;
import selledex.longxiaoone.view.ProgressView;
import selledex.longxiaoone.view.PrompfDialog;
import selledex.longxiaoone.view.WrapContentLinearLayoutManager;
import selledex.longxiaoone.view.city.CityPicker;

/**
 * 首页人才库的fragment
 */
public class MapFragment extends Fragment implements OnBannerListener {

    /**
     * Holds the talents currently shown; page 1 replaces this reference with the parsed result,
     * later pages with a copy that has the page appended, and the adapter receives it through
     * setDatas.
     */
    List<TalentModel> talentsList = new ArrayList<TalentModel>();
    /**
     * Created in onCreateView around the initial empty talentsList; it gets the banner header
     * through setHeaderView and each new list through setDatas.
     */
    MyAdapterTalentList mAdapter;
    /**
     * The list view whose refreshComplete, loadMoreComplete and loadMoreEnd calls drive the footer
     * state after each page load.
     */
    HaoRecyclerView mListView;
    /**
     * 1-based page number for the talent list; reset to 1 before every full reload and advanced by
     * one for each load-more (given back if that load fails).
     */
    int currentPage = 1;
    /**
     * imgLoc and imgXiaoxi switch between white and grey icons as the list scrolls; cancelImage is
     * shown while a work-type filter is active and clears it when tapped.
     */
    private ImageView imgLoc, imgmess, cancelImage, imgXiaoxi;
    private LinearLayout viewlayout;
    /**
     * view_empty is the overlay shown when the list has no rows, with a "nodata" image after an
     * empty reply or a "nosign" image after a failed request.
     */
    private RelativeLayout reltitle, view_empty;
    private RelativeLayout searchLay;//搜索人才
    /**
     * tv_diqu shows the area name, cut to its first 3 characters plus "..." when longer than 4;
     * tv_gongzhong shows the name of the chosen filter.
     */
    private TextView tv_diqu, textmess, tv_gongzhong;
    // 轮播图控件
    private Banner banner;//轮播图控件
    // 图片地址集合
    private ArrayList<String> list_path;
    // 图片标题集合
    private ArrayList<String> list_title;
    /**
     * Banner models in the same order as the carousel images, so OnBannerClick can index it by the
     * clicked position.
     */
    private List<BannerModel> list_bannerModel;
    /**
     * Replaced with a new instance each time a talent page is parsed.
     */
    private Gson gson;
    /**
     * item的头部视图
     */
    private View header;
    /**
     * Read from viewlayout in onCreateView and set to 45 once the header has been laid out.
     */
    private int mViewHeight;
    /**
     * Fixed at 145; the scroll distance over which the title bar fades in.
     */
    private int mRecyclerHeaderBannerHeight;
    /**
     * Set to 145 when the header's posted runnable runs and passed to getScrollYHeight as the
     * header height.
     */
    private int mRecyclerHeaderHeight;
    /**
     * 是否隐藏标题
     */
    private boolean mIsTitleHide = false;
    private boolean mIsAnim = false;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Loading image that is hidden when the handler gets SET_NEWSLIST.
     */
    ImageView detail_loading;
    private SwipeRefreshLayout swiperefresh;

    /**
     * Both views are looked up in the hosting activity's layout in onActivityCreated, not in this
     * fragment's layout.
     */
    private View mLayout,/* 搜索所在的父控件*/
            mSearchlayout;/*搜索控件*/
    private MainActivitytest.MyOnTouchListener myOnTouchListener;

    /**
     * Runs on the thread that created the fragment; 2222 comes from pull-to-refresh and 3333 from
     * load-more, each sent after a 1000 ms delay.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    detail_loading.setVisibility(View.GONE);
                    Log.i("SSS", "222");
                    mAdapter.notifyDataSetChanged();
                    // The page goes back to 1 before initData because initData sends whatever
                    // currentPage holds.
                    currentPage = 1;
                    initData();
                    getBannerList();
                    break;
                case 2222:
                    currentPage = 1;
                    // isClean is true here, so the reply replaces the list instead of appending to
                    // it.
                    getTalentList(currentPage, cityCode, idGZ, true);
                    break;
                case 3333:
                    // The page is advanced before the request; getTalentList's failure path gives
                    // it back so the same page is asked for again.
                    currentPage = currentPage + 1;
                    getTalentList(currentPage, cityCode, idGZ, false);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created by initLocation; mLocationOption holds the single-fix settings passed to it.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Overrides dispatchMessage rather than handleMessage, so every Message sent here is handled
     * by this switch alone; what 0 shows the "locating" text and what 1 carries a successful
     * AMapLocation.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    tv_diqu.setText("正在定位...");
                    break;
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    String result = Utils.getLocationStr(loc);
                    Log.i("Location", "result==" + result);
                    // The province replaces the 安徽省 default and is what getBannerList sends as
                    // provincesBelong.
                    provinceName = loc.getProvince();
                    cityName = loc.getCity();
                    AdName = loc.getDistrict();
                    cityAddress = loc.getAddress();//当前定位的详细地址

                    String districtName = loc.getDistrict();
                    // The district's AdCode becomes cityCode, which getTalentList sends as
                    // parentid.
                    cityCode = loc.getAdCode();//定位到的区code
                    // A 3-character district name is shown whole, as is one of exactly 4, while a
                    // 5-character name becomes its first 3 characters followed by "...".
                    if (AdName.length() > 4) {
                        tv_diqu.setText(AdName.substring(0, 3) + "...");
                    } else {
                        tv_diqu.setText(AdName);
                    }
                    Log.i("Locationq", "result==cityName" + cityName);
                    Log.i("Locationq", "result==provinceName" + provinceName);
                    Log.i("Locationq", "result==cityCode" + cityCode);
                    Log.i("Locationq", "result==districtName" + districtName);
                    // Starts the talent load with the current page (1 unless something changed it
                    // first), then the banner load.
                    initData();
                    getBannerList();
                    break;
            }
        }
    };
    /**
     * Receives the single fix; error code 0 hands the location to mHandler as what 1, any other
     * code falls back to the default area, and a null location is ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                if (loc.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                    Log.i("Location", "success");
                    Message msg = mHandler.obtainMessage();
                    msg.obj = loc;
                    msg.what = 1;
                    mHandler.sendMessage(msg);


                } else {
                    // Same fallback as the location dialog's buttons: area code 340100 with the
                    // label 合肥市, while provinceName keeps its default.
                    cityCode = "340100";
                    tv_diqu.setText("合肥市");
                    initData();
                    getBannerList();
                }
            }
        }
    };
    /**
     * Sent to the banner request as provincesBelong until a location fix replaces it.
     */
    String provinceName = "安徽省";
    /**
     * Work-type id sent as "parameter"; empty means no filter; set by the SelectKindActivity
     * result (request 10) or by dialogStyle and cleared by cancelImage.
     */
    private String idGZ = "";
    // cityCode, sent as "parentid", is the fallback area (合肥市) until a fix or a pick replaces it.
    private String cityName, cityCode = "340100", cityAddress, AdName;
    private boolean isClean = false;
    /**
     * Created on the first showLocationDialog call and shown again on later calls.
     */
    PrompfDialog locationDialog;
    /**
     * Message code that makes the handler hide the loading image and reload the list and banners
     * from page 1.
     */
    public static final int SET_NEWSLIST = 0;
    /**
     * Request code passed to requestPermissions for the phone-state and location permissions.
     */
    public static final int EXTERNAL_STORAGE_REQ_DEVICE_CODE = 111;

    /**
     * Binds the views and wires the filter clear, area picker, work-type picker, pull-to-refresh,
     * load-more and scroll handlers, then creates the adapter and banner header; no data is
     * requested here, since the first load comes from the location callback or its fallback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params come from the container that
        // attaches it.
        View view = inflater.inflate(R.layout.fragment_map, null);
        view_empty = (RelativeLayout) view.findViewById(R.id.enptyrel);
        imgmess = (ImageView) view.findViewById(R.id.icon_image);
        textmess = (TextView) view.findViewById(R.id.messtips);
        viewlayout = (LinearLayout) view.findViewById(R.id.layout);
        searchLay = (RelativeLayout) view.findViewById(R.id.serachLay);
        imgLoc = (ImageView) view.findViewById(R.id.imageviewOne);
        cancelImage = (ImageView) view.findViewById(R.id.cancelsousuo);
        imgXiaoxi = (ImageView) view.findViewById(R.id.imageviewxiaoxi);
        tv_gongzhong = (TextView) view.findViewById(R.id.textviewgz);
        tv_diqu = (TextView) view.findViewById(R.id.text_titlename);
        // Clearing the filter hides the button, empties idGZ and reloads page 1 for the current
        // area with the list cleared.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_gongzhong.setText("");
                cancelImage.setVisibility(View.GONE);
                idGZ = "";
                currentPage = 1;
                getTalentList(currentPage, cityCode, idGZ, true);
            }
        });
        // Opens SearchActivity to pick an area; the chosen area comes back in onActivityResult
        // under request code 100.
        tv_diqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选城市
                Bundle bundle = new Bundle();
                bundle.putString("cityName", cityName);
                // The picker gets a province-level code made of the first two digits of cityCode
                // plus "0000": cityCode "340104" gives "340000"; a null cityCode, or one shorter
                // than 2 characters (which makes substring throw), keeps "34" and also gives
                // "340000".
                String code = "34";
                if (cityCode != null) {
                    try {
                        code = cityCode.substring(0, 2);
                    } catch (StringIndexOutOfBoundsException e) {

                    }
                }
                bundle.putString("cityCode", code + "0000");
                Intent intent = new Intent();
                intent.putExtra("bundele", bundle);
                intent.setClass(getActivity(), SearchActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        // Opens SelectKindActivity with TAG "1"; the chosen work type comes back under request
        // code 10.
        searchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("TAG", "1");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), SelectKindActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        //修改转圈出现的位置
        swiperefresh.setProgressViewOffset(false, 150, 240);
        reltitle = (RelativeLayout) view.findViewById(R.id.reltitle);
        mListView = (HaoRecyclerView) view.findViewById(R.id.mListView);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        //设置刷新控件颜色
        swiperefresh.setColorSchemeResources(R.color.textBlueDark, R.color.textBlueDark, R.color.textBlueDark, R.color.textBlueDark);
        // After a 1000 ms delay the refresh sends 2222, which reloads page 1 and clears the list.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.obtainMessage(2222).sendToTarget();
                    }
                }, 1000);
            }
        });
        // getScrollYHeight casts the list's layout manager to LinearLayoutManager, so a manager
        // set here has to be one.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        ProgressView progressView = new ProgressView(getActivity());//初始化progressView
        progressView.setIndicatorId(0);
        progressView.setIndicatorColor(0xff69b3e0);
        mListView.setFootLoadingView(progressView);//加载更多的View
        // The adapter must exist before setHeaderView, which hands the header to it.
        mAdapter = new MyAdapterTalentList(getActivity(), talentsList);
        mListView.setAdapter(mAdapter);
        mViewHeight = viewlayout.getHeight();
        // Scroll distance in pixels over which the title bar goes from transparent to opaque.
        mRecyclerHeaderBannerHeight = 145;
        setHeaderView(mListView);
        TextView tv = new TextView(getActivity());
        tv.setText("数据加载完啦~");
        mListView.setFootEndView(tv);//没有更多后显示在加载更多的位置
        // After a 1000 ms delay load-more sends 3333, which requests the next page and appends it.
        mListView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.obtainMessage(3333).sendToTarget();
                    }
                }, 1000);
            }
        });
        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        // The header height is added and then 145 taken away, so the value is position times item
        // height minus the first child's top; with position 0 and top -60 that is 60, a fade of
        // 60/145 ≈ 0.41.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scrollYHeight = getScrollYHeight(true, mRecyclerHeaderHeight) - 145;
                //间距
                int baseHeight = mRecyclerHeaderBannerHeight;
                Log.i("setAlpha", "baseHeight==" + baseHeight);
                Log.i("setAlpha", "scrollYHeight==" + scrollYHeight);
                // At or past 145 only the title colour and a white status bar change; the icons,
                // background and alpha keep what the fading branch last set.
                if (scrollYHeight >= baseHeight) {
                    //全显示
                    Log.i("setAlpha", "111111111==" + scrollYHeight);
                    tv_diqu.setTextColor(getResources().getColor(R.color.black));

                    fullScreen(getActivity());
                } else if (scrollYHeight > 0) {
                    //0 < 渐变 < baseHeight
                    tv_diqu.setTextColor(getResources().getColor(R.color.favorite_gallery_des_text));
                    imgLoc.setImageDrawable(getResources().getDrawable(R.drawable.locationhui));
                    imgXiaoxi.setImageDrawable(getResources().getDrawable(R.drawable.messhui));
                    viewlayout.setBackgroundColor(getResources().getColor(R.color.white));
                    // Alpha grows linearly from 0 to 1 across the fade range, for example 72/145 ≈
                    // 0.5.
                    float alpha = scrollYHeight / (baseHeight * 1.0f);

                    fullScreen2(getActivity());
                    viewlayout.setAlpha(alpha);
                } else {
                    tv_diqu.setTextColor(getResources().getColor(R.color.white));
                    imgXiaoxi.setImageDrawable(getResources().getDrawable(R.drawable.messwhite));
                    imgLoc.setImageDrawable(getResources().getDrawable(R.drawable.locationwhite));
                    viewlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    viewlayout.setAlpha(1.0f);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Runs after the header has been laid out, then sets the header and search heights and the
        // initial white, fully visible title bar.
        header.post(new Runnable() {
            @Override
            public void run() {
                //header布局完毕后调用，设置一些参数
                mRecyclerHeaderHeight = 145;
                mViewHeight = 45;//搜索的高度
                imgLoc.setImageDrawable(getResources().getDrawable(R.drawable.nav_location_icon));
                tv_diqu.setTextColor(getResources().getColor(R.color.white));
                viewlayout.setVisibility(View.VISIBLE);
                viewlayout.setAlpha(1.0f);
            }
        });
        return view;
    }

    /**
     * Estimates vertical scroll from the first visible child, assuming every row before it is as
     * tall as it: position times that height, minus its top, plus headerHeight when hasHead;
     * position 2, height 300, top -50 and header 145 give 600 + 145 + 50 = 795.
     */
    private int getScrollYHeight(boolean hasHead, int headerHeight) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        //第一个可见item的位置
        int position = layoutManager.findFirstVisibleItemPosition();
        //找到这个view,注意:findViewByPosition找到的是屏幕内的子view,可以理解为非屏幕内的会被回收
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        //得到这个view的高度
        int itemHeight = firstVisibleChildView.getHeight();
        //如果有头布局那么scollY就是（view的高*位置）+headerHeight-view的top，headerHeight是头部的总高度
        return hasHead
                ? position * itemHeight + (headerHeight - firstVisibleChildView.getTop())
                : position * itemHeight - firstVisibleChildView.getTop();
    }

    /**
     * activity的生命周期方法
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up through the activity, so these views belong to the activity's layout.
        mLayout = getActivity().findViewById(R.id.layout);
        mSearchlayout = getActivity().findViewById(R.id.search_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the location request is started before the fragment's views
        // exist.
        requestEquipmentPerm();
    }

    /**
     * On API 23 and above, if any of the three permissions is missing all three are requested
     * through the activity with code 111 and location is not started here; otherwise location
     * starts at once.
     */
    public void requestEquipmentPerm() {
        //在 >= 23 api的机器上请求动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION}, EXTERNAL_STORAGE_REQ_DEVICE_CODE);
            } else {
                //有权限直接初始化定位
                initLocation();
            }
        } else {
            //有权限直接初始化定位
            initLocation();
        }
    }

    /**
     * Sets up one low-power fix whose result goes to mLocationListener; with single-fix mode on,
     * the client stops after that first fix.
     */
    public void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 设置item的头部视图
     *
     * @param view
     */
    private void setHeaderView(RecyclerView view) {
        // Inflated against the list for its layout params but not attached; the banner is looked
        // up here so initViewbanner can configure it once banner data arrives.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.headview, view, false);

        banner = (Banner) header.findViewById(R.id.banner);
        mAdapter.setHeaderView(header);
    }

    /**
     * 得到banner图数据
     */
    private void getBannerList() {
        // Posts the province to the ad endpoint; any failure, parse errors included, ends in a
        // short toast.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("provincesBelong", provinceName)
                .build();
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/AdConfig/getPersonAd")
                .post(formBody)
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A detached fragment has no activity to post to, so the reply is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "获取banner失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                // Parsing runs on the OkHttp thread; only view updates are posted to the UI
                // thread. A reply that is not JSON or has no list takes the failure path.
                Gson gson = new Gson();
                BannerResponse bannerBean = null;
                try {
                    bannerBean = gson.fromJson(response.body().string(), BannerResponse.class);
                } catch (JsonSyntaxException e) {
                }
                if (bannerBean == null || bannerBean.getResult() == null) {
                    // Parse problems reuse the failure callback so they show the same toast.
                    onFailure(call, new IOException("no banner list"));
                    return;
                }
                final List<BannerModel> list_banner = bannerBean.getResult();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        // Builds the carousel from the received list on the UI thread.
                        initViewbanner(list_banner);
                    }
                });
            }
        });
    }

    /**
     * 得到人才列表数据
     *
     * @param currentPage 页码
     * @param parentid    区的code
     * @param gongzhong   工种的id
     */
    private void getTalentList(final int currentPage, String parentid, String gongzhong, final boolean isClean) {
        // Each page asks for 10 rows, the size that the end-of-list checks below compare against;
        // isClean decides whether the list is cleared before the reply is parsed.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("parentid", parentid)
                .add("parameter", gongzhong)
                .add("page", currentPage + "")
                .add("limit", "10")
                .build();
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/PersonInfo/sPersonInfo")
                .post(formBody)
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Ignores the failure if the fragment is no longer attached.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner and the footer stop as on success, and a failed next page is
                        // asked for again on the next load-more.
                        swiperefresh.setRefreshing(false);
                        mListView.loadMoreComplete();
                        // A failed page 1 is left at 1; any later page is stepped back so
                        // load-more asks for it again.
                        if (currentPage > 1) {
                            MapFragment.this.currentPage = currentPage - 1;
                        }
                        // An error message is shown only when nothing is already on screen;
                        // otherwise the rows already shown stay.
                        if (talentsList == null || talentsList.size() == 0) {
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
                // The rows are gathered in a new list on the network thread; the list the adapter
                // shows is not changed here, and the adapter is given the new one by setDatas below.
                if (isClean) {
                    talentsList = new ArrayList<TalentModel>();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // Page 1 takes the parsed rows as the whole list.
                if (currentPage == 1) {
                    gson = new Gson();
                    // Malformed JSON or a reply without a list on page 1 is swallowed, which leaves
                    // the list as it was after the optional clear.
                    try {
                        TalentResponse talentResponse = gson.fromJson(response.body().string(), TalentResponse.class);
                        if (talentResponse != null && talentResponse.getResult() != null) {
                            talentsList = talentResponse.getResult();
                        }
                    } catch (JsonSyntaxException e) {
                    }
                } else {
                    Log.i("currentPage", "currentPage==" + currentPage);
                    gson = new Gson();
                    TalentResponse talentResponse = null;
                    try {
                        talentResponse = gson.fromJson(response.body().string(), TalentResponse.class);
                    } catch (JsonSyntaxException e) {
                    }
                    // On later pages a reply without rows goes to the failure path, which restores
                    // the page number and stops the spinner.
                    if (talentResponse == null || talentResponse.getResult() == null) {
                        onFailure(call, new IOException("no talent list"));
                        return;
                    }
                    List<TalentModel> talentsListadd = talentResponse.getResult();
                    // Copies the current list before appending so the list the adapter holds is
                    // not changed from this thread.
                    talentsList = new ArrayList<TalentModel>(talentsList);
                    talentsList.addAll(talentsListadd);
                }
                // Ends both the list's refresh and the pull-to-refresh spinner for page 1.
                if (currentPage == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.refreshComplete();
                            swiperefresh.setRefreshing(false);
                        }
                    });
                    // Fewer than 10 rows on page 1 marks the end, for example 7 rows; exactly 0
                    // rows leaves the footer as it was; 10 rows lets load-more continue.
                    if (talentsList.size() < (currentPage * 10)) {
                        if (talentsList.size() != 0) {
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

                    // The total is compared to page times 10: page 3 with 24 rows in all marks the
                    // end, and with 30 lets load-more continue.
                    if (talentsList.size() < (currentPage * 10)) {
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
                }
                // An empty result shows the "暂无数据" view and still hands the empty list to the
                // adapter.
                if (talentsList == null || talentsList.size() == 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view_empty.setVisibility(View.VISIBLE);
                            imgmess.setImageResource(R.drawable.nodata);
                            textmess.setText("暂无数据");
                            mAdapter.setDatas(talentsList);
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view_empty.setVisibility(View.GONE);
                            // The adapter is given the list on the UI thread, the only place it
                            // picks up a new list.
                            mAdapter.setDatas(talentsList);
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }


    /**
     * Reloads the current area and filter at whatever currentPage holds, clearing the list first.
     */
    private void initData() {
        getTalentList(currentPage, cityCode, idGZ, true);
    }

    /**
     * 初始化数据
     *
     * @param list_banner
     */
    private void initViewbanner(List<BannerModel> list_banner) {
        // list_title stays empty, so the carousel gets no titles.
        list_path = new ArrayList<>();
        list_bannerModel = new ArrayList<>();
        list_title = new ArrayList<>();
        // Keeps the response list so click positions map to the same order as list_path.
        list_bannerModel = list_banner;
        for (int i = 0; i < list_banner.size(); i++) {
            // 设置图片地址集合
            list_path.add(list_banner.get(i).getImageUrl());
        }

        // 将相关的属性设置给控件
        banner.setBannerStyle(1);
        // Each image path is a URL string, loaded through MyLoader.
        banner.setImageLoader(new MyLoader());
        banner.setImages(list_path);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.setBannerTitles(list_title);
        // Auto-play moves to the next image every 3000 ms.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();

    }

    /**
     * Opens a web view with the banner's title and jump URL only when its image type is "0"; any
     * other type does nothing on click.
     */
    @Override
    public void OnBannerClick(int position) {
        Log.i("BannerModel", "你点了第" + position + "张轮播图");
        BannerModel bannerModel = list_bannerModel.get(position);
        String type = bannerModel.getImageType();
        if ("0".equals(type)) {
            String jumpUrl = bannerModel.getJumpUrl();
            WebViewActivity.startAc(getActivity(), bannerModel.getTitle(), 3, jumpUrl, "", "", "");

        }
    }

    /**
     * 轮播图imageLoader类
     */
    private class MyLoader extends ImageLoader {
        /**
         * The path is cast to String because the carousel was given string URLs.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    /**
     * 改变状态栏为白色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void fullScreen(Activity activity) {
        // On Lollipop and above, draws a white status bar behind a full-screen layout with the
        // light-status-bar flag; on KitKat only marks the status bar translucent; below KitKat
        // nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.x
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.WHITE);
                // This second call sets the final flags: full-screen layout plus the
                // light-status-bar flag, which on API 23 and above asks for dark status-bar icons.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                //4.4
                Window window = activity.getWindow();
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        }
    }

    /**
     * 改变状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void fullScreen2(Activity activity) {
        // Same steps as fullScreen but with a transparent status bar, used while the title bar is
        // fading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.x
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                //4.4
                Window window = activity.getWindow();
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        }
    }

    /**
     * 回调方法，从第二个页面回来的时候会执行这个方法。主要接收传回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, as when the picker closes without a choice, changes nothing.
        if (data != null) {//下面逻辑为，通过requestCode判断跳转的和获取的是哪个activity的数据
            switch (requestCode) {
                // A work-type result sets idGZ and its label, shows the clear button and reloads
                // page 1 for the current area.
                case 10://如果是此code表示是从选择工种的activity回来的
                    String realNameGZ = data.getStringExtra("realName");
                    idGZ = data.getStringExtra("id");
                    String pidGZ = data.getStringExtra("pid");
                    Log.i("Locccsss", "idGZ==" + idGZ);
                    Log.i("Locccsss", "pidGZ==" + pidGZ);
                    tv_gongzhong.setText(realNameGZ);
                    cancelImage.setVisibility(View.VISIBLE);
                    currentPage = 1;
                    getTalentList(currentPage, cityCode, idGZ, true);
                    break;
                // An area result takes the returned pid, not id, as the new cityCode and reloads
                // page 1 with the current filter.
                case 100://如果是此code表示是从选择城市的activity回来的
                    String realName = data.getStringExtra("realName");
                    String id = data.getStringExtra("id");
                    String pid = data.getStringExtra("pid");
                    Log.i("Locccsss", "pid==" + pid);
                    Log.i("Locccsss", "id==" + id);
                    // The label uses the same cut as the location result: longer than 4 characters
                    // shows the first 3 plus "...".
                    if (realName.length() > 4) {
                        tv_diqu.setText(realName.substring(0, 3) + "...");
                    } else {
                        tv_diqu.setText(realName);
                    }
                    currentPage = 1;
                    cityCode = pid;
                    getTalentList(1, pid, idGZ, true);

                    break;
            }
        }
    }

    /**
     * 如果未打开定位功能，弹出的dialog
     */
    public void showLocationDialog(final Context context) {
        if (locationDialog == null) {
            locationDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "确定", "取消", "定位失败,请打开定位权限", "同城劳务");
            locationDialog.setCanceledOnTouchOutside(false);
            locationDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
                @Override
                public void dismiss() {
                }

                @Override
                public void BtnYesOnClickListener(View v) {
                    cityCode = "340100";
                    tv_diqu.setText("合肥市");
                    initData();
                    getBannerList();

                    locationDialog.dismiss();
                    Intent localIntent = new Intent();
                    // NEW_TASK lets the settings screen start from the given context even when it
                    // is not an activity.
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // API 9 and above opens the app-details settings with a package URI; older
                    // versions use the legacy InstalledAppDetails screen.
                    if (Build.VERSION.SDK_INT >= 9) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", "selledex.longxiaoone", null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", "selledex.longxiaoone");
                    }
                    context.startActivity(localIntent);
                }

                @Override
                public void BtnCancelOnClickListener(View v) {
                    locationDialog.dismiss();
                    cityCode = "340100";
                    tv_diqu.setText("合肥市");
                    initData();
                    getBannerList();
                }
            });
            locationDialog.getWindow().setGravity(Gravity.CENTER);
            locationDialog.show();
        } else {
            locationDialog.show();
        }
    }

    /**
     * Shows a full-width bottom dialog with a CityPicker; OK stores the picked city code in idGZ
     * and its name as the filter label, then reloads page 1 for the unchanged cityCode.
     */
    public void dialogStyle(View v) {
        //创建dialog,并设置样式主题
        final Dialog d = new Dialog(getActivity(), R.style.dialog);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.city_activity_main, null);
        Button buttonOk = (Button) vv.findViewById(R.id.btn_settingg);
        Button buttonCancel = (Button) vv.findViewById(R.id.btn_cancelgo);
        final CityPicker cityPicker = (CityPicker) vv.findViewById(R.id.citypicker);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                Log.i("AWESDD", "cityPicker.getCity_code_string()==" + cityPicker.getCity_code_string());
                Log.i("AWESDD", "cityPicker.getCity_string()===" + cityPicker.getCity_string());
                String realNameGZ = cityPicker.getCity_string();
                idGZ = cityPicker.getCity_code_string();
                String pidGZ = "";
                Log.i("Locccsss", "idGZ==" + idGZ);
                Log.i("Locccsss", "pidGZ==" + pidGZ);
                tv_gongzhong.setText(realNameGZ);
                cancelImage.setVisibility(View.VISIBLE);
                currentPage = 1;
                getTalentList(currentPage, cityCode, idGZ, true);
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.setCanceledOnTouchOutside(true); //点击外部dialog消失
        d.setContentView(vv);
        ViewGroup.LayoutParams layoutParams = vv.getLayoutParams();
        // The dialog content is stretched to the full screen width before the dialog is shown.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels; //宽度为屏的宽度
        vv.setLayoutParams(layoutParams);
        d.getWindow().setGravity(Gravity.BOTTOM); //显示在底部
        d.show(); //显示对话框
    }

}
