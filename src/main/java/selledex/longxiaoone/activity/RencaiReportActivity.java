/*
 * Lets a user publish a talent listing. It shows the stored name, phone and age, loads job kinds
 * from the server as removable rows, fixes the user's area by location or by hand, and posts it
 * all in one form. Location fixes go from onLocationChanged through mHandler, which sets cityName,
 * cityAddress and cityCode on the main thread. A repeating alarm broadcasts "LOCATION" so
 * alarmReceiver restarts the location client. conditions and mapKinds share itemId keys and change
 * together; picking an area by hand (request 100) stops locating, and onDestroy releases the
 * client, alarm and receiver.
 */
package selledex.longxiaoone.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.KindModel;
import selledex.longxiaoone.bean.SerializableMap;
import selledex.longxiaoone.event.request.ApiResponse;
import selledex.longxiaoone.event.request.WorklistResponse;
import selledex.longxiaoone.tool.Utils;
import selledex.longxiaoone.view.PrompfDialog;

/*
* 发布人才界面
* */
public class RencaiReportActivity extends BaseActivity implements AMapLocationListener {
    private ImageView iv_add;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private TextView tv_report;
    private TextView tv_locat;
    /**
     * Holds one inflated row per chosen job kind; rows are inserted at index position, and
     * getIdStr reads their hidden id text views.
     */
    private LinearLayout ll_content_edit_redab2;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_age;
    private ImageView refresh_logo;
    private Button button_loc;//定位按钮
    private EditText editTextreduce;
    PrompfDialog locationDialog;
    /**
     * cityName, cityAddress and cityCode are written by a location fix, by a manual area pick, or
     * by either button of the location-failed dialog; publishing is refused while cityCode or
     * cityAddress is null.
     */
    private String cityName;
    private String cityAddress;
    private String cityCode;
    private String pid;
    /**
     * Maps each row's itemId to its row view; getIdStr iterates this map to build the id list that
     * is sent.
     */
    HashMap<Integer, LinearLayout> conditions = new HashMap<>();
    /**
     * Next key handed out by createCondition; it only grows, except when onActivityResult request
     * 10 resets it to 0 after clearing both maps.
     */
    int itemId = 0;
    /**
     * Insert index for the next row, kept equal to the number of rows: createCondition adds one
     * and each row delete takes one away.
     */
    private int position = 0;
    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    // 声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    private Intent alarmIntent = null;
    private PendingIntent alarmPi = null;
    private AlarmManager alarm = null;
    /**
     * Uses the same itemId keys as conditions, so one delete clears both; the whole map goes to
     * SelectKindActivity as the current selection.
     */
    private HashMap<Integer, KindModel> mapKinds = new HashMap<>();//已选工种
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rencaireport);
        // FindView must run before startLocation, because startLocation sends message 0 at once
        // and the handler writes into button_loc.
        FindView();
        // 初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());

        // 设置定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 时间设置
        // 创建Intent对象，action为LOCATION
        alarmIntent = new Intent();
        alarmIntent.setAction("LOCATION");
        // 定义一个PendingIntent对象，PendingIntent.getBroadcast包含了sendBroadcast的动作。
        // 也就是发送了action 为"LOCATION"的intent
        IntentFilter iFilter = new IntentFilter();
        // Request code 0 and flags 0; this alarmPi is the one the alarm fires and the one
        // cancelled later in onActivityResult and onDestroy.
        alarmPi = PendingIntent.getBroadcast(RencaiReportActivity.this, 0, alarmIntent, 0);
        // AlarmManager对象,注意这里并不是new一个对象，Alarmmanager为系统级服务
        alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 动态注册一个广播
        IntentFilter filter = new IntentFilter();
        // 设置广播的Action
        filter.addAction("LOCATION");
        // 注册广播
        registerReceiver(alarmReceiver, filter);
        // The receiver is registered just above, so alarm ticks from this call already reach
        // alarmReceiver.
        startLocation();

    }

    /**
     * 设置相关参数
     */
    private void initOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        /**
         * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
         * 注意：只有在高精度模式下的单次定位有效，其他方式无效
         */
        locationOption.setGpsFirst(false);
        /**
         * 设置发送定位请求的时间间隔
         * 连续定位最低时间间隔为1000ms([1s=1000ms])，如果设置为其他小于1000ms的数字，默认会使用1000ms
         */
        String strInterval = "500000";
        // strInterval is a fixed non-empty string, so this branch always runs and sets 500000 ms,
        // that is 500 s between continuous fixes.
        if (!TextUtils.isEmpty(strInterval)) {
            locationOption.setInterval(Long.valueOf(strInterval));
        }
    }

    /**
     * 开始定位
     */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    private void startLocation() {
        // 设置相关参数
        initOption();
        // str is fixed at "5", so alarmInterval ends at 5 either way.
        int alarmInterval = 5;
        String str = "5";
        if (!TextUtils.isEmpty(str)) {
            alarmInterval = Integer.parseInt(str);
        }
        // 设置定位参数
        locationClient.setLocationOption(this.locationOption);
        // 启动定位
        locationClient.startLocation();
        // 显示正在定位
        mHandler.sendEmptyMessage(0);
        // 开启定时器，20s后开始，每隔一定时间发起一次定位请求
        if (alarm != null) {
            // ELAPSED_REALTIME_WAKEUP uses time since boot and wakes the device; the first
            // "LOCATION" broadcast comes 20000 ms from now, then every 5 * 5000 = 25000 ms, each
            // one making alarmReceiver restart the client.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 20000,
                    alarmInterval * 5000, alarmPi);
        }
    }
    /**
     * Created as a field of the activity, so it binds to the main looper; location callbacks post
     * here so fields and views change only on the main thread.
     */
    Handler mHandler = new Handler(){
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:   // 开始定位
                    button_loc.setText("正在定位...");
                    break;
                case 1:   // 获取到定位结果
                    // Reached only for fixes with error code 0, sent by onLocationChanged;
                    // setNeedAddress(true) in initOption is what fills the province, city,
                    // district, address and ad code read here.
                    AMapLocation loc = (AMapLocation) msg.obj;
                    String result = Utils.getLocationStr(loc);
                    Log.i("Location", "result==" + result);
                    String provinceName = loc.getProvince();
                    cityName = loc.getCity();
                    cityAddress = loc.getAddress();
                    String districtName = loc.getDistrict();
                    cityCode = loc.getAdCode();

                    // The button shows province, city and district joined with no separator;
                    // cityAddress, not this text, is what gets posted.
                    button_loc.setText(provinceName + cityName + districtName);
                    break;
                case 2:
                    Toast.makeText(RencaiReportActivity.this, "停止定位", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        };
    };
    private void FindView() {
        button_loc =(Button)findViewById(R.id.loacationname);
        button_loc.setText("正在定位..");
        refresh_logo = (ImageView) findViewById(R.id.refresh_logo);
        refresh_logo.setVisibility(View.GONE);
        iv_back = (ImageView) findViewById(R.id.btn_back);
        iv_add = (ImageView) findViewById(R.id.addBut);
        tv_locat = (TextView) findViewById(R.id.location);
        tv_locat.setVisibility(View.VISIBLE);
        tv_report = (TextView) findViewById(R.id.main_btn_report);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_age = (TextView) findViewById(R.id.tv_age);
        editTextreduce = (EditText) findViewById(R.id.et_reduce);
        // The introduction is limited to 20 characters as typed.
        editTextreduce.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        ll_content_edit_redab2 = (LinearLayout)findViewById(R.id.layaddbtn);
        iv_right = (ImageView) findViewById(R.id.rightview);//右侧图标
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("人才发布");
        // Name, phone and age come from preference storage, looked up by the token stored for the
        // current user id; the same three texts are later posted as the listing's details.
        tv_name.setText(preferenceStorageService.getUsernamenew(preferenceStorageService.getToken(preferenceStorageService.getUserId())));
        tv_tel.setText(preferenceStorageService.getMobilenew(preferenceStorageService.getToken(preferenceStorageService.getUserId())));
        tv_age.setText(preferenceStorageService.getAgenew(preferenceStorageService.getToken(preferenceStorageService.getUserId())));
        iv_right.setVisibility(View.GONE);
        // Starts an asynchronous load, so kind rows appear only after the server answers.
        queryKindData();
        refresh_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown only after a manual area pick; this click rebuilds the same client,
                // option, alarm intent and receiver setup as onCreate and starts locating again,
                // so later fixes overwrite the picked area.
                refresh_logo.setVisibility(View.GONE);
                tv_locat.setVisibility(View.VISIBLE);
                locationClient = new AMapLocationClient(RencaiReportActivity.this);

                // 设置定位参数
                locationOption = new AMapLocationClientOption();
                // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
                // 设置定位监听
                locationClient.setLocationListener(RencaiReportActivity.this);
                // 时间设置
                // 创建Intent对象，action为LOCATION
                alarmIntent = new Intent();
                alarmIntent.setAction("LOCATION");
                // 定义一个PendingIntent对象，PendingIntent.getBroadcast包含了sendBroadcast的动作。
                // 也就是发送了action 为"LOCATION"的intent
                IntentFilter iFilter = new IntentFilter();
                alarmPi = PendingIntent.getBroadcast(RencaiReportActivity.this, 0, alarmIntent, 0);
                // AlarmManager对象,注意这里并不是new一个对象，Alarmmanager为系统级服务
                alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // 动态注册一个广播
                IntentFilter filter = new IntentFilter();
                // 设置广播的Action
                filter.addAction("LOCATION");
                // 注册广播
                registerReceiver(alarmReceiver, filter);
                startLocation();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection is wrapped in SerializableMap so it can travel in the
                // Bundle under "orderinfo", with TAG "2".
                SerializableMap tmpmap = new SerializableMap();
                tmpmap.setMap(mapKinds);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("TAG", "2");
                bundle.putSerializable("orderinfo", tmpmap);
                intent.putExtras(bundle);
                intent.setClass(RencaiReportActivity.this, SelectKindActivity.class);
                // Request code 10 is handled in onActivityResult, which replaces every row with
                // the returned selection.
                startActivityForResult(intent,10);
            }
        });
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getIdStr reads the rows before the area check, so its prompt about an empty kind
                // id can appear even when publishing then stops for a missing area.
                String idStr=getIdStr();
                String name=tv_name.getText().toString();
                String tel=tv_tel.getText().toString();
                String age=tv_age.getText().toString();
                String reduce = editTextreduce.getText().toString();
                if (cityCode == null || cityAddress == null) {
                    Toast.makeText(RencaiReportActivity.this, "选择地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gotopublic(name,tel,age,idStr,reduce);
            }
        });
        button_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("cityName", cityName);
                // Sends only the first two digits of the area code padded with "0000"; for
                // example, cityCode "340100" gives "340000". With no code, or one shorter than two
                // characters (the caught exception), the default "34" gives "340000".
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
                intent.setClass(RencaiReportActivity.this, SearchActivity.class);
                // Request code 100 is handled in onActivityResult, which stores the picked area
                // and stops locating.
                startActivityForResult(intent, 100);
            }
        });
    }
    private void queryKindData() {
        OkHttpClient mOkHttpClient=new OkHttpClient();
        // The form body is empty; the caller is identified only by the token header.
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request=new Request.Builder().url(ConstantUrl.yuming+"/labor/api/BusProject/sPerson")
                .post(formBody)
                .addHeader("token", preferenceStorageService.getToken(preferenceStorageService.getUserId()))
                .build();
        Call mcall= mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 回调在子线程，界面操作切回主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RencaiReportActivity.this,"", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                // Read and parsed on the OkHttp worker thread; only the view work below is moved
                // to the main thread.
                final WorklistResponse worklistResponse = gson.fromJson(response.body().string(), WorklistResponse.class);
                final List<KindModel> listkind=worklistResponse.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result list means the server sent no kinds, so its message is
                        // shown instead of building rows.
                        if (listkind != null) {
                            initview(listkind);
                        } else {
                            Toast.makeText(RencaiReportActivity.this, worklistResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    private void initview(final List<KindModel> listkind){

        // Each kind from the server gets a row through createCondition, which also records it in
        // mapKinds and conditions.
        for (int i = 0; i < listkind.size(); i++) {
            final KindModel kind = listkind.get(i);
            createCondition(kind, kind.getRealName(), kind.getId(), kind.getPid());

        }
    }
    /**
     * Posts every field as one form; the job kinds go as the comma-joined string from getIdStr,
     * and the area as cityAddress and cityCode.
     */
    private void Gotopublic(final String name, String tel, String age, String idStr, final String reduce) {
        OkHttpClient mOkHttpClient=new OkHttpClient();
        // cityAddress and cityCode are filled only by a location fix, a manual pick, or the
        // fallback dialog; the publish tap asks for an area while they are still empty.
        RequestBody formBody = new FormBody.Builder()
                .add("title","人才发布")
                .add("userId",preferenceStorageService.getUserId())
                .add("introduce",reduce)
                .add("userName",name)
                .add("tel",tel)
                .add("address",cityAddress)
                .add("parentid",cityCode)
                .add("personTypeId",idStr)
                .build();
        Request request=new Request.Builder().url(ConstantUrl.yuming +"/labor/api/PersonInfo/iPersonInfo")
                .post(formBody)
                .addHeader("token", preferenceStorageService.getToken(preferenceStorageService.getUserId()))
                .build();
        Call mcall= mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 回调在子线程，界面操作切回主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RencaiReportActivity.this,"", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                final ApiResponse apiResponse = gson.fromJson(response.body().string(), ApiResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status is compared as the string "200"; on success the server message is
                        // shown and the screen closes, otherwise only the message is shown and the
                        // user stays.
                        if ("200".equals(apiResponse.getStatus())) {
                            Toast.makeText(RencaiReportActivity.this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(RencaiReportActivity.this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理选择工种和选择地区的结果
        if (data != null) {
            // data is null when the opened screen returns without a result intent, and then
            // nothing changes.
            switch (requestCode) {
                case 10:
                    SerializableMap serializableMap= (SerializableMap) data.getExtras().get("orderinfo");
                    HashMap<Integer, KindModel> mapKindsback=serializableMap.getMap();
                    //记录选中的分类列表
                    conditions.clear();
                    mapKinds.clear();
                    ll_content_edit_redab2.removeAllViews();
                    position = 0;
                    itemId = 0;
                    // The returned map's own keys are dropped; each entry gets a new itemId from
                    // createCondition, in the map's iteration order.
                    Iterator<Map.Entry<Integer, KindModel>> it = mapKindsback.entrySet().iterator();
                    //向map里添加item
                    while (it.hasNext()) {
                        Map.Entry<Integer, KindModel> entry = it.next();
                        KindModel value = entry.getValue();
                        createCondition(value,value.getRealName(), value.getId(), value.getPid());
                    }
                    break;
                case 100:
                    // Once an area is picked by hand, the location client, the alarm and its receiver
                    // are stopped so later fixes cannot overwrite the chosen area.
                    alarm.cancel(alarmPi);
                    if (locationClient != null) {
                        // 销毁定位客户端
                        locationClient.onDestroy();
                        locationClient = null;
                        locationOption = null;
                    }
                    if (alarmReceiver != null) {
                        unregisterReceiver(alarmReceiver);
                        alarmReceiver = null;
                    }
                    String depictName = data.getStringExtra("depictName");
                    String id = data.getStringExtra("id");
                    // The picked area's "pid" and full name replace the located area code and
                    // address. The refresh icon is then shown so the user can switch back to locating.
                    cityCode = data.getStringExtra("pid");
                    cityAddress = data.getStringExtra("depict");
                    button_loc.setText(depictName);
                    refresh_logo.setVisibility(View.VISIBLE);
                    tv_locat.setVisibility(View.GONE);
                    break;
            }
        }
    }
    public void back(View view) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the location client, cancels the alarm and unregisters the receiver when the
        // screen closes, so no later result or alarm tick reaches this activity.
        alarm.cancel(alarmPi);
        if (locationClient != null) {
            // 销毁定位客户端
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }
    }
    /**
     * Inflates one removable row for a job kind, puts its name in the visible text and its id in a
     * second text that getIdStr reads, and stores the row and model under the same itemId.
     */
    private void createCondition(KindModel kindModel,String realName, String id, String pid) {
        LinearLayout ll_limit = (LinearLayout) View.inflate(this,
                R.layout.itembutton2, null);
        TextView tv_text = (TextView) ll_limit.findViewById(R.id.btnview);//标题
        TextView tv_text2 = (TextView) ll_limit.findViewById(R.id.btnview2);//工种id
        tv_text.setText(realName);
        tv_text2.setText(id);
        ImageView iv_del_item = (ImageView) ll_limit.findViewById(R.id.delect);
        // The tag carries this row's itemId, so the delete handler finds its entries even after
        // other rows are removed.
        iv_del_item.setTag(itemId);
        iv_del_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the row by key and removes it from the layout and both maps, keeping
                // them in step.
                int itemId = (Integer) v.getTag();
                ll_content_edit_redab2.removeView(conditions.get(itemId));
                conditions.remove(itemId);
                mapKinds.remove(itemId);
                // Lowering position keeps it equal to the row count; for example, with three rows
                // position is 3, and after one delete it is 2, so the next row is added at index
                // 2, the end.
                position--;
            }
        });
            conditions.put(itemId, ll_limit);
            mapKinds.put(itemId, kindModel);
        // Rows are added at index position, which equals the current row count, so each new row
        // goes to the end.
        ll_content_edit_redab2.addView(ll_limit, position);
        position++;
        itemId++;
    }
    /*
    * 获得标签
    * */
    public String getIdStr() {
        // Joins the id text of every row with commas, in the HashMap's iteration order; for
        // example, rows with ids "3" and "7" give "3,7", and no rows give "".
        String ids = "";
        Set<Entry<Integer, LinearLayout>> items = conditions.entrySet();
        Iterator<Entry<Integer, LinearLayout>> iter = items.iterator();
        while (iter.hasNext()) {
            Entry<Integer, LinearLayout> entry = iter.next();
            LinearLayout layout = entry.getValue();
            TextView ed_low = (TextView) layout.findViewById(R.id.btnview2);
            String s2 = ed_low.getText().toString().trim();
            // An empty id only raises a prompt; the loop goes on and the empty text is still
            // joined into the result.
            if(TextUtils.isEmpty(s2)){
                Toast.makeText(this, "请选择工种", Toast.LENGTH_SHORT).show();
            }
            // The first id starts the string; each later one is added after a comma, so the result
            // has no leading or trailing comma.
            if ("".equals(ids)) {
                ids = s2;
            } else {
                ids += ("," + s2);
            }
        }
        return ids;
    }
    /**
     * 定位结果回调，重写onLocationChanged方法
     * 当启动定位后，定位结果通过这个方法进行回调
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // A null result is ignored. Error code 0 is a usable fix handed to the handler; any other
        // code opens the location-failed dialog.
        if (null != loc) {
            //解析定位结果
            if(loc.getErrorCode() == 0) {
                // obtainMessage reuses a pooled Message; the fix rides in obj for handler case 1
                // to read.
                Message msg = mHandler.obtainMessage();
                msg.obj = loc;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }else{
                showLocationDialog(this);
            }
        }
    }
    /**
     * 监听广播
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only the "LOCATION" action restarts locating, and only while the client exists; once
            // the client is destroyed and nulled, alarm ticks do nothing here.
            if (intent.getAction().equals("LOCATION")) {
                // 到达定时时间，开始定位
                if (locationClient != null) {
                    // 进行定位
                    locationClient.startLocation();
                }
            }
        }
    };
    public void showLocationDialog(Context context) {
        // The dialog is built once and kept in locationDialog; later failures just show the same
        // instance again.
        if (locationDialog == null) {
            locationDialog = new PrompfDialog(context,
                    R.style.transparentFrameWindowStyle, "确定", "取消",
                    "定位失败,请打开定位权限", "同城劳务");
            locationDialog.setCanceledOnTouchOutside(false);
            locationDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {

                @Override
                public void dismiss() {
                }

                @Override
                public void BtnYesOnClickListener(View v) {
                    // Either button applies the same fixed fallback area code and address, so
                    // publishing can go ahead without a fix.
                    cityCode = "340100";
                    cityAddress = "安徽省合肥市";
                    button_loc.setText("合肥市");
                    locationDialog.dismiss();
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API level 9 up, the app's details settings page is opened by action and
                    // package URI; the lower branch names the settings activity directly.
                    if (Build.VERSION.SDK_INT >= 9) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent
                        .setData(Uri.fromParts("package","selledex.longxiaoone", null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName","selledex.longxiaoone");
                    }
                    // FLAG_ACTIVITY_NEW_TASK is set above so the settings page starts in its own
                    // task from this context.
                    context.startActivity(localIntent);
                }

                @Override
                public void BtnCancelOnClickListener(View v) {
                    locationDialog.dismiss();
                    // Cancel applies the same fallback area as the confirm button but opens no
                    // settings page.
                    cityCode = "340100";
                    cityAddress = "安徽省合肥市";
                    button_loc.setText("合肥市");


                }
            });
            locationDialog.getWindow().setGravity(Gravity.CENTER);
            locationDialog.show();
        } else {
            locationDialog.show();
        }
    }
}
