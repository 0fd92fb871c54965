/*
 * Runs the app's main screen: five bottom tab buttons switch among five fragments that share one
 * container, showing the chosen one and hiding the rest. Tabs two to four, and the report button,
 * first check that the user is logged in or has finished their profile, and send them to the login
 * or profile screen otherwise. On create it asks for the runtime permissions it lacks, and on each
 * resume it may show an update dialog that downloads a new APK through the system download
 * service. It also handles an EventBus refresh message, a press-back-twice exit, and touch
 * listeners that other code registers.
 */
package selledex.longxiaoone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.app.AppApplication;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.EventBusS;
import selledex.longxiaoone.bean.MyDataModel;
import selledex.longxiaoone.event.request.MydataResponse;
import selledex.longxiaoone.fragment.CircleFragment;
import selledex.longxiaoone.fragment.IndexFragment;
import selledex.longxiaoone.fragment.LoveFragment;
import selledex.longxiaoone.fragment.MapFragment;
import selledex.longxiaoone.fragment.PersonFragment;
import selledex.longxiaoone.tool.MoreWindow;
import selledex.longxiaoone.utils.ApkUpdateUtils;
import selledex.longxiaoone.view.PrompfDialog;

public class MainActivitytest extends BaseActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private String[] titles = new String[]{"新闻资讯","人才搜索","项目预约","个人中心"};
    private int[] images = new int[]{R.drawable.icon_index_selector,R.drawable.icon_map_selector,R.drawable.icon_love_selector
            ,R.drawable.icon_person_selector};
    /**
     * currentIndex is the tab just chosen and oldIndex the tab on screen; both index into views
     * and fragments, and after each switch they are equal, so a click that picks no new tab
     * changes nothing.
     */
    private int currentIndex = 0;
    private int oldIndex = 0;

    private IndexFragment indexFragment;
    private MapFragment mapFragment;
    private LoveFragment loveFragment;
    private PersonFragment personFragment;
    private CircleFragment circleFragment;
    private ViewPager adapter;
    private List<Fragment> list;
    private Bundle savedState;
    /**
     * fragments and views must keep the same order (0 news, 1 search, 2 booking, 3 circle, 4
     * personal centre), because showCurrentFragment uses one index for both lists.
     */
    private List<Fragment> fragments;
    private List<View> views;
    private static int TAB_MARGIN_DIP = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made anew below, so the saved ones are not restored beside them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registration here is paired with the unregister in onDestroy; if that call were left
        // out, the bus would keep sending events to a destroyed activity.
        EventBus.getDefault().register(this);
        savedState = savedInstanceState;
        // On API 23 and above this may open the system permission prompt, and the answer arrives
        // later in onRequestPermissionsResult while setup below goes on.
        checkPermission();
        // Views and fragments are built on a fresh start and when state is restored alike.
        initFragments();

        initViews();

    }
    /**
     * EventBus runs this on the main thread, so indexFragment can touch its views directly; any
     * message text other than "getDataSet" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventBackground(EventBusS event) {
        if ("getDataSet".equals(event.getMsg())) {
            Log.i("SSSDDCX","开始调用刷新");
            indexFragment.setChannelView();
        }
    }

    public void setView(MyDataModel dataModel) {




    }

    /**
     * 获取个人中心信息
     */
    private void getDataMine(){
        // Sends an asynchronous GET to the base URL plus the member-data path, with the token of
        // the stored user id in a "token" header; both callbacks run on an OkHttp worker thread,
        // so UI work is posted with runOnUiThread.
        OkHttpClient mOkHttpClient=new OkHttpClient();
        final Request request=new Request.Builder()
                .url(ConstantUrl.yuming+"/labor/api/MemberUser/queryMyData")
                .addHeader("token", BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))
                .build();
        Call mcall=mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivitytest.this,"获取消息失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.d("kwwl", "response.code()==" + response.code());
                Log.d("kwwl", "response.body()==" + response.body());
                Gson gson = new Gson();
                final MydataResponse mydataResponse = gson.fromJson(response.body().string(), MydataResponse.class);
                // 成功
                if ("200".equals(mydataResponse.getStatus())) {
                    final MyDataModel dataModel = mydataResponse.getResult();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setView(dataModel);
                        }
                    });


                } else if ("304".equals(mydataResponse.getStatus())) {
                } else if ("300".equals(mydataResponse.getStatus())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivitytest.this,mydataResponse.getMessage(),Toast.LENGTH_SHORT).show();
                        }});


                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops further events reaching this instance.
        EventBus.getDefault().unregister(this);
    }

    private ImageView iv_report;

    private RelativeLayout news,rencai,circle,xiangm,mine;

    private void initViews() {
        iv_report= (ImageView) findViewById(R.id.report);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        news= (RelativeLayout) findViewById(R.id.newsr);
        rencai= (RelativeLayout) findViewById(R.id.rencai);
        circle= (RelativeLayout) findViewById(R.id.gongyouc);
        xiangm= (RelativeLayout) findViewById(R.id.xiangm);
        mine= (RelativeLayout) findViewById(R.id.mine);
        // Three outcomes: logged in with a finished profile opens the report screen; logged in
        // without one shows the profile prompt; not logged in opens the login screen.
        iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果已登录
                if(preferenceStorageService.isLogin()){
                    if(preferenceStorageService.getWanshanTag(preferenceStorageService.getToken(preferenceStorageService.getUserId()))){
                        Intent reportIntent=new Intent();
                        reportIntent.setClass(MainActivitytest.this, XiangmReportActivity.class);
                        startActivity(reportIntent);
                    }else{

                        // An open prompt is dismissed before showziliaoDialog shows the same
                        // instance again, so the dialog never stacks on itself.
                        if(logOutDialog!=null){
                            logOutDialog.dismiss();
                            showziliaoDialog(MainActivitytest.this);
                        }else{
                            showziliaoDialog(MainActivitytest.this);
                        }

                    }
                }else {
                    Intent intent=new Intent();
                    intent.setClass(MainActivitytest.this,LoginActivity.class);
                    startActivity(intent);
                }




            }
        });
        news.setOnClickListener(this);
        rencai.setOnClickListener(this);
        xiangm.setOnClickListener(this);
        mine.setOnClickListener(this);
        circle.setOnClickListener(this);
        // The first tab starts selected to match oldIndex 0 and the index fragment that
        // initFragments shows.
        news.setSelected(true);


        // Order is news, rencai, xiangm, circle, mine, which matches fragments, not the order the
        // click listeners are set in.
        views=new ArrayList<View>();
        views.add(news);
        views.add(rencai);
        views.add(xiangm);
        views.add(circle);
        views.add(mine);


    }

    private void initFragments() {
        indexFragment = new IndexFragment();
        mapFragment = new MapFragment();
        loveFragment = new LoveFragment();
        personFragment = new PersonFragment();
        circleFragment = new CircleFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(indexFragment);
        fragments.add(mapFragment);
        fragments.add(loveFragment);
        fragments.add(circleFragment);
        fragments.add(personFragment);


        // Only the first three fragments are added here; circleFragment and personFragment are
        // added by showCurrentFragment the first time their tab is chosen.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content, indexFragment)
                .add(R.id.content, mapFragment)
                .add(R.id.content, loveFragment)

                .hide(mapFragment)
                .hide(loveFragment)
                .show(indexFragment)

                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The update dialog shows on every resume while the flag equals 1, because viewShow reuses
        // the same dialog.
        if(AppApplication.isUpdate==1){
            Log.i("UPDATEQ","upadteas");
            viewShow();
        }
        //如果未登录
        if(!preferenceStorageService.isLogin()){
            // This runs on every resume, so returning here while still logged out opens the login
            // screen again.
            Intent intent=new Intent();
            intent.setClass(MainActivitytest.this,LoginActivity.class);
            startActivity(intent);
        }

    }
    public Dialog selectorDialog;
    /**
     * selectorDialog is built once per Activity, so later calls re-show the same dialog.
     */
    public void viewShow(){
        //如果对话框为空
        if(selectorDialog==null){
            View view= LayoutInflater.from(this).inflate(R.layout.alertupdate,null);
            selectorDialog=new Dialog(this,R.style.Translucent_NoTitle);
            selectorDialog.setContentView(view);
            LinearLayout lin= (LinearLayout) view.findViewById(R.id.lin_text);
            Button toUpdate= (Button) view.findViewById(R.id.shengji);
            toUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectorDialog.dismiss();
                    UpdateApk(AppApplication.UpdateUrl);
                }
            });
            // The text is split on the full-width semicolon into one TextView per part, the first
            // part with a leading space; with this fixed text there is no semicolon, so one line
            // is added.
            String updateContent="有新版本";
            if(!"".equals(updateContent)){
                String listcontent[]=updateContent.split("；");
                for(int i=0;i<listcontent.length;i++){
                    TextView tv=new TextView(this);
                    if(i==0){
                        tv.setText(" "+listcontent[i]);
                    }else{
                        tv.setText(listcontent[i]);
                    }

                    lin.addView(tv);
                }
            }
            selectorDialog.show();
        }else{
            selectorDialog.show();
        }
    }

    /**
     * 判断系统下载服务是否可用
     */
    private boolean canDownloadState() {
        try {
            // Returns true unless the download provider's enabled setting is 2, 3 or 4; if the
            // lookup throws, for example because the package is absent, the trace is printed and
            // it returns false.
            int state = this.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state != 2 && state != 3 && state != 4) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private void UpdateApk(String url){
        //判断是否开启下载服务
        if (!canDownloadState()) {
            // When downloads are off, the user gets a toast and the provider's settings page, and
            // nothing is downloaded until they tap update again.
            Toast.makeText(MainActivitytest.this,"下载服务不用,请您启用",Toast.LENGTH_SHORT).show();
            showDownloadSetting();
        }else{
            // The app name from resources is passed to the download helper with the URL set in
            // AppApplication.
            ApkUpdateUtils.download(MainActivitytest.this,url,getResources().getString(R.string.app_name));
        }

    }
    private  void showDownloadSetting() {
        String packageName = "com.android.providers.downloads";
        // The app-details screen of the download provider package lets the user turn the service
        // back on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        if (intentAvailable(intent)) {
            startActivity(intent);
        }
    }
    private boolean intentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        // Gives true if at least one activity can handle the intent, so showDownloadSetting never
        // starts an intent no app can handle and simply does nothing otherwise.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    //更多框
    MoreWindow mMoreWindow;
    private void showMoreWindow(View view) {

        // The window is built and initialised once, then reused; later calls only show it anchored
        // at the given view.
        if (mMoreWindow == null) {

            mMoreWindow = new MoreWindow(this);

            mMoreWindow.init();
        }

        mMoreWindow.showMoreWindow(view, 100);
    }

    private boolean isMenuSelect = false;

    @Override
    public void onClick(View view) {
        // An id that matches no case, or a gated tab whose checkPer fails, leaves currentIndex at
        // its old value, so showCurrentFragment below makes no change.
        switch (view.getId()) {
            case R.id.newsr: // 新闻资讯
                currentIndex = 0;
                break;


            case R.id.rencai:// 人才搜索

                // Only these three tabs are gated by the profile check; news and the personal
                // centre open without it.
                if(checkPer()){
                    currentIndex = 1;
                }

                break;
            case R.id.xiangm:// 项目预约
                if(checkPer()){
                    currentIndex=2;
                }

                break;
            case R.id.gongyouc: // 公游程
                if(checkPer()){
                    currentIndex = 3;
                }

                break;
            case R.id.mine: // 个人中心
                currentIndex =4;
                break;

            default:
                break;
        }
        // Every tab click clears the report button's selected state and the menu flag, even when
        // the tab does not change.
        iv_report.setSelected(false);
        isMenuSelect = false;
        showCurrentFragment(currentIndex);
    }

    /**
     * Looks up the profile-finished flag by the stored user's token; when it is false it opens
     * WanshanActivity and returns false, so the caller keeps the current tab.
     */
    private boolean checkPer(){
        //判断是否完善资料
        if(!preferenceStorageService.getWanshanTag(preferenceStorageService.getToken(preferenceStorageService.getUserId()))){
            Intent intent=new Intent();
            intent.setClass(MainActivitytest.this,WanshanActivity.class);
            startActivity(intent);
            return false;

        }else{
            return true;
        }
    }
    private void showCurrentFragment(int currentIndex) {
        // Clicking the tab already shown does nothing; otherwise selection moves in views, and one
        // transaction hides the old fragment and shows the new one.
        if (currentIndex != oldIndex) {
            views.get(oldIndex).setSelected(false);
            views.get(currentIndex).setSelected(true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fragments.get(oldIndex));
            // A fragment is added to the container only on its first display; later switches only
            // hide and show it, so its state stays.
            if (!fragments.get(currentIndex).isAdded()) {
                ft.add(R.id.content, fragments.get(currentIndex));
            }
            ft.show(fragments.get(currentIndex)).commit();
            oldIndex = currentIndex;
        }
    }
    /*
     * 将触摸事件分发给已注册的监听器
     * */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each registered listener sees every touch event before normal dispatch; their return
        // values are ignored, so they can watch but never consume events.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // The list keeps duplicates, and remove drops only the first match, so each register call
        // needs its own unregister.
        onTouchListeners.add(myOnTouchListener);
    }
    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }
    public interface MyOnTouchListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }
    /**
     * 6.0以上获取权限【定位】【电话】【存储】【相机】
     */

    private static final int ALL=125;
    /**
     * On API 23 and above it collects only the seven permissions not yet granted and asks for all
     * of them in one request with code ALL; below that, or when all are granted, nothing is
     * requested.
     */
    private void checkPermission(){
        ArrayList<String> sList=new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                sList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                sList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                sList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                sList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                sList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                sList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                sList.add(Manifest.permission.CALL_PHONE);
            }
            if(sList.size()!=0){
                requestPermissions(sList.toArray(new String[sList.size()]), ALL);
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ALL:
                // Only the first result is checked: e.g. if location is granted and the camera
                // denied, no dialog appears, while a denial of the first permission asked shows
                // the hint.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view = View.inflate(this, R.layout.dailog_hint_two, null);
                    TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
                    TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                    TextView tv_look = (TextView) view.findViewById(R.id.tv_look);
                    View V_view = view.findViewById(R.id.V_view);
                    tv_hint.setText("权限被拒绝后可在权限管理中重新添加");
                    tv_look.setText("确定");
                    tv_cancel.setVisibility(View.GONE);
                    V_view.setVisibility(View.GONE);
                    tv_look.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                    // The dialog can't be cancelled by back or an outside touch, so it closes only
                    // through its single confirm button.
                    builder.setCancelable(false);
                    builder.setView(view);

                    // alertDialog is set here, before any click can happen, so the confirm handler
                    // above dismisses this dialog.
                    alertDialog = builder.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private AlertDialog alertDialog;

    /**
     * Reaches the TabLayout's private "mTabStrip" field by reflection to get the LinearLayout that
     * holds the tab views, then gives each tab a fixed size and a left padding based on screen
     * width.
     */
    public static void setIndicator(Context context,TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout)tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // One WRAP_CONTENT params object is set on the TabLayout and on every child, so the fixed
        // height and width set inside the loop are replaced by these shared params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tabs.setLayoutParams(params);
        // padding为像素值 左上右下
        int i=0;
        Resources res =context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int width = dm.widthPixels;//屏幕宽度
        // For a 1080-pixel-wide screen: setsize is 54 and half is 540, so left paddings are 54 for
        // tab 0, 77 for tab 1 (540/7), 260 for tab 2 (1080/4-10) and 66 for tab 3 (120-54).
        int setsize=width/20;//设置平均值

        int half=width/2;
        Log.i("widthvv===","width=="+width);



        for ( i = 0; i < llTab.getChildCount(); i++)
        {

            View child = llTab.getChildAt(i);

            child.getLayoutParams().height=50;
            child.getLayoutParams().width=80;

            // Tabs at index 4 and above get no padding change; every tab gets 10 pixels of top
            // padding, and tab 3 also gets 10 on the right.
            if(i==1){
                child.setPadding(half/7, 10, 0, 0);
            }else if(i==0){
                child.setPadding(setsize,10,0,0);
            }else if(i==2){
                child.setPadding(width/4-10,10,0,0);
            }else if(i==3){
                child.setPadding(width/9-setsize,10,10,0);
            }

            child.setLayoutParams(params);
            child.invalidate();
        }
    }





    /**
     * The context must be an Activity, since the cast is needed to reach its WindowManager; the
     * metrics are filled from the default display.
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }



    public static float getPXfromDP(float value, Context context)
    {
        // Converts density-independent pixels to pixels with the context's display density; e.g.
        // 11 dp at density 2.0 gives 22.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // exitTime starts at 0, so the first back press always shows the toast and records the
            // time; a second press within 2000 ms finishes and exits, and a later one just shows
            // the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出APP", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                finish();
                // System.exit ends the whole process, not just this activity, after finish.
                System.exit(0);

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    PrompfDialog logOutDialog,loginDialog;
    public void showziliaoDialog(Context context) {
        // The prompt is built once and reused; it can't be closed by a touch outside it, so the
        // user must choose go-to-profile or close.
        if (logOutDialog == null) {

            logOutDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "去完善", "关  闭","您需要完善您的基本资料","同城劳务");

            logOutDialog.setCanceledOnTouchOutside(false);
            logOutDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
                @Override
                public void dismiss() {
                }

                @Override
                public void BtnYesOnClickListener(View v) {
                    logOutDialog.dismiss();
                    Intent intent=new Intent();
                    intent.setClass(MainActivitytest.this, WanshanActivity.class);
                    startActivity(intent);

                }

                @Override
                public void BtnCancelOnClickListener(View v) {

                    logOutDialog.dismiss();
                }
            });
            logOutDialog.getWindow().setGravity(Gravity.CENTER);
            logOutDialog.show();

        } else {
            logOutDialog.show();
        }
    }
    /**
     * Same build-once pattern as showziliaoDialog, but the confirm button opens the login screen.
     */
    public void showloginDialog(Context context) {
        if (loginDialog == null) {

            loginDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "去登录", "关  闭","请先登录","同城劳务");
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
                @Override
                public void dismiss() {
                }

                @Override
                public void BtnYesOnClickListener(View v) {
                    loginDialog.dismiss();
                    Intent intent=new Intent();
                    intent.setClass(MainActivitytest.this, LoginActivity.class);
                    startActivity(intent);

                }

                @Override
                public void BtnCancelOnClickListener(View v) {

                    loginDialog.dismiss();
                }
            });
            loginDialog.getWindow().setGravity(Gravity.CENTER);
            loginDialog.show();

        } else {
            loginDialog.show();
        }
    }

    /**
     * Builds a layout listener that pads contentView's bottom by how much of the screen the
     * visible window frame leaves out, such as the area under a soft keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView,final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                final int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                // e.g. a screen height of 1920 with the visible frame ending at 1200 gives diff
                // 720, so the bottom padding becomes 720; padding is set only when it differs,
                // which avoids extra layout passes.
                final int diff = height - r.bottom;
                if (diff != 0) {
                    if (contentView.getPaddingBottom() != diff) {
                        contentView.setPadding(0, 0, 0, diff);
                    }
                } else {
                    if (contentView.getPaddingBottom() != 0) {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };



    }
}
