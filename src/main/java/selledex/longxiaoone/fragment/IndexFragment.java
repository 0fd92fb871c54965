/*
 * Builds the home screen: a title showing the city from a one-shot AMap location fix, two side
 * drawer menus, and a ViewPager of NewsFragment pages with a matching tab row. The columns for the
 * pages are read from shared preferences, taking the user's saved selection under "ColumnSelect"
 * or else the default under "ColumnSelectMoren". onCreate asks for the phone and location
 * permissions and starts locating only when they are already granted. A fix travels from
 * mLocationListener to mHandler as a message with what 1, which writes the city into tv_location.
 * onCreateView looks up the views and builds the pages, then starts a fetch of the server's column
 * list, which is saved under "Column" and does not touch the current pager. Banner taps open a web
 * page when the item's type is "0".
 */
package selledex.longxiaoone.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.ColumnEditActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.adapter.NewsFragmentPagerAdapter;
import selledex.longxiaoone.bean.BannerModel;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.Jsonmodel;
import selledex.longxiaoone.bean.LanModlenew;
import selledex.longxiaoone.bean.LanmModel;
import selledex.longxiaoone.bean.NewsClassify;
import selledex.longxiaoone.event.request.LanmResponse;
import selledex.longxiaoone.tool.BaseTools;
import selledex.longxiaoone.tool.ToastUtil;
import selledex.longxiaoone.tool.Utils;
import selledex.longxiaoone.view.DrawerView;
import selledex.longxiaoone.view.SlideTabView;

/**
 * Implements OnBannerListener so that banner taps arrive at OnBannerClick.
 */
public class IndexFragment extends BaseFrag implements OnBannerListener {

    private boolean isShow = false;
    /**
     * Columns to show, in order; entry i becomes page i and tab i. getNewsTab appends to it.
     */
    private ArrayList<NewsClassify> newsClassify = new ArrayList<>();
    private MapFragment mapFragment;
    private ViewPager mViewPager;
    private NewsFragment newfragment;
    RelativeLayout jianzhu;
    RelativeLayout rl_column;
    RelativeLayout ll_more_columns;
    private int columnSelectIndex = 0;
    private ImageView button_more_columns;
    public ImageView shade_left;
    public ImageView shade_right;
    /**
     * Set by initSlidingMenu; the top_head and top_more click handlers read it only when tapped.
     */
    protected SlidingMenu side_drawer;   //侧滑菜单
    private ImageView top_more;
    // 声明mlocationClient对象
    public AMapLocationClient mLocationClient = null;

    // 声明定位参数对象
    public AMapLocationClientOption mLocationOption = null;


    private TextView tv_location;
    private ImageView top_head;
    private ImageView top_refresh;
    private ProgressBar top_progress;
    private SlideTabView tabView;
    private int mScreenWidth = 0;
    /**
     * A seventh of the screen width with integer division, for example 1080 / 7 = 154.
     */
    private int mItemWidth = 0;

    List<LanModlenew> listLan; //获取服务器返回的栏目
    private Banner banner;
    private ArrayList<String> list_path;
    private ArrayList<String> list_title;
    private List<BannerModel> list_bannerModel;
    /**
     * Reused across rebuilds; initFragment clears it and refills it with fresh pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_index, null);
        tv_location = (TextView) view.findViewById(R.id.text_titlename);
        mScreenWidth = BaseTools.getWindowsWidth(getActivity());
        mItemWidth = mScreenWidth / 7;


        // Views are looked up first because getServerColumn and setChannelView both write to them.
        initView(view);
        initSlidingMenu();
        // Asynchronous; it stores the result in preferences and leaves the pager built from the
        // stored columns alone.
        getServerColumn();

        // Changes the host activity's window, not only this fragment's view.
        fullScreen(getActivity());
        return view;
    }

    /**
     * Request code passed to requestPermissions, so the grant result arrives at the activity's
     * permission callback.
     */
    public static final int EXTERNAL_STORAGE_REQ_DEVICE_CODE = 111;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; location starts here only if all permissions are already
        // held.
        requestEquipmentPerm();
    }


    public void requestEquipmentPerm() {
        // Below Android M, permissions are granted at install, so locating starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three permissions must be granted; if any is missing, all three are requested
            // again.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, EXTERNAL_STORAGE_REQ_DEVICE_CODE);
            }
        } else {
            initLocation();
        }
    }



    public void  initLocation(){

        mLocationClient = new AMapLocationClient(getActivity());

        // The listener is attached before startLocation so that the first fix is not missed.
        mLocationClient.setLocationListener(mLocationListener);
// 设置定位模式，Battery_Saving为低功耗模式
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
//只定位一次
        mLocationOption.setOnceLocation(true);

        mLocationClient.setLocationOption(mLocationOption);
//判断是否需要设置显示间隔就设置
        mLocationOption.setInterval(2000);
        mLocationClient.startLocation();
    }



    /**
     * Counts failed fixes; it is only ever incremented.
     */
    int i = 0;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A successful fix is handed to mHandler as what 1 with the location in obj, while a
            // failure writes the placeholder text directly.
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    Log.i("Loyytyyy", "success");
                    // obtainMessage takes a pooled Message already targeted at mHandler.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = location;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    Log.i("Loyytyyy", "合肥市");
                    i++;
                    tv_location.setText("-----");
                }
            }
        }
    };


    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so
     * tv_location is written on that thread; dispatchMessage is overridden, so every message is
     * handled here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                //开始定位
                case 0:
                    tv_location.setText("正在定位...");
                    break;
                // 定位完成
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // The full location string is only logged; the title shows just the city.
                    String result = Utils.getLocationStr(loc);
                    Log.i("Location", "resulteeee==" + result);

                    tv_location.setText(loc.getCity());

                    break;
                default:
                    break;
            }

        }
    };


    // vp的切换监听
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Sets the pager to the page it just selected.
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void getServerColumn() {

        OkHttpClient mOkHttpClient=new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(ConstantUrl.yuming+"/labor/api/NewsType/select");
        //可以省略，默认是GET请求
        requestBuilder.method("GET",null);
        final Request request = requestBuilder.build();
        Call mcall= mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may already be detached when the response arrives, and
                // getActivity() is then null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),"获取栏目失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                Gson gson = new Gson();
                LanmResponse lanmResponse;
                try {
                    // Gson returns null for an empty body, which the next check catches; malformed
                    // JSON or a body read twice throws the exceptions caught below.
                    lanmResponse = gson.fromJson(response.body().string(), LanmResponse.class);
                    if (lanmResponse == null || lanmResponse.getResult() == null) {
                        ToastUtil.showText("获取栏目失败");
                        return;
                    }
                    List<LanmModel> list_lanm = lanmResponse.getResult();
                    listLan = new ArrayList<LanModlenew>();
                    Jsonmodel jsonmodel = new Jsonmodel();//默认栏目数据
                    // Each server column is copied with its list position as its index, so the
                    // third column gets index 2; getNewsTab later uses that index as the
                    // NewsClassify id.
                    for (int i = 0; i < list_lanm.size(); i++) {

                        LanModlenew model = new LanModlenew();
                        model.setName(list_lanm.get(i).getName());
                        model.setValue(list_lanm.get(i).getValue());
                        model.setIndex(i);
                        listLan.add(model);
                    }
                    jsonmodel.setData(listLan);
                    if (jsonmodel!= null) {
                        // Saved under "Column"; neither the tab row nor the pages are rebuilt
                        // here.
                        BaseTools.setObjectToShare(getActivity(), jsonmodel, "Column");
                    }
                } catch (IllegalStateException | JsonSyntaxException e) {
                    ToastUtil.showText("获取栏目失败");
                }
            }
        });

    }



    private void initView(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        tabView = (SlideTabView) view.findViewById(R.id.tab);
        jianzhu = (RelativeLayout) view.findViewById(R.id.jianzhu);
        ll_more_columns = (RelativeLayout) view.findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) view.findViewById(R.id.rl_column);
        button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns);

        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        shade_left = (ImageView) view.findViewById(R.id.shade_left);
        shade_right = (ImageView) view.findViewById(R.id.shade_right);
        top_head = (ImageView) view.findViewById(R.id.top_head);
        top_more = (ImageView) view.findViewById(R.id.top_more);
        top_refresh = (ImageView) view.findViewById(R.id.top_refresh);
        top_progress = (ProgressBar) view.findViewById(R.id.top_progress);

        // Opens the column editor, which is separate from the columns shown here.
        button_more_columns.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();


                intent.setClass(getActivity(), ColumnEditActivity.class);
                startActivity(intent);

            }
        });
        top_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //控制左右侧滑菜单的滑动显示
                if (side_drawer.isMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    side_drawer.showMenu();
                }

            }
        });

        jianzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes the pages, a new adapter and the tab row again.
                mViewPager.setCurrentItem(0);
                initFragment();
            }
        });
        top_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the secondary menu in the same way.
                if (side_drawer.isSecondaryMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    side_drawer.showSecondaryMenu();
                }
            }
        });

        // Runs last, because setChannelView needs mViewPager and tabView already found.
        setChannelView();
    }

    //初始化侧滑
    protected void initSlidingMenu() {
        // DrawerView builds the SlidingMenu from the activity.
        DrawerView drawerView = new DrawerView(getActivity());
//创建侧滑菜单
        side_drawer = drawerView.initSlidingMenu();
    }



    public void setChannelView() {
        Log.i("SSSDDCX","setChannelView");
        initColumnData();
        initFragment();
    }

    private void initColumnData() {

        Log.i("SSSDDCX","getNewsTab");
        getNewsTab();

    }

    private void getNewsTab() {
        Log.i("SSSDDCX","jsonmodelSelect");
        // The user's saved selection wins, and the default set is read only when none is stored.
        Jsonmodel jsonmodelSelect = (Jsonmodel) BaseTools.getObjectFromShare(getActivity(), "ColumnSelect");//保存选中的栏目
        if (jsonmodelSelect != null) {
            Log.i("SSSDDCX","jsonmodelSelect != null");
            List<LanModlenew> list = jsonmodelSelect.getData();

            for (int i = 0; i < list.size(); i++) {
                NewsClassify newsC = new NewsClassify();
                LanModlenew model = list.get(i);
                // The id comes from the saved index and the title from the column's name.
                newsC.setId(model.getIndex());
                newsC.setTitle(model.getName());
                newsClassify.add(newsC);
            }
        }else{

            Log.i("SSSDDCX","jsonmodelSelect == null");
            Jsonmodel ColumnSelectMoren = (Jsonmodel) BaseTools.getObjectFromShare(getActivity(), "ColumnSelectMoren");//保存默认选中的栏目
            // getData is called on the fallback without a check, so a default column set must
            // already be stored under "ColumnSelectMoren".
            List<LanModlenew> list = ColumnSelectMoren.getData();

            for (int i = 0; i < list.size(); i++) {
                NewsClassify newsC = new NewsClassify();
                LanModlenew model = list.get(i);
                newsC.setId(model.getIndex());
                newsC.setTitle(model.getName());
                newsClassify.add(newsC);
            }

        }


    }

    /**
     * Visibility changes are only logged.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            Log.i("AFragment", "111isVisible===" + isVisible);
        } else {
            Log.i("AFragment", "222isVisible===" + isVisible);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        Log.i("AFragment", "onFragmentFirstVisible");
    }



    private void initFragment() {
        // The pages are made anew on each call: one NewsFragment per entry of newsClassify, its
        // argument text the column's title, so each tab shows its own column's news.
        int size = newsClassify.size();
        fragments.clear();
        for (int i = 0; i < size; i++) {
            Bundle datamoren = new Bundle();
            datamoren.putString("text", newsClassify.get(i).getTitle());
            newfragment = new NewsFragment();
            newfragment.setArguments(datamoren);
            fragments.add(newfragment);
        }
        // The adapter uses the activity's FragmentManager, so the pages belong to the activity
        // rather than to this fragment.
        NewsFragmentPagerAdapter mAdapter = new NewsFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(pageListener);
        strings = new ArrayList<String>();
        for (int i = 0; i < newsClassify.size(); i++) {
            strings.add(newsClassify.get(i).getTitle());
        }
        // The titles are built in the same order as fragments, so tab i selects page i.
        tabView.initTab(strings, mViewPager);


    }

    private List<String> strings;

    /**
     * list_bannerModel keeps the models so that a click position maps back to its item; list_title
     * stays empty.
     */
    private void initViewbanner(List<BannerModel> list_banner) {
        list_path = new ArrayList<>();
        list_bannerModel = new ArrayList<>();
        list_title = new ArrayList<>();
        list_bannerModel = list_banner;

        for (int i = 0; i < list_banner.size(); i++) {
            list_path.add(list_banner.get(i).getImageUrl());

        }
        banner.setBannerStyle(1);
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(list_path);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_title);
        // Each slide is shown for 3000 ms before auto-play moves on.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        // start() comes after every setter so that the banner starts with the full configuration.
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();
        //banner设置方法全部调用完毕时最后调用
    }



    //自定义的图片加载器
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast holds because setImages was given a list of URL strings.
            Glide.with(context).load((String) path).into(imageView);
        }
    }


    @Override
    public void OnBannerClick(int position) {
        Log.i("BannerModel", "你点了第" + position + "张轮播图");
        // The position matches list_path order, which follows list_bannerModel.
        BannerModel bannerModel = list_bannerModel.get(position);
        String type = bannerModel.getImageType();
        // Only type "0" opens a page; any other type does nothing.
        if ("0".equals(type)) {//说明链接为网页
            String jumpUrl = bannerModel.getJumpUrl();
            WebViewActivity.startAc(getActivity(), bannerModel.getTitle(), 3, jumpUrl, "", "", "");

        }


    }



    /**
     * @param activity
     * 设置状态栏透明
     */
    private void fullScreen(Activity activity) {
        // Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window =  activity.getWindow();
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色为透明
                window.setStatusBarColor(Color.TRANSPARENT);
                // setSystemUiVisibility replaces the earlier flags, leaving LAYOUT_FULLSCREEN with
                // LIGHT_STATUS_BAR and dropping LAYOUT_STABLE.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // On KitKat only, the translucent status flag is ORed into the existing window
                // flags.
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);

            }
        }
    }

}
