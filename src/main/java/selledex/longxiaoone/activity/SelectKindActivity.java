/*
 * Lets the user pick work kinds from a list fetched from the server, then hands the picks back to
 * the caller, while also showing the current location on a button. The vertical tab strip and the
 * ViewPager both come from the top-level kinds (pid "0"), and a tab's index is also its page
 * index. Each page is a Fragment_pro_type, which calls process() back with a picked kind. Each
 * pick becomes a removable chip, stored under a running itemId in two maps that share keys. Saving
 * returns those picks under "orderinfo" with result code 100, and location fixes reach the button
 * label through mHandler on the main thread.
 */
package selledex.longxiaoone.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.KindModel;
import selledex.longxiaoone.bean.SerializableMap;
import selledex.longxiaoone.event.request.KindResponse;
import selledex.longxiaoone.fragment.Fragment_pro_type;
import selledex.longxiaoone.tool.Utils;

/** @description 工种选择页面
 */

public class SelectKindActivity extends FragmentActivity implements AMapLocationListener,Fragment_pro_type.FragmentInteraction {
    // 右边的ImageView
    private ImageView iv_right;
    // ScrollView的高度
    private int scrollViewHeight = 0;
    // ScrollView高度的一半
    private int scrollViewMiddle = 0;
    // 当前所在Item位置
    private int currentItem = 0;

    /**
     * Shows "正在定位.." until a fix arrives; tapping it opens SearchActivity so an area can be picked
     * by hand.
     */
    private Button button_loc;
    // 导航栏的TextView项
    private TextView[] toolsTextViews;

    /**
     * Both are set only by mHandler's fix branch and read by the location button's click; they
     * stay null until the first successful fix.
     */
    private String cityName;
    private String cityCode;
    // 装有条目布局的ViewPager
    private ViewPager shop_pager;
    // ViewPager的适配器
    private ShopAdapter shopAdapter;
    // 导航栏的ScrollView
    private ScrollView scrollView;
    // 导航栏ScrollView中的条目布局
    private View[] views;
    /**
     * tv_del is made visible once a chip exists and hidden when the last chip is removed; tv_right
     * is the save button.
     */
    private TextView tv_del;
    private TextView tv_right;
    private TextView tv_shell;
    private LinearLayout ll_content_edit_redab2;
    private LayoutInflater inflater;

    /**
     * listKind holds every kind from the server reply; listKindOne holds only the top-level ones,
     * in server order, and gives the tab and page order.
     */
    public KindModel kindModel = new KindModel();
    public List<KindModel> listKind;
    public List<KindModel> listKindOne;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * conditions (itemId to chip layout) and mapKinds (itemId to picked kind) are always put into
     * and removed from together, so they keep the same key set.
     */
    HashMap<Integer,LinearLayout> conditions = new HashMap<Integer,LinearLayout>();
    HashMap<Integer,KindModel> mapKinds = new HashMap<Integer,KindModel>();
    HashMap<Integer,KindModel> mapKindsget = new HashMap<Integer,KindModel>();

    //当前生成view的ID号，每添加一个后+1
    private int itemId = 0;

    //单选还是多选
    private boolean isSingle;

    private Intent alarmIntent = null;
    private PendingIntent alarmPi = null;
    private AlarmManager alarm = null;

    private List<KindModel> listadd = new ArrayList<>();
    // 显示的bean数组的size，删除后，自动-1， 添加时候自动+1的机制
    private int position = 0;

    // 收到定时广播时重新开始定位
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOCATION") && locationClient != null) {
                locationClient.startLocation();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chip container and tv_del are looked up before getData runs, because getData
        // rebuilds preselected chips into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b);
        iv_right = (ImageView) findViewById(R.id.rightview);
        iv_right.setImageResource(R.drawable.savepng);
        iv_right.setVisibility(View.GONE);
        ll_content_edit_redab2 = (LinearLayout) findViewById(R.id.kindAllSelect);
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_del = (TextView) findViewById(R.id.del);
        tv_right = (TextView) findViewById(R.id.shell);
        tv_right.setVisibility(View.VISIBLE);
        button_loc = (Button) findViewById(R.id.loacationname);
        button_loc.setText("正在定位..");
        tv_title.setText("工种选择");
        scrollView = (ScrollView) findViewById(R.id.tools_scrlllview);
        // The adapter is created here but attached only in initPager after the reply arrives,
        // because its page count reads listKindOne.
        shopAdapter = new ShopAdapter(getSupportFragmentManager());
        inflater = LayoutInflater.from(this);
        //初始化client，设置定位监听并开始定位
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        // The listener and option object must already be set, since startLocation applies the
        // option and starts the client.
        startLocation();


        // initData only enqueues the request; getData then runs at once, so isSingle is known
        // before any page fragment is built.
        initData();
        getData();



        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pick is refused with a toast and the activity stays open.
                if (mapKinds.size()==0) {
                    Toast.makeText(SelectKindActivity.this, "请选择至少一个工种", Toast.LENGTH_SHORT).show();
                }else{

                    //--------------------------点击保存，传参数-----------------
                    SerializableMap tmpmap = new SerializableMap();
                    Log.i("iv_add", "保存的时候" + mapKinds.size());
                    tmpmap.setMap(mapKinds);
                    //将map数据添加到key-value中
                    Intent mIntent = new Intent();
                    Bundle bundle = new Bundle();
                    // The same "orderinfo" key that getData reads, so a caller can pass the result
                    // back in to reopen with these picks.
                    bundle.putSerializable("orderinfo", tmpmap);
                    mIntent.putExtras(bundle);
                    //返回结果码100和所选工种数据
                    setResult(100, mIntent);
                    finish();
                }
            }
        });



        button_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查询页面
                Bundle bundle = new Bundle();
                bundle.putString("cityName", cityName);
                // Default province prefix when there is no fix yet. The code sent is the first two
                // digits plus "0000": for example, adcode "340104" becomes "340000". An adcode
                // shorter than two characters throws inside substring, so "34" stays and "340000"
                // is sent.
                String code = "34";
                if(cityCode!=null) {
                    try {
                        code = cityCode.substring(0, 2);
                    } catch (StringIndexOutOfBoundsException e) {

                    }
                }
                bundle.putString("cityCode", code+"0000");
                Intent intent = new Intent();
                // The extra key is spelled "bundele"; SearchActivity has to read the same key.
                intent.putExtra("bundele", bundle);
                intent.setClass(SelectKindActivity.this, SearchActivity.class);
                // Request code 100 is the one onActivityResult handles.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Expects getExtras() to be non-null with a TAG string; it is called on every onCreate.
     */
    private void getData() {
        //------------------------填默认数据-------------------------------
        Bundle bundle = this.getIntent().getExtras();
        // TAG "2" means multiple choice with preselected kinds, and "1" means single choice. Any
        // other value leaves isSingle false and loads nothing.
        if("2".equals(bundle.getString("TAG"))){

            isSingle=false;
            SerializableMap  serializableMap = (SerializableMap) bundle.get("orderinfo");
            if(serializableMap != null){

                // Preselected kinds from the caller go through createCondition, so they get fresh
                // itemId keys. The keys from the passed-in map are not kept.
                mapKindsget = serializableMap.getMap();
                if(mapKindsget!=null) {
                    for (KindModel value : mapKindsget.values()) {
                        Log.i("kindvalue", "name==" + value.getRealName());
                        // Each preselected kind is rebuilt as a chip with the same steps as a pick
                        // made on a page.
                        createCondition(value, value.getRealName(),value.getId(),value.getPid());
                    }
                }
            }
//            -----------------------默认数据完毕------------------------------

        }else if("1".equals(bundle.getString("TAG"))){
            isSingle=true;
        }
    }
    /**
     * The interval string is a fixed "5", so setInterval receives 5L.
     */
    private void initOption() {
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        //设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
        String strInterval = "5";
        if (!TextUtils.isEmpty(strInterval)) {
            locationOption.setInterval(Long.valueOf(strInterval));
        }
    }

    /**
     * Only request code 100 is handled. A null data intent, as when the search page returns
     * without a result, leaves the label unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(null !=data) {
            switch (requestCode) {
                case 100:
                    String realName = data.getStringExtra("areaName");
                    String id = data.getStringExtra("parentId");
                    String depict = data.getStringExtra("depict");
                    // An area picked by hand stays: no later fix overwrites it.
                    locationClient.stopLocation();
                    // Only the label changes; cityName and cityCode keep the last fix's values, so
                    // the next search still sends that fix's province code.
                    button_loc.setText(realName);

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Applies the options, starts the client, then posts what 0 so the label shows "正在定位...". The
     * repeating alarm is set only when alarm is non-null: the first run comes after 2000 ms, then
     * every alarmInterval * 5000 = 25000 ms.
     */
    private void startLocation() {
        initOption();
        // 设置定位参数
        int alarmInterval = 5;
        String str = "5";
        if (!TextUtils.isEmpty(str)) {
            alarmInterval = Integer.parseInt(str);
        }

        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        mHandler.sendEmptyMessage(0);
        if (alarm!=null) {
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000,
                    alarmInterval * 5000, alarmPi);
        }
    }


    //返回
    public void back(View view){
        finish();
    }
    public boolean onKeyDown(int i,KeyEvent event) {
        // Only Back finishes the activity; other keys, such as volume keys, leave it open.
        if (i == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // super still runs after finish(), so the default key handling also happens.
        return super.onKeyDown(i, event);
    }

    /**
     * Returns the full kind list, non-top-level kinds included. Before the reply it is the empty
     * list made in initData, and the reply replaces it.
     */
    public List<KindModel> getList() {
        return listKind;
    }

    /**
     * Sends an empty form POST for the kind list. OkHttp runs the callbacks on a background
     * thread, so every view change is posted back with runOnUiThread.
     */
    private void initData() {
        // The lists are created before the request so that getList and the adapter never see null,
        // even if the request fails.
        listKind = new ArrayList<KindModel>();
        listKindOne = new ArrayList<KindModel>();

        //1.构造出OKhttpClient()对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //2.创建Request
        RequestBody formBody = new FormBody.Builder().build();
        final Request request = new Request.Builder()
                .url(ConstantUrl.yuming+ "/labor/api/PersonType/select")
                .post(formBody)
                .build();
        //3.创建Call
        final Call mcall = mOkHttpClient.newCall(request);
        //4.请求加入调度

        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络请求失败
                    SelectKindActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SelectKindActivity.this,"种类数据获取失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                KindResponse kindResponse = null;
                try {
                    // The body is read once. Malformed JSON is caught and leaves kindResponse
                    // null, which the check below treats as a failure.
                    kindResponse = gson.fromJson(response.body().string(), KindResponse.class);
                } catch (JsonSyntaxException e) {
                }
                // An error reply carries no kind list; it is handled as a failed request.
                if (kindResponse == null || kindResponse.getResult() == null) {
                    onFailure(call, null);
                    return;
                }
                // Assigned on the callback thread; the UI runnable posted next reads it only after
                // this assignment.
                listKind=kindResponse.getResult();

                SelectKindActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showToolsView must run first: it fills listKindOne, which the adapter's
                        // getCount reads when initPager attaches it.
                        showToolsView(listKind);
                        initPager();
                    }
                });




            }
        });


    }

    //填入导航栏ScrollView
    private void showToolsView(List<KindModel> listKind) {
        // Keeps server order. For example, pids "0", "5", "0" put items 0 and 2 into listKindOne
        // as tabs 0 and 1.
        for(int i=0;i<listKind.size();i++){
            if("0".equals(listKind.get(i).getPid())){
                listKindOne.add(listKind.get(i));
            }
        }
        // 得到导航栏ScrollView的内容LinearLayout
        LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.tools);
        toolsTextViews = new TextView[listKindOne.size()];
        views = new View[listKindOne.size()];
        for (int i = 0; i < listKindOne.size(); i++) {
            View view = inflater.inflate(R.layout.item_b_top_nav_layout, null);
            // The view id is the tab index, and toolsItemListener uses it directly as the page
            // number.
            view.setId(i);
            view.setOnClickListener(toolsItemListener);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(listKindOne.get(i).getRealName());
            toolsLayout.addView(view);
            toolsTextViews[i] = textView;
            views[i] = view; // 添加到Item项
        }
        // Index 0 is the first top-level kind; with none there is no tab to colour.
        if (listKindOne.size() > 0) {
            // Tab 0 is highlighted at the start to match currentItem's starting value of 0.
            changeTextColor(0); // 改变颜色
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the client stops further location callbacks into this activity.
        super.onDestroy();
        // 销毁定位客户端
        locationClient.onDestroy();
    }

    // 导航栏条目的点击监听事件
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting the page fires onPageSelected, which updates the tab colour and scroll
            // position.
            shop_pager.setCurrentItem(v.getId()); // 设置点击的导航标签所在页（文本）
        }
    };


    //装ViewPager
    private void initPager() {
        shop_pager = (ViewPager) findViewById(R.id.goods_pager);
        shop_pager.setAdapter(shopAdapter);
        shop_pager.setOnPageChangeListener(onPageChangeListener); // 设置ViewPager页面监听事件
    }

    //定位结果回调
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Only successful fixes (error code 0) are forwarded. mHandler was created on the main
        // thread, so the label update runs there.
        if (null != loc && loc.getErrorCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }
    /* 消息处理 */
    Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                //开始定位
                case 0:
                    button_loc.setText("正在定位...");
                    break;
                // 定位完成
                case 1:
                    // what 1 always carries a non-null AMapLocation with a fix, because
                    // onLocationChanged drops null results and failures.
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // The formatted string is only logged; the label is built from the separate
                    // fields below.
                    String result = Utils.getLocationStr(loc);

                    Log.i("Location","result=="+result);
                    String provinceName =  loc.getProvince();
                    cityName =  loc.getCity();
                    String districtName = loc.getDistrict();
                    // The adcode is kept for the location button, which sends only its first two
                    // digits.
                    cityCode = loc.getAdCode();

                    button_loc.setText(provinceName+cityName+districtName);
                    break;
            }
        }
    };


    //ViewPager的适配器，每个一级工种对应一个fragment
    private class ShopAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {

            // One page per top-level kind; it is zero until the reply fills listKindOne.
            return listKindOne.size();
        }
        public ShopAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int index) {
            // A fresh fragment gets the kind's pid, name and id plus the choice mode. Only
            // top-level kinds are paged, so pid is always "0" here.
            Fragment fragment = new Fragment_pro_type();
            Bundle bundle = new Bundle();
            String pid = listKindOne.get(index).getPid();
            String name = listKindOne.get(index).getRealName();
            String id = listKindOne.get(index).getId();
            bundle.putString("pid", pid);
            bundle.putString("name", name);
            bundle.putString("id", id);
            // isSingle is fixed when the fragment is built. getData has already set it, because
            // this runs only after onCreate returns.
            bundle.putBoolean("isSingle", isSingle);

            fragment.setArguments(bundle);

            return fragment;
        }

    }
    @Override
    public void process(KindModel kindModel) {
        Log.i("process","str=="+kindModel.getRealName());
        Log.i("process","str=="+kindModel.getId());
        if (mapKinds!=null) {
            //单选只能选定一个
            if (isSingle){
                if (mapKinds.size()>=1) {
                    Toast.makeText(SelectKindActivity.this, "只能选择唯一工种", Toast.LENGTH_SHORT).show();
                    return;
                }

            }else{
                if (mapKinds.size()>=6){
                    Toast.makeText(SelectKindActivity.this, "不能超过六个工种", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // containsValue relies on KindModel equality, which compares ids.
            if (!mapKinds.containsValue(kindModel)) {
                createCondition(kindModel, kindModel.getRealName(),kindModel.getId(),kindModel.getPid());
            }else{
                Toast.makeText(SelectKindActivity.this, "已经选择过该工种", Toast.LENGTH_SHORT).show();
            }
        }

    }
    //状态布局填充，然后创建condition条件(一个conditon布局、一个bean数组)
    private void createCondition(final KindModel kindModel,String realName,String id,String pid){
        LinearLayout ll_limit = (LinearLayout) View.inflate(this, R.layout.itembuttonnew, null);
        TextView tv_text = (TextView) ll_limit.findViewById(R.id.btnview);
        TextView tv_text2 = (TextView) ll_limit.findViewById(R.id.btnview2);
        tv_text.setText(realName);
        tv_text2.setText(id);

        // The tag holds this chip's key. itemId only ever grows, so keys are never reused: add A
        // (0) and B (1), remove A, and the next pick gets 2.
        tv_text.setTag(itemId);//设置标记为“当前生成的ID号”
        Log.i("SSSSSDDD", "itemId==" + listadd.size());

        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field and reads the clicked chip's own key from its tag.
                int itemId = (Integer) v.getTag();
                ll_content_edit_redab2.removeView(conditions.get(itemId));
                conditions.remove(itemId);
                mapKinds.remove(itemId);
                if(mapKinds.size()==0){
                    tv_del.setVisibility(View.GONE);
                };
                // position tracks the chip count, so the next chip is inserted right after the
                // existing ones.
                position--;

            }
        });
        conditions.put(itemId, ll_limit);//存放到条件线性布局集合中
        mapKinds.put(itemId,kindModel);//存放到bean布局集合中
        if(mapKinds.size()>0){
            tv_del.setVisibility(View.VISIBLE);
        };
        // With two chips present, position is 2 and the new chip goes to index 2, after them.
        ll_content_edit_redab2.addView(ll_limit,position);
        position++;
        itemId++;
    }
    /**
     * Runs the same save steps as tv_right's listener: refuse an empty pick, otherwise return the
     * map with code 100.
     */
    public void rightIcon(View view){
        if (mapKinds.size()==0) {
            Toast.makeText(this, "请选择至少一个工种", Toast.LENGTH_SHORT).show();
        }else{

            //--------------------------点击保存，传参数-----------------
            SerializableMap tmpmap = new SerializableMap();
            Log.i("iv_add", "保存的时候" + mapKinds.size());
            tmpmap.setMap(mapKinds);
            //将map数据添加到key-value中
            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderinfo", tmpmap);
            mIntent.putExtras(bundle);
            //返回结果码100和所选工种数据
            setResult(100, mIntent);
            finish();

        }
    }



    // ViewPager的页面切换监听事件
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pageIndex) {

            // Setting the page only when it differs stops a second page change from being
            // triggered.
            if (shop_pager.getCurrentItem() != pageIndex) {
                shop_pager.setCurrentItem(pageIndex); // 设置滑动第几页
            }
            // Recolouring and scrolling happen only when the page really changed from currentItem.
            if (currentItem != pageIndex) {
                changeTextColor(pageIndex); // 变色
                changeTextLocation(pageIndex); // 移动指示标签
            }
            currentItem = pageIndex;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    // 改变点击项的文本颜色
    private void changeTextColor(int id) {
        // Resets every tab to the plain style, then highlights tab id; id must be a valid index
        // into toolsTextViews.
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != id) { // 非点击的项
                toolsTextViews[i].setBackgroundResource(R.color.my_text_colorbg);
                toolsTextViews[i].setTextColor(0xff707070);
            }
        }
        // 点击的项
        toolsTextViews[id].setBackgroundResource(android.R.color.white);
        toolsTextViews[id].setTextColor(0xFFFF5151);
    }
    // 移动指示标签，使点击项目居中
    private void changeTextLocation(int clickPosition) {
        // views[clickPosition].getTop()：当前Item离ScrollView顶部的距离
        // getViewheight(views[clickPosition])/2： 自身高度的一半
        // getScrollViewMiddle()：ScrollView高度的一半
        // 整个公式：点击项的位置在ScrollView的哪里，就应该移动到在ScrollView的中间
        int x = views[clickPosition].getTop() - getScrollViewMiddle()
                + getViewheight(views[clickPosition]) / 2;
        scrollView.smoothScrollTo(0, x); // 平滑滚动
    }


    // 获取ScrollView的一半高度
    private int getScrollViewMiddle() {
        // Zero means not measured yet, so the value is recomputed until layout gives a non-zero
        // height and is then cached.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }

    // 获取ScrollView的布局高度
    private int getScrollViewheight() {
        // Cached the same way; it reads 0 before the ScrollView has been laid out.
        if (scrollViewHeight == 0) {
            scrollViewHeight = scrollView.getBottom() - scrollView.getTop();
        }
        return scrollViewHeight;
    }

    // 获取View的高度
    private int getViewheight(View view) {
        // Uses the laid-out bounds, so the result is 0 before layout.
        return view.getBottom() - view.getTop();
    }
}
