/*
 * Shows a list of projects for the user's region with a banner carousel as its first row, and a
 * title bar that fades as the list scrolls. On create it checks for phone-state and location
 * permissions and, when they are granted, takes one location fix. The fix, or a fixed fallback
 * code when the fix fails, sets the region code and province used by two OkHttp POST requests: one
 * for banners, one for ten-row project pages. Those replies are parsed with Gson on a background
 * thread, and views and the adapter are updated through runOnUiThread. Pull-to-refresh, load-more,
 * EventBus events, the category and region pickers and the cancel button each reset or advance
 * currentPage and call getProjectList with the current cityCode and idGZ.
 */
package selledex.longxiaoone.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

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
import selledex.longxiaoone.activity.QQMainActivity;
import selledex.longxiaoone.activity.SearchActivity;
import selledex.longxiaoone.activity.SelectKindActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.adapter.MyAdapterProjectList;
import selledex.longxiaoone.bean.BannerModel;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MessageEvent;
import selledex.longxiaoone.bean.ProjectModel;
import selledex.longxiaoone.event.request.BannerResponse;
import selledex.longxiaoone.event.request.ProjectResponse;
import selledex.longxiaoone.tool.Utils;
import selledex.longxiaoone.view.ProgressView;
import selledex.longxiaoone.view.WrapContentLinearLayoutManager;
import selledex.longxiaoone.view.city.CityPicker;

public class LoveFragment extends Fragment implements OnBannerListener {

    /**
     * Passed as the request code to ActivityCompat.requestPermissions with the host activity, so
     * the grant result goes to that activity's callback with this code, not to this fragment.
     */
    public static final int EXTERNAL_STORAGE_REQ_DEVICE_CODE = 111;
    /**
     * What-value of the handler message that hides the loading image and reloads both the project
     * list from page one and the banner.
     */
    public static final int SET_NEWSLIST = 0;
    HaoRecyclerView mListView;
    ImageView detail_loading;
    /**
     * The network callbacks never change this list in place. A page-one reply replaces it with the
     * parsed list, and a later page builds a new copy. The adapter's list reference therefore
     * changes only when setDatas runs on the UI thread.
     */
    List<ProjectModel> projectList = new ArrayList<>();
    MyAdapterProjectList mAdapter;
    /**
     * One-based number of the page most recently asked for. Message 3333 increments it, each
     * reload sets it back to 1, and a failed later page decrements it again.
     */
    int currentPage = 1;
    private RelativeLayout view_empty;
    private ImageView imgmess;
    private TextView textmess;
    private Gson gson;
    private SwipeRefreshLayout swiperefresh;
    private LinearLayout viewlayout;
    private RelativeLayout reltitle;
    private RelativeLayout searchLay;
    private View header;
    private View mSearchlayout;
    private View mLayout;
    private int mViewHeight;
    private boolean mIsTitleHide = false;
    private int mRecyclerHeaderHeight;
    private boolean mIsAnim = false;
    private int mRecyclerHeaderBannerHeight;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Province sent as provincesBelong by getBannerList. This start value stays until a successful
     * location fix overwrites it; the fallback path only changes cityCode.
     */
    String provinceName = "安徽省";
    private Banner banner;
    private ArrayList<String> list_path;
    private ArrayList<String> list_title;
    private List<BannerModel> list_bannerModel;
    private TextView tv_diqu;
    private ImageView imgLoc;
    private ImageView imgXiaoxi;
    private TextView tv_gongzhong;
    private ImageView cancelImage;
    /**
     * Category filter sent as the parameter form field. It is empty when nothing is chosen, which
     * is the state the cancel button returns to.
     */
    private String idGZ = "";
    private String cityName;
    /**
     * Region code sent as parentid. It stays null until the location result arrives (adcode, or
     * "340100" on failure) or a region comes back from SearchActivity.
     */
    private String cityCode;
    private String AdName;
    private String cityAddress;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private MainActivitytest.MyOnTouchListener myOnTouchListener;
    private boolean isClean = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. The delayed refresh and
     * load-more runnables send their messages here, so the list requests start from this switch.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:

                    detail_loading.setVisibility(View.GONE);
                    Log.i("SSS", "222");
                    currentPage = 1;
                    initData();
                    getBannerList();
                    break;

                case 2222:
                    currentPage = 1;
                    // Message 2222 comes from pull-to-refresh: page one is fetched with isClean
                    // true, so it replaces the shown rows.
                    getProjectList(currentPage, cityCode, idGZ, true);
                    break;

                case 3333:
                    // Message 3333 comes from load-more. The page advances before the request, so
                    // after page 1 this asks for page 2; a failure turns it back.
                    currentPage++;
                    getProjectList(currentPage, cityCode, idGZ, false);
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Overrides dispatchMessage rather than handleMessage, so each message goes straight into this
     * switch. Message 1 carries the AMapLocation in obj.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                //开始定位
                case 0:
                    tv_diqu.setText("正在定位...");
                    break;
                //定位完成
                case 1:
                    // The cast holds because the location listener sends what 1 only with the
                    // location object in obj.
                    AMapLocation loc = (AMapLocation) msg.obj;
                    String result = Utils.getLocationStr(loc);
                    Log.i("Location", "result==" + result);
                    provinceName = loc.getProvince();
                    cityName = loc.getCity();
                    AdName = loc.getDistrict();
                    cityAddress = loc.getAddress();
                    String districtName = loc.getDistrict();
                    // The adcode becomes the region code. The project and banner loads below then
                    // run with the new code and province.
                    cityCode = loc.getAdCode();
                    // Names longer than four characters are cut to their first three plus "...",
                    // so a five-character "ABCDE" shows as "ABC..."; four or fewer show whole. The
                    // same rule is used for cityName in onCreateView and for realName from
                    // SearchActivity.
                    if (AdName.length() > 4) {
                        tv_diqu.setText(AdName.substring(0, 3) + "...");
                    } else {
                        tv_diqu.setText(AdName);
                    }
                    Log.i("Locationq", "result==cityName" + cityName);
                    Log.i("Locationq", "result==provinceName" + provinceName);
                    Log.i("Locationq", "result==cityCode" + cityCode);
                    Log.i("Locationq", "result==districtName" + districtName);
                    initData();
                    getBannerList();
                    break;
            }
        }

    };

    /**
     * Handles the one-shot fix. A null location is ignored. Error code 0 hands the fix to mHandler
     * message 1; any other code sets the fallback region and label and starts both loads here
     * directly.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                int errorCode = loc.getErrorCode();
                if (errorCode == 0) {
                    Log.i("Location", "success");
                    Message msg = mHandler.obtainMessage();
                    msg.obj = loc;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    // This fallback leaves provinceName at its start value, so the banner request
                    // still uses that province.
                    cityCode = "340100";
                    tv_diqu.setText("合肥市");
                    initData();
                    getBannerList();
                }
            }
        }
    };

    // 估算列表当前的纵向滚动距离
    private int getScrollYHeight(boolean hasHead, int headerHeight) {
        // The estimate gives every row above the first visible one the height of that visible row.
        // For example, position 2, row height 100, header 145 and top -30 give 2*100 + 145 + 30 =
        // 375. Rows of differing heights make it approximate.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(
                position);
        int itemHeight = firstVisibleChildView.getHeight();
        if (hasHead) {

            return position * itemHeight + headerHeight - firstVisibleChildView.getTop();
        }
        return position * itemHeight - firstVisibleChildView.getTop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_map, null);
        Log.i("eerewrwe", "onCreateView");
        // Registered here and unregistered in onDestroyView, so userEventBus receives MessageEvent
        // posts only while this view exists.
        EventBus.getDefault().register(this);
        view_empty = (RelativeLayout) view.findViewById(R.id.enptyrel);
        imgmess = (ImageView) view.findViewById(R.id.icon_image);
        textmess = (TextView) view.findViewById(R.id.messtips);
        viewlayout = (LinearLayout) view.findViewById(R.id.layout);
        searchLay = (RelativeLayout) view.findViewById(R.id.serachLay);
        cancelImage = (ImageView) view.findViewById(R.id.cancelsousuo);
        imgLoc = (ImageView) view.findViewById(R.id.imageviewOne);
        imgXiaoxi = (ImageView) view.findViewById(R.id.imageviewxiaoxi);
        tv_gongzhong = (TextView) view.findViewById(R.id.textviewgz);
        tv_diqu = (TextView) view.findViewById(R.id.text_titlename);
        // cityName is assigned only by a successful fix, so this label is restored only when the
        // view is rebuilt after one.
        if (cityName != null) {
            if (cityName.length() > 4) {
                tv_diqu.setText(cityName.substring(0, 3) + "...");
            } else {
                tv_diqu.setText(cityName);
            }
        }
        // Clearing the filter empties the label, hides the cancel icon, resets idGZ to "" and
        // reloads from page one with the current region.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_gongzhong.setText("");
                cancelImage.setVisibility(View.GONE);
                idGZ = "";
                currentPage = 1;
                getProjectList(currentPage, cityCode, idGZ, true);
            }
        });
        imgXiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QQMainActivity.class);
                startActivity(intent);
            }
        });
        // Opens region search with request code 100. The chosen region is applied in
        // onActivityResult.
        tv_diqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("cityName", cityName);
                // Sends a province-level code: the first two characters of cityCode followed by
                // "0000", so "340104" gives "340000". With no cityCode, or one shorter than two
                // characters, the default "34" also gives "340000".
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
        // Opens the category picker with request code 10 and TAG "1". The chosen id becomes idGZ
        // in onActivityResult.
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
        // The refresh spinner starts 150 px from the top and comes to rest at 240 px.
        swiperefresh.setProgressViewOffset(false, 150, 240);
        reltitle = (RelativeLayout) view.findViewById(R.id.reltitle);
        mListView = (HaoRecyclerView) view.findViewById(R.id.mListView);
        swiperefresh.setColorSchemeResources(R.color.textBlueDark,
                R.color.textBlueDark, R.color.textBlueDark,
                R.color.textBlueDark);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay goes through the handler's message 2222, which resets to
                // page one and reloads it.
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
        // Shown at the bottom while a load-more request runs; loadMoreComplete or loadMoreEnd ends
        // it.
        mListView.setFootLoadingView(progressView);
        // The adapter must exist before setHeaderView, which hands the header to it. It starts
        // with the empty projectList until a reply calls setDatas.
        mAdapter = new MyAdapterProjectList(getActivity(), projectList);
        mListView.setAdapter(mAdapter);
        // The layout has not been measured yet, so this reads 0. The header.post runnable later
        // sets it to 45.
        mViewHeight = viewlayout.getHeight();
        // A fixed 145 is used both as the offset taken off the scroll estimate and as the distance
        // over which the bar fades in.
        mRecyclerHeaderBannerHeight = 145;
        // This must run before header.post below, because it is what creates header.
        setHeaderView(mListView);
        TextView textView = new TextView(getActivity());
        textView.setText("数据加载完啦~");
        // Shown in place of the loading footer once loadMoreEnd signals that there are no more
        // pages.
        mListView.setFootEndView(textView);

        // Load-more waits one second and then sends message 3333, which advances the page.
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
        //RecyclerVIew的滑动监听器
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Worked example: an estimate of 217 minus 145 gives 72. That is below the base of
                // 145, so alpha = 72/145 ≈ 0.50. An estimate of 290 or more reaches the solid
                // state. Until header.post has run, mRecyclerHeaderHeight is 0, so the estimate
                // has no header term.
                int scrollYHeight = getScrollYHeight(true, mRecyclerHeaderHeight) - mRecyclerHeaderBannerHeight;
                int baseHeight = mRecyclerHeaderBannerHeight;
                Log.i("setAlpha", "baseHeight==" + baseHeight);
                Log.i("setAlpha", "scrollYHeight==" + scrollYHeight);
                // Solid state: black title text and a white status bar.
                if (scrollYHeight >= baseHeight) {
                    Log.i("setAlpha", "111111111==" + scrollYHeight);
                    tv_diqu.setTextColor(getResources().getColor(R.color.black));
                    fullScreen(getActivity());
                } else {
                    // Float division. Because scrollYHeight is below baseHeight here, alpha is
                    // under 1. Zero or negative means the list is near the top, and the bar goes
                    // back to its transparent look.
                    float alpha = scrollYHeight / (baseHeight * 1.0f);
                    if (alpha > 0) {
                        tv_diqu.setTextColor(getResources().getColor(R.color.favorite_gallery_des_text));
                        imgLoc.setImageDrawable(getResources().getDrawable(R.drawable.locationhui));
                        imgXiaoxi.setImageDrawable(getResources().getDrawable(R.drawable.messhui));
                        viewlayout.setBackgroundColor(getResources().getColor(R.color.white));
                        fullScreen2(getActivity());
                        // The alpha applies to the whole bar, its title and icons included, over a
                        // white background.
                        viewlayout.setAlpha(alpha);
                    } else {
                        tv_diqu.setTextColor(getResources().getColor(R.color.white));
                        imgXiaoxi.setImageDrawable(getResources().getDrawable(R.drawable.messwhite));
                        imgLoc.setImageDrawable(getResources().getDrawable(R.drawable.locationwhite));
                        viewlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        viewlayout.setAlpha(1);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Runs later on the main thread, after this method has returned. It sets the header height
        // used by the scroll estimate and shows the title bar in its top-of-list look.
        header.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerHeaderHeight = 145;
                mViewHeight = 45;
                imgLoc.setImageDrawable(getResources().getDrawable(R.drawable.nav_location_icon));
                tv_diqu.setTextColor(getResources().getColor(R.color.white));
                viewlayout.setVisibility(View.VISIBLE);
                viewlayout.setAlpha(1);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayout = getActivity().findViewById(R.id.layout);
        mSearchlayout = getActivity().findViewById(R.id.search_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permission checks and location start once per fragment instance here, not each time the
        // view is rebuilt.
        requestEquipmentPerm();
    }

    public void requestEquipmentPerm() {
        // Runtime permissions exist from Android 6.0. Below that, install-time grants apply and
        // location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限 (调用ContextCompat的checkSelfPermission方法)
            // 先判断有没有权限
            //已授权
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Location starts only when all three permissions are already granted.
                initLocation();

            } else {
                //未授权，请求权限 (调用ActivityCompat的requestPermissions方法)
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        EXTERNAL_STORAGE_REQ_DEVICE_CODE);
            }
        } else {
            //6.0以下
            initLocation();
        }
    }

    //初始化定位
    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // Battery_Saving mode together with one-shot mode means the listener is expected to get a
        // single result.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //控制只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Inflated with the list as parent for its layout parameters but not attached, because the
     * adapter places it as its header row. The banner view is looked up inside it.
     */
    private void setHeaderView(RecyclerView view) {
        header = LayoutInflater.from(getActivity()).inflate(R.layout.headview, view, false);
        banner = (Banner) header.findViewById(R.id.banner);
        mAdapter.setHeaderView(header);
    }

    /**
     * Loads banner images through Glide. path is cast to String, so setImages must be given
     * strings, as list_path is.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    /**
     * Asks for the banner ads of provinceName. Each call builds its own OkHttpClient.
     */
    private void getBannerList() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("provincesBelong", provinceName)
                .build();
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/AdConfig/getPersonAd")
                .post(formBody)
                .build();
        final Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run on a background thread. When the fragment is detached,
                // getActivity returns null, and the callback stops before touching any views.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "获取banner失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (getActivity() == null) return;
                Gson gson = new Gson();
                BannerResponse bannerBean = null;
                try {
                    // The body is read once. A parse error is swallowed and leaves bannerBean
                    // null, which the check below then treats as a failure.
                    bannerBean = gson.fromJson(response.body().string(), BannerResponse.class);
                } catch (JsonSyntaxException e) {
                }
                // A reply with no list (an error, an empty or non-JSON body) is a failed load.
                if (bannerBean == null || bannerBean.getResult() == null) {
                    onFailure(call, new IOException("no result list"));
                    return;
                }
                final List<BannerModel> list_banner = bannerBean.getResult();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI updates must run on the main thread because OkHttp callbacks come on
                        // a background thread.
                        mAdapter.notifyDataSetChanged();
                        // Builds the banner from the parsed list on the main thread.
                        initViewbanner(list_banner);
                    }
                });
            }
        });
    }

    /**
     * currentPage is the page sent. Inside the callback that parameter, not the field, decides
     * whether the reply replaces or extends the list and where the end check falls. The limit of
     * 10 matches the page*10 end checks below.
     */
    private void getProjectList(int currentPage, String parentid, String gongzhong, final boolean isClean) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("parentid", parentid)
                .add("parameter", gongzhong)
                .add("page", "" + currentPage)
                .add("limit", "10")
                .build();
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + "/labor/api/BusProject/sProject")
                .post(formBody)
                .build();
        final Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                // The spinners stop as on a reply, and a failed next page is asked for again on
                // the next load.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swiperefresh.setRefreshing(false);
                        mListView.loadMoreComplete();
                        // currentPage here is the request's page. The field goes back one so the
                        // next load-more, which increments first, asks for the same page: if page
                        // 3 fails, the field goes from 3 to 2, and the next load-more sets it to 3
                        // again.
                        if (currentPage > 1) {
                            LoveFragment.this.currentPage--;
                        }
                    }
                });
                // The "request error" image is used only when no rows are held at all. Otherwise
                // the rows already shown stay visible.
                if (projectList == null || projectList.size() == 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view_empty.setVisibility(View.VISIBLE);
                            imgmess.setImageResource(R.drawable.nosign);
                            textmess.setText("请求错误");
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view_empty.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (getActivity() == null) return;
                if (isClean) {
                    // The list the adapter shows is left alone here (off the UI thread); it is
                    // replaced through setDatas below.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                final List<ProjectModel> projectListAdd;
                // If a page-one reply cannot be parsed, the old list is kept and onFailure stops
                // the spinners and may show the error view.
                if (currentPage == 1) {
                    gson = new Gson();
                    ProjectResponse projectResponse = null;
                    try {
                        projectResponse = gson.fromJson(response.body().string(), ProjectResponse.class);
                    } catch (JsonSyntaxException e) {
                    }
                    // A reply with no list (an error, an empty or non-JSON body) is a failed load.
                    if (projectResponse == null || projectResponse.getResult() == null) {
                        onFailure(call, new IOException("no result list"));
                        return;
                    }
                    projectList = projectResponse.getResult();
                } else {
                    Log.i("currentPage", "currentPage==" + currentPage);
                    gson = new Gson();
                    ProjectResponse projectResponse = null;
                    try {
                        projectResponse = gson.fromJson(response.body().string(), ProjectResponse.class);
                    } catch (JsonSyntaxException e) {
                    }
                    if (projectResponse == null || projectResponse.getResult() == null) {
                        onFailure(call, new IOException("no result list"));
                        return;
                    }
                    projectListAdd = projectResponse.getResult();
                    // Later pages append to a copy of the list kept from earlier pages (the
                    // adapter shows that one until setDatas below), so the list holds every page
                    // loaded since the last page-one load.
                    projectList = new ArrayList<>(projectList);
                    projectList.addAll(projectListAdd);
                }

                // Page one ends both the list's refresh state and the swipe spinner.
                if (currentPage == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.refreshComplete();
                            swiperefresh.setRefreshing(false);
                        }
                    });
                    // Fewer rows than page*10 means this was the last page. Page one with 7 rows
                    // gives 7 < 10, so loadMoreEnd; with exactly 10, loadMoreComplete allows
                    // another page. An empty page one calls neither, and the empty view below
                    // takes over.
                    if (projectList.size() < currentPage * 10) {
                        if (projectList.size() != 0) {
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
                    // Later pages compare the size of the whole accumulated list. Page 2 with 10 +
                    // 4 = 14 rows gives 14 < 20, so it ends; 20 rows leave load-more open. This
                    // relies on each earlier page having held exactly 10 rows.
                    if (projectList.size() < currentPage * 10) {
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
                // An empty reply shows the "no data" image, which is distinct from the "request
                // error" image used by onFailure. In both branches the new list is given to the
                // adapter on the UI thread.
                if (projectList == null || projectList.size() == 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view_empty.setVisibility(View.VISIBLE);
                            imgmess.setImageResource(R.drawable.nodata);
                            textmess.setText("暂无数据");
                            mAdapter.setDatas(projectList);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view_empty.setVisibility(View.GONE);
                            mAdapter.setDatas(projectList);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }


            }
        });
    }

    /**
     * Loads the page currently held in currentPage with isClean true. The handler's SET_NEWSLIST
     * case sets it to 1 first.
     */
    private void initData() {
        getProjectList(currentPage, cityCode, idGZ, true);
    }

    /**
     * list_bannerModel keeps the same list the paths come from, so a click position indexes both.
     * list_title stays empty. The calls set style 1, a 3000 ms auto-play delay and indicator
     * gravity 6, and start() comes last.
     */
    private void initViewbanner(List<BannerModel> list_banner) {
        list_path = new ArrayList<>();
        list_bannerModel = new ArrayList<>();
        list_title = new ArrayList<>();
        list_bannerModel = list_banner;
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
        //设置轮播间隔并自动轮播
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                //设置banner点击事件
                .setOnBannerListener(LoveFragment.this)
                //banner设置方法全部调用完毕时最后调用
                .start();
    }

    @Override
    public void OnBannerClick(int position) {
        Log.i("BannerModel", "你点了第" + position + "张轮播图");

        // position indexes list_bannerModel, which initViewbanner fills from the same list as the
        // images. Image type "0" opens its jump URL in WebViewActivity with mode 3; other types do
        // nothing.
        BannerModel bannerModel = list_bannerModel.get(position);
        String type = bannerModel.getImageType();
        if ("0".equals(type)) {
            String jumpUrl = bannerModel.getJumpUrl();
            WebViewActivity.startAc(getActivity(), bannerModel.getTitle(), 3, jumpUrl, "", "", "");
        }
    }

    //更新首页数据
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void userEventBus(MessageEvent userEvent) {
        Log.i("SRTDXTT", "userEventBus");
        // A MessageEvent reloads the list from page one.
        currentPage = 1;
        getProjectList(currentPage, cityCode, idGZ, true);
    }


    /**
     * Used when the title bar is fully shown. From Lollipop on it lays content under the status
     * bar and colours the bar white; on KitKat it only makes the bar translucent.
     */
    private void fullScreen(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();

                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色为白色
                window.setStatusBarColor(Color.WHITE);
                // This second setSystemUiVisibility replaces the flags set just above, leaving the
                // light-status-bar and layout-fullscreen flags. The light flag asks for dark
                // status icons, suited to the white bar.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Follows the same steps as fullScreen but sets a transparent status bar. It is used while the
     * title bar is fading in.
     */
    private void fullScreen2(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();

                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色为透明
                window.setStatusBarColor(Color.TRANSPARENT);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that come back without data are ignored, so the filter and region stay as they
        // were.
        if (data != null) {
            switch (requestCode) {
                // Category picker result: its id becomes the filter, its name is shown with the
                // cancel icon, and the list reloads from page one.
                case 10:
                    String realNameGZ = data.getStringExtra("realName");
                    idGZ = data.getStringExtra("id");
                    String pidGZ = data.getStringExtra("pid");
                    Log.i("Locccsss", "idGZ==" + idGZ);
                    Log.i("Locccsss", "pidGZ==" + pidGZ);
                    tv_gongzhong.setText(realNameGZ);
                    cancelImage.setVisibility(View.VISIBLE);
                    currentPage = 1;
                    getProjectList(currentPage, cityCode, idGZ, true);
                    break;
                // Region search result: pid becomes cityCode and is sent as parentid. The
                // displayed name uses the four-character truncation.
                case 100:
                    String realName = data.getStringExtra("realName");
                    String id = data.getStringExtra("id");
                    String pid = data.getStringExtra("pid");
                    Log.i("Locccsss", "pid==" + pid);
                    Log.i("Locccsss", "id==" + id);
                    if (realName.length() > 4) {
                        tv_diqu.setText(realName.substring(0, 3) + "...");
                    } else {
                        tv_diqu.setText(realName);
                    }
                    currentPage = 1;
                    cityCode = pid;
                    getProjectList(1, pid, idGZ, true);
                    break;

            }
        }
    }

    /**
     * Shows a full-width dialog at the bottom of the screen with a CityPicker. Confirming uses the
     * picker's code as the category filter idGZ, not as the region, and reloads page one with the
     * current cityCode.
     */
    public void dialogStyle(View v) {
        // 自定义的弹出框shape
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

                getProjectList(currentPage, cityCode, idGZ, true);
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.setCanceledOnTouchOutside(true);

        d.setContentView(vv);
        // The layout parameters are read after setContentView. A view inflated with no parent has
        // none until it is added to the dialog's content.
        ViewGroup.LayoutParams layoutParams = vv.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels; // 设置宽度充满屏幕
        vv.setLayoutParams(layoutParams);

        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
    }
}
