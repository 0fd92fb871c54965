/*
 * Collects and publishes a project posting that is paid for through WeChat. Name, phone and age
 * come from stored preferences, the place comes from a one-shot AMap fix, the failure dialog's
 * defaults or the city chooser, and the trade rows come from the kind chooser or the city picker
 * dialog. On publish, the form is posted with the stored token, and a "200" reply is turned into a
 * WeChat PayReq. The rows are tracked in two maps that share itemId keys and in a position
 * counter. An EventBus MessageEvent closes the screen, so registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package selledex.longxiaoone.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.KindModel;
import selledex.longxiaoone.bean.MessageEvent;
import selledex.longxiaoone.bean.OrderBean;
import selledex.longxiaoone.bean.PayModerl;
import selledex.longxiaoone.bean.SerializableMap;
import selledex.longxiaoone.tool.Utils;
import selledex.longxiaoone.tool.utils.DialogThridUtils;
import selledex.longxiaoone.view.PrompfDialog;
import selledex.longxiaoone.view.city.CityPicker;

/**
 * 项目发布
 */
public class XiangmReportActivity extends BaseActivity {
    /**
     * Request code shared by requestEquipmentPerm and onRequestPermissionsResult, which uses it to
     * recognise the answer to this screen's permission request.
     */
    public static final int EXTERNAL_STORAGE_REQ_DEVICE_CODE = 111;
    private ImageView iv_back;
    private ImageView iv_add;
    private EditText editTextreduce;
    private EditText editproname;

    private LinearLayout ll_content_edit_redab2;
    private View workingAge_view;
    private PopupWindow popupWindow;
    private EditText edWorkingAge;
    private NumberPicker numberPicker;
    private Button submit_workingAge;
    private TextView tv_report;
    PrompfDialog locationDialog;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_age;
    private ImageView iv_right;
    private TextView tv_title;
    private Dialog mDialog;
    private IWXAPI msgApi;
    private ImageView refresh_logo;
    private Button button_loc;
    private TextView tv_locat;
    private int workingAge = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectreport);
        // Must run after setContentView, because every findViewById here needs the inflated
        // layout.
        FindView();
        // kind_list holds the ids of added rows, joined with no separator; dialogStyle checks it
        // before adding a row so the same code isn't added twice.
        kind_list = "";
        initNumberPicker();
        requestEquipmentPerm();
        // Needed for userEventBus to be called; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // The same app id is later written into every PayReq that msgApi.sendReq hands to WeChat.
        msgApi = WXAPIFactory.createWXAPI(this, ConstantUrl.payappid);
        msgApi.registerApp(ConstantUrl.payappid);
    }

    /**
     * 6.0以上定位权限
     */
    public void requestEquipmentPerm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three permissions must already be granted to start locating at once; if any one
            // is missing, all three are requested again.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, EXTERNAL_STORAGE_REQ_DEVICE_CODE);
            }
        } else {
            initLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_DEVICE_CODE:
                // Granted or not, location starts: without the permissions it fails and the
                // failure dialog offers the default city and the settings page.
                initLocation();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void initLocation() {
        // Each call builds a new client; results reach mLocationListener, which either hands them
        // to mHandler or opens the failure dialog.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // One-shot mode, so the listener gets a single result per startLocation.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationOption.setInterval(2000);
        mLocationClient.startLocation();
    }


    private void FindView() {
        button_loc = (Button) findViewById(R.id.loacationname);
        // Placeholder text until mHandler, the failure dialog or the city chooser writes a place
        // name here.
        button_loc.setText("正在定位..");
        refresh_logo = (ImageView) findViewById(R.id.refresh_logo);
        // The refresh icon stays hidden until a place is chosen by hand in onActivityResult case
        // 100, which also hides tv_locat.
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
        editTextreduce.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editproname = (EditText) findViewById(R.id.et_name_pro);
        ll_content_edit_redab2 = (LinearLayout) findViewById(R.id.layaddbtn);
        iv_right = (ImageView) findViewById(R.id.rightview);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("项目发布");
        iv_right.setVisibility(View.GONE);
        // Name, phone and age are read from preferences keyed by the token of the stored user id;
        // publishing refuses the form while any of them is empty.
        tv_name.setText(preferenceStorageService.getUsernamenew(preferenceStorageService.getToken(preferenceStorageService.getUserId())));
        tv_tel.setText(preferenceStorageService.getMobilenew(preferenceStorageService.getToken(preferenceStorageService.getUserId())));
        tv_age.setText(preferenceStorageService.getAgenew(preferenceStorageService.getToken(preferenceStorageService.getUserId())));

        //添加工种
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current rows' KindModels go to the chooser wrapped in SerializableMap, and
                // onActivityResult case 10 rebuilds every row from the map it returns.
                SerializableMap tmpmap = new SerializableMap();
                tmpmap.setMap(mapKinds);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("TAG", "2");
                bundle.putSerializable("orderinfo", tmpmap);
                intent.putExtras(bundle);
                intent.setClass(XiangmReportActivity.this, SelectKindActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        //发布项目
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Element 0 is the comma-joined trade ids and element 1 is the generated
                // description text; both are built from the rows currently on screen.
                List<String> idStr = getIdStr();
                String name = tv_name.getText().toString();
                String tel = tv_tel.getText().toString();
                String age = tv_age.getText().toString();
                String reduce = editTextreduce.getText().toString();
                String proName = editproname.getText().toString();
                //判断输入值是否为"",地区是否已选
                if (!"".equals(name) && !"".equals(tel) && !"".equals(age) && !"".equals(proName) && cityCode != null && cityAddress != null) {
                    // The wait dialog is closed in onResponse and in onFailure.
                    mDialog = DialogThridUtils.showWaitDialog(XiangmReportActivity.this, "支付中...", false, true);
                    // Argument order matters: element 0 goes in as personTypeId and element 1 as
                    // content.
                    Gotopublic(name, tel, age, idStr.get(0), reduce, idStr.get(1), proName);
                } else {
                    Toast.makeText(XiangmReportActivity.this, "输入完整信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        button_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("cityName", cityName);
                // The chooser gets a province-level code made of the first two characters of
                // cityCode plus "0000"; for example, "340100" gives "340000". With no cityCode, or
                // one shorter than two characters (the exception is swallowed), it falls back to
                // "34".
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
                intent.setClass(XiangmReportActivity.this, SearchActivity.class);
                // The chosen place comes back in onActivityResult case 100.
                startActivityForResult(intent, 100);
            }
        });

    }

    /*
   *显示数据
   *
   */
    private void initview(List<KindModel> listkind) {
        // Each row's id is appended to kind_list and a row is added through createCondition, so
        // position and itemId advance once per entry.
        for (int i = 0; i < listkind.size(); i++) {
            KindModel kind = listkind.get(i);
            kind_list = kind_list + kind.getId();
            createCondition(kind, kind.getRealName(), kind.getId(), kind.getPid());
        }
    }

    private void Gotopublic(String name, String tel, String age, String idStr, String reduce, String content, String proName) {
        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Map<String, String> params = new HashMap<>();
        params.put("title", proName);
        params.put("userId", preferenceStorageService.getUserId());
        params.put("introduce", reduce);
        params.put("userName", name);
        params.put("tel", tel);
        // cityAddress and cityCode come from the location fix, the failure dialog's defaults, or
        // the city chooser. The publish tap refuses the form while they are still null.
        params.put("address", cityAddress);
        params.put("parentid", cityCode);
        params.put("personTypeId", idStr);
        params.put("content", content);
        Request request = null;
        try {
            // The body is the form string from getRequestData, sent as UTF-8 bytes, and the token
            // header is read the same way as the profile fields.
            request = new Request.Builder()
                    .url(ConstantUrl.yuming + "/labor/api/BusProject/iProject")
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), getRequestData(params).toString().getBytes("UTF-8")))
                    .addHeader("token", preferenceStorageService.getToken(preferenceStorageService.getUserId()))
                    .build();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //建立联系 创建回调实体

        Call mcall = mOkHttpClient.newCall(request);
        // enqueue runs the call on an OkHttp background thread, so both callbacks below must not
        // touch views directly.
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            DialogThridUtils.closeDialog(mDialog);
                        }
                        Toast.makeText(XiangmReportActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The wait dialog is closed before the body is parsed, whatever the status turns
                // out to be.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            DialogThridUtils.closeDialog(mDialog);
                        }
                    }
                });
                Gson gson = new Gson();
                // The body is read once, in full, on the background thread; the parsed result is
                // final so the UI runnables can use it.
                final PayModerl apiResponse = gson.fromJson(response.body().string(), PayModerl.class);

                // The status is compared as the string "200"; any other value shows the server's
                // message instead.
                if ("200".equals(apiResponse.getStatus())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OrderBean orderBean = apiResponse.getResult();
                            // The app id and partner id are fixed values, while prepay id, nonce,
                            // timestamp and signature come from the server's order. "Sign=WXPay"
                            // is the fixed package value that WeChat app payment uses.
                            final PayReq req = new PayReq();
                            req.appId = ConstantUrl.payappid;
                            req.partnerId = ConstantUrl.businessid;
                            req.prepayId = orderBean.getPrepayId();
                            req.nonceStr = orderBean.getNonceStr();
                            req.timeStamp = orderBean.getTimeStamp();
                            req.packageValue = "Sign=WXPay";
                            req.sign = orderBean.getPaySign();
                            // The request goes to WeChat only when a prepay id is present; an
                            // empty or null one gives the duplicate-order toast instead.
                            if (orderBean.getPrepayId() != null && !"".equals(orderBean.getPrepayId())) {
                                // The screen is not closed here; it closes only when a
                                // MessageEvent reaches userEventBus.
                                msgApi.sendReq(req);
                            } else {
                                Toast.makeText(XiangmReportActivity.this, "订单号重复，请联系客服！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(XiangmReportActivity.this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is ignored, so coming back from a chooser without a result changes
        // nothing.
        if (data != null) {
            switch (requestCode) {
                //工种
                case 10:
                    SerializableMap serializableMap = (SerializableMap) data.getExtras().get("orderinfo");
                    HashMap<Integer, KindModel> mapKindsback = serializableMap.getMap();
                    // The rows are rebuilt from scratch: both maps, the layout and both counters
                    // are reset, so new itemId keys start at 0. The returned map's own keys are
                    // ignored, and rows are added in that map's iteration order.
                    conditions.clear();
                    mapKinds.clear();
                    ll_content_edit_redab2.removeAllViews();
                    position = 0;
                    itemId = 0;
                    Iterator<Map.Entry<Integer, KindModel>> it = mapKindsback.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, KindModel> entry = it.next();
                        KindModel value = entry.getValue();
                        createCondition(value, value.getRealName(), value.getId(), value.getPid());
                    }
                    break;
                case 100:

                    //定位
                    if (null != mLocationClient) {
                        // Releases the location client once a place is chosen by hand; only
                        // initLocation creates a new one.
                        mLocationClient.onDestroy();
                        mLocationClient = null;
                        mLocationOption = null;
                    }

                    String depictName = data.getStringExtra("depictName");
                    String id = data.getStringExtra("id");
                    String pid = data.getStringExtra("pid");
                    // The chosen entry's pid becomes cityCode, which is later sent as "parentid", and
                    // its full name the address.
                    cityCode = pid;
                    cityAddress = data.getStringExtra("depict");
                    button_loc.setText(depictName);


                    // After a manual choice, the refresh icon is shown and the location label is
                    // hidden, the reverse of the state FindView sets up.
                    refresh_logo.setVisibility(View.VISIBLE);
                    tv_locat.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /*
 *
 * 支付成功后提示并关闭页面
 */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void userEventBus(MessageEvent userEvent) {
        // Any MessageEvent posted while this screen is registered shows the success toast and
        // closes the screen; the event's content is not read.
        Toast.makeText(XiangmReportActivity.this, "项目发布成功", Toast.LENGTH_LONG).show();
        finish();
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the AMap client if location was started and not already released by a manual
        // city choice.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationClient = null;
        }
    }

    /**
     * Index at which the next row is inserted into the layout. Adding increments it and deleting
     * decrements it, so it tracks the row count and new rows go at the end.
     */
    private int position = 0;
    /**
     * Both maps share itemId keys: conditions holds each row's view for getIdStr and for deleting,
     * and mapKinds holds its KindModel, which is passed back to the kind chooser.
     */
    HashMap<Integer, RelativeLayout> conditions = new HashMap<>();
    private HashMap<Integer, KindModel> mapKinds = new HashMap<>();

    /**
     * Key given to the next row. It only grows, except when onActivityResult case 10 resets it, so
     * a deleted row's key is never reused before that.
     */
    int itemId = 0;

    private void createCondition(KindModel kindModel, String realName, String id, String pid) {
        // Inflates one trade row; the name and id are stored in two TextViews, which getIdStr
        // reads back later.
        final RelativeLayout ll_limit = (RelativeLayout) View.inflate(this, R.layout.itembutton, null);
        // The field is overwritten for every row, so it always refers to the most recently created
        // row's count field.
        edWorkingAge = (EditText) ll_limit.findViewById(R.id.edWorkingAge);
        final TextView tv_text = (TextView) ll_limit.findViewById(R.id.btnview);
        final TextView tv_text2 = (TextView) ll_limit.findViewById(R.id.btnview2);
        tv_text.setText(realName);
        tv_text2.setText(id);
        edWorkingAge.setInputType(InputType.TYPE_CLASS_NUMBER);

        ImageView iv_del_item = (ImageView) ll_limit.findViewById(R.id.delect);
        // The tag carries this row's key, so the delete listener removes the right view and map
        // entries even after other rows have gone.
        iv_del_item.setTag(itemId);
        iv_del_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the key from the clicked view's tag; the local shadows the itemId field.
                final int itemId = (int) v.getTag();
                ll_content_edit_redab2.removeView(conditions.get(itemId));
                conditions.remove(itemId);
                mapKinds.remove(itemId);
                position--;
            }
        });

        // Storing the row under the same key in both maps keeps them in step for getIdStr and for
        // deleting.
        conditions.put(itemId, ll_limit);
        mapKinds.put(itemId, kindModel);
        ll_content_edit_redab2.addView(ll_limit, position);
        position++;
        itemId++;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", URL-encoding only the values in
     * UTF-8, in the map's iteration order. For example, title "A B" and tel "1" give
     * "title=A+B&tel=1" in some order. A null value is sent as "null", because String.valueOf
     * turns it into that text before encoding.
     */
    private static StringBuffer getRequestData(Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();        //    处理参数
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"))
                        .append("&");
            }
            // Drops the trailing "&". On an empty map this throws, the exception is caught, and an
            // empty buffer is returned.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer;
    }

    //获得选中的工种和具体要求
    public List<String> getIdStr() {
        // Walks the rows in conditions' iteration order. For example, rows (瓦工, id 12, count 3)
        // and (木工, id 15, empty count) give ids "12,15" and contents "因项目需要,现需要瓦工3个人,木工个人". With
        // no rows, both strings are empty.
        List<String> list_str = new ArrayList<>();
        String ids = "";
        String contents = "";
        Set<Map.Entry<Integer, RelativeLayout>> items = conditions.entrySet();
        Iterator<Map.Entry<Integer, RelativeLayout>> iter = items.iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, RelativeLayout> entry = iter.next();
            RelativeLayout val = entry.getValue();
            TextView ed_lowtext = (TextView) val.findViewById(R.id.btnview);
            TextView ed_low = (TextView) val.findViewById(R.id.btnview2);
            EditText ed_num = (EditText) val.findViewById(R.id.edWorkingAge);
            String sid = ed_low.getText().toString().trim();
            String s2 = ed_lowtext.getText().toString().trim();
            String snum = ed_num.getText().toString().trim();
            // The suffix is added even when the count field is empty.
            snum += "个人";
            // The toast does not skip the row; its id and text are still added.
            if (TextUtils.isEmpty(s2)) {
                Toast.makeText(this, "请选择工种", Toast.LENGTH_SHORT).show();
            }
            if ("".equals(ids)) {
                ids = sid;
            } else {
                ids = ids + "," + sid;
            }
            if ("".equals(contents)) {
                contents = "因项目需要,现需要" + s2 + snum;
            } else {
                contents = contents + "," + s2 + snum;
            }
        }
        list_str.add(ids);
        list_str.add(contents);
        return list_str;
    }

    private String kind_list = "";
    /**
     * Created by initLocation, and released by onActivityResult case 100 or onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private String cityName;
    /**
     * cityCode is sent as "parentid" and cityAddress as "address". The last writer wins among
     * mHandler, the failure dialog's buttons and the city chooser.
     */
    private String cityCode;
    private String cityAddress;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null result is ignored; error code 0 means success, and any other code opens the
            // failure dialog.
            if (null != loc) {
                if (loc.getErrorCode() == 0) {
                    Log.i("Location", "success");
                    //把定位结果交给mHandler处理
                    Message msg = mHandler.obtainMessage();
                    msg.obj = loc;
                    msg.what = 1;
                    mHandler.sendMessage(msg);

                } else {
                    showLocationDialog(XiangmReportActivity.this);
                }
            }
        }
    };
    /**
     * Created while the activity is being constructed, which happens on the main thread, so its
     * messages are handled on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                //开始定位
                case 0:
                    button_loc.setText("正在定位...");
                    break;
                // 定位完成
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // Only logged; the fields used below are read directly from the AMapLocation.
                    String result = Utils.getLocationStr(loc);
                    Log.i("Location", "result==" + result);
                    String provinceName = loc.getProvince();//省信息
                    cityName = loc.getCity(); //城市信息
                    cityAddress = loc.getAddress();
                    String districtName = loc.getDistrict();//城区信息
                    // The ad code becomes cityCode, which publishing sends as "parentid".
                    cityCode = loc.getAdCode();
                    button_loc.setText(provinceName + cityName + districtName);
                    break;
            }
        }
    };
    private String pid;

    /**
     * The first call builds the dialog and wires its buttons; later calls only show the same
     * dialog again, so the listeners are set once.
     */
    public void showLocationDialog(final Context context) {
        if (locationDialog == null) {
            locationDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle,
                    "确定", "取消", "定位失败,请打开定位权限", "同城劳务");
            locationDialog.setCanceledOnTouchOutside(false);
        } else {
            locationDialog.show();
            return;
        }
        locationDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
            @Override
            public void dismiss() {
            }

            @Override
            public void BtnYesOnClickListener(View v) {
                // Both buttons fill in the same default code, address and label, so publishing
                // works without a location fix. This one also opens the app's system settings
                // page.
                cityCode = "340100";
                cityAddress = "安徽省合肥市";
                button_loc.setText("合肥市");
                locationDialog.dismiss();

                Intent localIntent = new Intent();
                // NEW_TASK is needed because context may not be an Activity.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and above use the application-details settings action with a package Uri;
                // the older branch targets the settings app's InstalledAppDetails screen with the
                // package as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    //跳转到本应用的详情设置页
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", "selledex.longxiaoone", null));
                } else {
                    if (Build.VERSION.SDK_INT <= 8) {
                        //这里和上面的效果其实是一样的,只是让适配更加到位.
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings",
                                "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", "selledex.longxiaoone");
                    }
                }
                context.startActivity(localIntent);
            }

            @Override
            public void BtnCancelOnClickListener(View v) {
                locationDialog.dismiss();
                cityCode = "340100";
                cityAddress = "安徽省合肥市";
                button_loc.setText("合肥市");
            }
        });
        locationDialog.getWindow().setGravity(Gravity.CENTER);
        locationDialog.show();
    }

    private void initNumberPicker() {
        // The pop-up view and picker are prepared here once, with a range of 0 to 50.
        workingAge_view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        submit_workingAge = (Button) workingAge_view.findViewById(R.id.submit_workingAge);
        numberPicker = (NumberPicker) workingAge_view.findViewById(R.id.numberPicker);
        numberPicker.setMaxValue(50);
        numberPicker.setMinValue(0);

        // Blocking focus keeps the picker's inner text field from taking focus, so no soft
        // keyboard is opened for it.
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setNumberPickerDividerColor(numberPicker);

    }

    private void setNumberPickerDividerColor(NumberPicker number) {
        // The divider field is private, so it is found by name through reflection and replaced
        // with a ColorDrawable. If no field has that name, the loop ends with no change; an
        // exception while setting it is only printed.
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals("mSelectionDivider")) {
                f.setAccessible(true);  //私有权限打开

                try {
                    f.set(number, new ColorDrawable(ContextCompat.getColor(this, R.color.numberpicker_line)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 以下为dialog的初始化控件，包括其中的布局
     */
    public void dialogStyle(View v) {
        // Bottom-anchored city picker dialog. The picked city is added as a row whose id is the
        // city code and whose pid is empty.
        final Dialog d = new Dialog(this, R.style.dialog);
        View vv = LayoutInflater.from(this).inflate(R.layout.city_activity_main, null);
        Button buttonOk = (Button) vv.findViewById(R.id.btn_settingg);
        Button buttonCancel = (Button) vv.findViewById(R.id.btn_cancelgo);
        final CityPicker cityPicker = (CityPicker) vv.findViewById(R.id.citypicker);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KindModel kindModel;
                d.dismiss();
                Log.i("AWESDD", "cityPicker.getCity_code_string()==" + cityPicker.getCity_code_string());
                Log.i("AWESDD", "cityPicker.getCity_string()===" + cityPicker.getCity_string());
                kindModel = new KindModel();
                kindModel.setId(cityPicker.getCity_code_string());
                kindModel.setPid("");
                kindModel.setRealName(cityPicker.getCity_string());
                int childCount = ll_content_edit_redab2.getChildCount();
                Log.i("ASSSSDDFFF", "childCount==" + childCount);
                // When the layout already holds more than six rows, only the toast is shown and
                // nothing is added.
                if (childCount > 6) {
                    Toast.makeText(XiangmReportActivity.this, "选择工种不能超过6个", Toast.LENGTH_SHORT).show();
                } else {
                    // The check is a substring test on the concatenated ids, so a code contained
                    // inside earlier ids is treated as already added.
                    if (!kind_list.contains(cityPicker.getCity_code_string())) {
                        kind_list = kind_list + cityPicker.getCity_code_string();
                        createCondition(kindModel, cityPicker.getCity_string(), cityPicker.getCity_code_string(), "");
                    }
                }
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
        // Layout params exist only after setContentView has attached vv, so this must follow it;
        // the width is then set to the full screen width.
        ViewGroup.LayoutParams layoutParams = vv.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        vv.setLayoutParams(layoutParams);
        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
    }
}
