/*
 * Lets the user whose token is stored complete a profile and upload it as one multipart POST. The
 * profile covers work mode, phone, age, gender, work years, nickname, introduction, avatar,
 * location and a list of work kinds. onCreate wires the views, asks for phone and location
 * permissions, starts a one-shot AMap location fix and fetches the current profile, which initview
 * copies into the form on the UI thread. Work kinds are removable rows whose shared keys tie
 * conditions, mapKinds and the itemId/position counters together. Avatar changes pass through
 * request codes in onActivityResult (camera 2→3, gallery 4→5) and end in setImageView, which
 * leaves the file that commitData attaches as "image". A successful submit stores the returned
 * fields in preferenceStorageService, marks the profile completed and closes the activity.
 */
package selledex.longxiaoone.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.app.Constants;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.KindModel;
import selledex.longxiaoone.bean.SerializableMap;
import selledex.longxiaoone.bean.UserModel;
import selledex.longxiaoone.event.request.WanshanResponse;
import selledex.longxiaoone.event.request.ZiliaoResponse;
import selledex.longxiaoone.tool.ToastUtil;
import selledex.longxiaoone.tool.Utils;
import selledex.longxiaoone.tool.utils.DialogThridUtils;
import selledex.longxiaoone.tool.utils.FileUtils;
import selledex.longxiaoone.tool.utils.IOFormat;
import selledex.longxiaoone.view.CircleImageView;
import selledex.longxiaoone.view.PrompfDialog;
import selledex.longxiaoone.view.city.CityPicker;

/**
 * desc :完善资料页面
 */
public class WanshanActivity extends BaseActivity {
	/**
	 * File name of the cached avatar copy inside the per-user folder built by
	 * getUserIconRelativePath.
	 */
	private static final String USER_ICON = "usericon.png";
	/**
	 * cityCode is filled by a location fix (its ad code), by the pid of a search result, or by the
	 * fixed fallback in showLocationDialog. commitData sends it as both parentid and areaId.
	 */
	private String cityAddress, cityName, cityCode;
	/**
	 * Target Uri the camera writes into and the crop writes back to. deleteTempIconPath clears it
	 * once the avatar is cached.
	 */
	private Uri imageUri;
	protected static Uri tempUri;
	private CircleImageView img_avatar;
	private static final String TAG = "WanshanActivity";
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	private static final int CROP_SMALL_PICTURE = 2;
	private EditText editTextreduce;
	private LinearLayout ll_content_edit_redab2;
	private Button bottomOpenPhotos;
	private Button bottomOpenCamera;
	private Button bottomHideMenu;
	private View view;
	/**
	 * Temporary camera file under the per-user icon folder. createIconPathTemp creates it, and it
	 * is removed after saveUserIcon copies the avatar.
	 */
	private File userIconPathTemp;
	private StringBuffer pathSB;
	private Drawable userIconDrawable;
	private TextView word_year;
	private TextView et_bind_sex, et_bind_name, et_bind_phone;
	private EditText et_bind_age, et_bind_nickname;
	private Button button_commit, button_loc;
	private Dialog mDialog;
	/**
	 * JPEG that saveBitmap writes from the last chosen avatar. When it is non-null, commitData
	 * attaches it as the "image" part; otherwise no image is sent.
	 */
	private File Filesphoto;
	private ImageView refresh_logo;
	DisplayImageOptions options;
	/**
	 * Work-kind rows on screen, keyed by the itemId each row received in createCondition. getIdStr
	 * reads the ids back from these rows.
	 */
	HashMap<Integer, LinearLayout> conditions = new HashMap<Integer, LinearLayout>();
	// 条目编号，用于递增，不重复
	int itemId = 0;
	/**
	 * Number of rows currently in ll_content_edit_redab2, which is also the index where the next
	 * row is inserted. createCondition increments it and each row deletion decrements it.
	 */
	private int position = 0;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	// 文字
	private String et_name, et_phone, et_age, et_sex, et_nickname, et_reduce;
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	/**
	 * Base64 PNG of the last avatar, set by uploadUserIcon.
	 */
	private String imageString = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String photos;

	/**
	 * The location button shows a placeholder text until mHandler receives a fix. queryKindData
	 * starts before the listeners are attached, but its result is posted with runOnUiThread, so
	 * initview runs only after onCreate has returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ziliaowanshan);
		requestEquipmentPerm();
		Constants.setContext(getApplicationContext());
		button_loc = (Button) findViewById(R.id.loacationname);
		button_loc.setText("正在定位..");
		refresh_logo = (ImageView) findViewById(R.id.refresh_logo);
		refresh_logo.setVisibility(View.GONE);
		ImageView iv_right = (ImageView) findViewById(R.id.rightview);
		TextView iv_add = (TextView) findViewById(R.id.addBut);
		TextView tv_title = (TextView) findViewById(R.id.title);
		editTextreduce = (EditText) findViewById(R.id.et_reduce);
		// Caps the introduction at 100 typed characters.
		editTextreduce.setFilters(new InputFilter[] { new LengthFilter(100) });
		button_commit = (Button) findViewById(R.id.btn_bind);
		ll_content_edit_redab2 = (LinearLayout) findViewById(R.id.layaddbtn);
		et_bind_phone = (TextView) findViewById(R.id.et_bind_phone);
		img_avatar = (CircleImageView) findViewById(R.id.img_avatar);
		et_bind_name = (TextView) findViewById(R.id.et_bind_name);
		et_bind_age = (EditText) findViewById(R.id.et_bind_age);
		et_bind_nickname = (EditText) findViewById(R.id.et_bind_nickname);
		// Numeric keyboard for age; the value is still read and sent as text.
		et_bind_age.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_bind_sex = (TextView) findViewById(R.id.et_bind_sex);
		word_year = (TextView) findViewById(R.id.word_year);
		tv_title.setText("资料完善");
		queryKindData();
		iv_right.setVisibility(View.GONE);
		et_bind_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogOutDialog(WanshanActivity.this);
			}
		});
		// et_bind_name holds the work-mode choice from showSingleChoiceDialog2, and commitData
		// sends its text as realName.
		et_bind_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showSingleChoiceDialog2();
			}
		});
		word_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showSingleChoiceDialog();

			}
		});
		// Passes the current work kinds to SelectKindActivity wrapped in a SerializableMap. The
		// answer returns under request code 10, which replaces the whole row list with the single
		// picked kind.
		iv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SerializableMap tmpmap = new SerializableMap();
				Log.i("iv_add", "点击时候" + mapKinds.size());
				tmpmap.setMap(mapKinds);
				Bundle bundle = new Bundle();
				// 创建Intent
				Intent intent = new Intent();
				bundle.putString("TAG", "1");
				bundle.putSerializable("orderinfo", tmpmap);
				intent.putExtras(bundle);
				intent.setClass(WanshanActivity.this, SelectKindActivity.class);
				startActivityForResult(intent, 10);
			}
		});
		button_loc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("cityName", cityName);
				// Builds a province-level code for SearchActivity from the first two characters of
				// cityCode. Example: cityCode "340104" gives "34" and the extra "340000". A null
				// cityCode keeps the default "34". A code shorter than two characters throws
				// inside substring; the exception is caught, so the default stays. The result
				// comes back under request code 100.
				String code="34";
				if(cityCode!=null){
					try {
						code=cityCode.substring(0, 2);
					} catch (StringIndexOutOfBoundsException e) {}
				}
				bundle.putString("cityCode",code+"0000");
				Intent intent = new Intent();
				intent.putExtra("bundele", bundle);
				intent.setClass(WanshanActivity.this, SearchActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		button_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
		img_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuWindow();
			}
		});
		// Uses the stored avatar URL when it is non-empty, else the bundled default icon.
		if (!"".equals(preferenceStorageService.getIconnew(preferenceStorageService.getToken(preferenceStorageService.getUserId())))) {
			imageLoader.displayImage(preferenceStorageService.getIconnew(preferenceStorageService.getToken(preferenceStorageService.getUserId())), img_avatar, options);
		} else {
			img_avatar.setImageResource(R.drawable.icon_lan);
		}
	}

	/**
	 * Below API 23 location starts at once. On 23 and later it starts here only when all three
	 * permissions are already granted; otherwise they are requested with
	 * EXTERNAL_STORAGE_REQ_DEVICE_CODE and initLocation is called from onRequestPermissionsResult.
	 */
	public void requestEquipmentPerm() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				initLocation();
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION }, EXTERNAL_STORAGE_REQ_DEVICE_CODE);
			}
		} else {
			initLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case EXTERNAL_STORAGE_REQ_DEVICE_CODE:
			// Granted or not, location starts: without the permissions it fails and the failure
			// dialog offers the default city and the settings page.
			initLocation();
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 读取设备权限的请求码
	 */
	public static final int EXTERNAL_STORAGE_REQ_DEVICE_CODE = 111; // 读取设备权限

	// 定位
	public void initLocation() {
		// Requests a battery-saving, one-shot fix. mLocationListener receives the result and
		// forwards a successful fix to mHandler.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		mLocationOption.setOnceLocation(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationOption.setInterval(2000);
		mLocationClient.startLocation();
	}

	/**
	 * One KindModel per row, keyed like conditions. It is passed to SelectKindActivity and shrinks
	 * when a row is deleted.
	 */
	private HashMap<Integer, KindModel> mapKinds = new HashMap<Integer, KindModel>();

	/**
	 * Fetches the user's current profile with an empty form POST carrying the token header. OkHttp
	 * runs the callback off the UI thread, so initview is posted back with runOnUiThread. mDialog
	 * is closed here only if a wait dialog is already showing.
	 */
	private void queryKindData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		RequestBody formBody = new FormBody.Builder().build();
		Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/MemberUser/getUserData").post(formBody).addHeader("token", preferenceStorageService.getToken(preferenceStorageService.getUserId()))
				.build();
		Call mcall = mOkHttpClient.newCall(request);
		mcall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mDialog != null) {
					DialogThridUtils.closeDialog(mDialog);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WanshanActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Gson gson = new Gson();
				// The body is read once with string() and parsed by Gson; only the result
				// UserModel is used.
				final WanshanResponse wanshanResponse = gson.fromJson(response.body().string(), WanshanResponse.class);
				if (mDialog != null) {
					DialogThridUtils.closeDialog(mDialog);
				}
				final UserModel userModel = wanshanResponse.getResult();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (userModel != null) {
							initview(userModel);
						} else {
							Toast.makeText(WanshanActivity.this, wanshanResponse.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * Copies a fetched profile into the form. Each work kind becomes a row through createCondition,
	 * so rows get keys 0, 1, 2… in list order. Gender "1" shows 男; any other value, including
	 * null, shows 女.
	 */
	private void initview(UserModel userModel) {
		List<KindModel> listWork = userModel.getWorkList();
		for (int i = 0; i < listWork.size(); i++) {
			KindModel kind = listWork.get(i);
			createCondition(kind, kind.getRealName(), kind.getId(), kind.getPid());
		}
		et_bind_name.setText(userModel.getRealName());
		et_bind_phone.setText(userModel.getUserName());
		et_bind_age.setText(userModel.getAge());
		et_bind_nickname.setText(userModel.getNickName());
		editTextreduce.setText(userModel.getIntroduce());
		if ("1".equals(userModel.getGender())) {
			et_bind_sex.setText("男");
		} else {
			et_bind_sex.setText("女");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads every field and stops at the first empty one, in this order: phone, age, gender, work
	 * years, nickname, area; only that field's toast is shown. Work mode and introduction may be empty.
	 * The gender label is mapped back to a server code (男→"1", 女→"2", anything else → ""). The
	 * work-kind ids are joined, a wait dialog is shown, and commitData sends the form.
	 */
	private void checkInput() {
		et_name = et_bind_name.getText().toString();
		et_phone = et_bind_phone.getText().toString();
		et_age = et_bind_age.getText().toString();
		et_sex = et_bind_sex.getText().toString();
		et_nickname = et_bind_nickname.getText().toString();
		et_reduce = editTextreduce.getText().toString();
		if ("".equals(et_phone)) {
			Toast.makeText(this, "输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(et_age)) {
			Toast.makeText(this, "输入年龄", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(et_sex)) {
			Toast.makeText(this, "选择性别", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(word_year.getText().toString())) {
			Toast.makeText(this, "选择工作年限", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(et_nickname)) {
			Toast.makeText(this, "输入昵称", Toast.LENGTH_SHORT).show();
			return;
		} else if (cityCode == null) {
			Toast.makeText(this, "选择地区", Toast.LENGTH_SHORT).show();
			return;
		}
		String sextag = "";
		if ("男".equals(et_sex)) {
			sextag = "1";
		} else if ("女".equals(et_sex)) {
			sextag = "2";
		}
		String idStr = getIdStr();
		mDialog = DialogThridUtils.showWaitDialog(this, "加载中...", false, true);
		commitData(sextag, idStr);
	}

	/**
	 * Joins params as key=value pairs separated by '&' in the map's iteration order, then drops
	 * the trailing '&'. Example: {age=20, sex=1} can yield "age=20&sex=1". An empty map makes
	 * deleteCharAt(-1) throw; the exception is caught, so an empty buffer is returned.
	 */
	private static StringBuffer getRequestData(Map<String, String> params) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	/**
	 * Posts the form as multipart to perfectInformation with a 15 s connect timeout, 20 s read and
	 * write timeouts, and a response cache in the external cache dir. The cache holds 10 * 1024 *
	 * 1024 = 10485760 bytes. Callbacks run off the UI thread, so UI work is posted with
	 * runOnUiThread.
	 */
	private void commitData(String sextag, String idStr) {
		File sdcache = getExternalCacheDir();
		int cacheSize = 10 * 1024 * 1024;
		Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
				.cache(new Cache(sdcache.getAbsoluteFile(), cacheSize));
		OkHttpClient mOkHttpClient = builder.build();
		MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (Filesphoto != null) {
			mbody.addFormDataPart("image", Filesphoto.getName(), RequestBody.create(MEDIA_TYPE_PNG, Filesphoto));
		}
		mbody.addFormDataPart("realName", et_name);
		mbody.addFormDataPart("gender", sextag);
		mbody.addFormDataPart("age", et_age);
		mbody.addFormDataPart("workyear", word_year.getText().toString());
		mbody.addFormDataPart("introduce", et_reduce);
		// The same cityCode value goes out as parentid here and as areaId below.
		mbody.addFormDataPart("parentid", cityCode);
		mbody.addFormDataPart("nickName", et_nickname);
		mbody.addFormDataPart("nickname", et_bind_nickname.getText().toString());
		mbody.addFormDataPart("personTypeId", idStr);
		mbody.addFormDataPart("areaId", cityCode);
		RequestBody requestBody = mbody.build();
		Request request = new Request.Builder().header("token", preferenceStorageService.getToken(preferenceStorageService.getUserId())).url(ConstantUrl.yuming + "/labor/api/MemberUser/perfectInformation").post(requestBody).build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDialog != null) {
							DialogThridUtils.closeDialog(mDialog);
						}
						Toast.makeText(WanshanActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				});

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDialog != null) {
							DialogThridUtils.closeDialog(mDialog);
						}
					}
				});
				Gson gson = new Gson();
				final ZiliaoResponse ziliaoResponse = gson.fromJson(response.body().string(), ZiliaoResponse.class);
				if (mDialog != null) {
					DialogThridUtils.closeDialog(mDialog);
				}
				// status is compared as the string "200". On success the returned profile is
				// stored under the current token, and the completion flag "1" is written under
				// both the token and the user id before the page closes. Any other status shows
				// the server's message.
				if ("200".equals(ziliaoResponse.getStatus())) {
					final UserModel userModel = ziliaoResponse.getResult();
					Log.i("LOGIN", "完善成功" + userModel);
					String token = preferenceStorageService.getToken(preferenceStorageService.getUserId());
					preferenceStorageService.setUserNamenew(token, userModel.getRealName());
					preferenceStorageService.setNickNamenew(token, userModel.getNickName());
					preferenceStorageService.setAgenew(token, userModel.getAge());
					preferenceStorageService.setIconnew(token, userModel.getHeadUrl());
					preferenceStorageService.setSexnew(token, userModel.getGender());
					preferenceStorageService.setWanshanTag(preferenceStorageService.getToken(preferenceStorageService.getUserId()), "1");
					preferenceStorageService.setWanshanTag(preferenceStorageService.getUserId(), "1");
					finish();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showText(ziliaoResponse.getMessage());
						}
					});
				}
			}
		});
	}

	/**
	 * Built lazily on first use and only re-shown afterwards, so its PrompfDialog listener is
	 * attached once.
	 */
	PrompfDialog sexDialog;

	/**
	 * Gender picker: the yes button writes 女 and the cancel button writes 男 into et_bind_sex.
	 */
	@Override
	public void showLogOutDialog(Context context) {
		if (sexDialog == null) {
			sexDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "女", "男", "请选择您的性别", "同城劳务");
			sexDialog.setCanceledOnTouchOutside(false);
			sexDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
				@Override
				public void dismiss() {
				}

				@Override
				public void BtnYesOnClickListener(View v) {
					et_bind_sex.setText("女");
					sexDialog.dismiss();
				}

				@Override
				public void BtnCancelOnClickListener(View v) {
					et_bind_sex.setText("男");
					sexDialog.dismiss();
				}
			});
			sexDialog.getWindow().setGravity(Gravity.CENTER);
			sexDialog.show();
		} else {
			sexDialog.show();
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Avatar paths: code 2 (camera shot) crops in place as code 3, then shows the result. Code
		// 4 (gallery pick) crops with returned data as code 5, then shows it. Code 1 shows
		// imageUri directly. Code 10 is the work-kind pick and 100 the city pick. The branches
		// read only data and imageUri.
		switch (requestCode) {
		case 1:
			printLogi("1 图片来自相册选择");
			if (imageUri != null) {
				setImageView(imageUri);
			}
			break;

		case 2:
			printLogi("2 图片来自相机拍照");
			if (imageUri != null) {
				// The crop writes back into imageUri, which case 3 then decodes.
				cropImageUri(imageUri, 3);
			}
			break;
		case 3:
			if (data != null) {
				printLogi("3 取得裁剪后的图片");
				if (imageUri != null && data != null) {
					setImageView(imageUri);
				}
			}
			break;
		case 4:
			if (data != null) {
				printLogi("4 从相册选择的图片");
				if (data != null) {
					cropImageUri2(data.getData());
				}
			}
			break;
		case 5:
			if (data != null) {
				printLogi("5 从相册选择的图片");
				if (data != null) {
					setImageView(data);
				}
			}
			break;
		case 10:
			if (data != null) {
				KindModel value = new KindModel();
				String realNameGZ = data.getStringExtra("realName");
				String idGZ = data.getStringExtra("id");
				String pidGZ = data.getStringExtra("pid");
				value.setId(idGZ);
				value.setPid(pidGZ);
				value.setRealName(realNameGZ);
				// Replaces every row with the single picked kind: the rows, the views and both
				// counters are reset, so the new row gets itemId 0 at index 0.
				conditions.clear();
				mapKinds.clear();
				ll_content_edit_redab2.removeAllViewsInLayout();
				position = 0;
				itemId = 0;
				createCondition(value, realNameGZ, idGZ, pidGZ);
			}
			break;
		case 100:
			// Stops location first, so a fix delivered later through mHandler cannot overwrite the
			// picked city text or cityCode.
			if (mLocationClient != null) {
				mLocationClient.onDestroy();// 销毁定位客户端。
				mLocationClient = null;
				mLocationOption = null;
			}
			if (data != null) {
				String depictName = data.getStringExtra("depictName");
				String id = data.getStringExtra("id");
				String pid = data.getStringExtra("pid");
				// cityCode takes the result's pid, not its id.
				cityCode = pid;
				button_loc.setText(depictName);
				refresh_logo.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Releases the location client if it is still alive.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.onDestroy();// 销毁定位客户端。
			mLocationClient = null;
			mLocationClient = null;
		}
	}

	/**
	 * Adds one removable work-kind row at index position and stores it under the current itemId in
	 * both conditions and mapKinds. The row's second text holds the id that getIdStr collects.
	 * Example: two adds give keys 0 and 1 at indexes 0 and 1, leaving position 2. Deleting key 0
	 * removes its view and sets position to 1, so the next add goes to index 1, the end of the
	 * list, with key 2. Keys are not reused until a reset.
	 */
	private void createCondition(KindModel kindModel, String realName, String id, String pid) {
		final LinearLayout ll_limit = (LinearLayout) View.inflate(this, R.layout.itembutton2, null);
		TextView tv_text = (TextView) ll_limit.findViewById(R.id.btnview);
		TextView tv_text2 = (TextView) ll_limit.findViewById(R.id.btnview2);
		tv_text.setText(realName);
		tv_text2.setText(id);
		final ImageView iv_del_item = (ImageView) ll_limit.findViewById(R.id.delect);
		// The tag carries the row's key, so the listener still finds the right row after other
		// rows have been removed.
		iv_del_item.setTag(itemId);
		iv_del_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int itemId = (Integer) v.getTag();
				ll_content_edit_redab2.removeView(conditions.get(itemId));
				conditions.remove(itemId);
				Log.i("iv_add", "点击删除前" + mapKinds.size());
				mapKinds.remove(itemId); // 移除
				Log.i("iv_add", "点击删除后" + mapKinds.size());
				// Keeps position equal to the number of rows, so later addView calls stay in
				// range.
				position--;
			}
		});
		conditions.put(itemId, ll_limit);
		mapKinds.put(itemId, kindModel);
		ll_content_edit_redab2.addView(ll_limit, position);// 从0开始
		position++;// 每添加一个View条目，位置索引自增一次，相当于计算数组长度
		itemId++;
	}

	/**
	 * Joins the btnview2 text of every row with commas in the HashMap's iteration order, for
	 * example "3,7". With no rows it returns "".
	 */
	public String getIdStr() {
		String ids = "";
		Set<Entry<Integer, LinearLayout>> items = conditions.entrySet();
		Iterator<Entry<Integer, LinearLayout>> iter = items.iterator();
		while (iter.hasNext()) {
			Entry<Integer, LinearLayout> entry = iter.next();
			LinearLayout ll_subcollect = entry.getValue();
			TextView ed_low = (TextView) ll_subcollect.findViewById(R.id.btnview2);
			String s2 = ed_low.getText().toString().trim();
			if (TextUtils.isEmpty(s2)) {
				Toast.makeText(this, "请选择工种", Toast.LENGTH_SHORT).show();
			}
			if ("".equals(ids)) {
				ids = s2;
			} else {
				ids = ids + "," + s2;
			}
		}
		return ids;
	}

	/**
	 * Shows the avatar-source menu as a dialog at the bottom of the screen. Window attributes are
	 * applied after show(), setting 0.8 alpha and full display width.
	 */
	public void showMenuWindow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		view = View.inflate(this, R.layout.bottom_dialog_layout, null);
		dialog.setView(view, 0, 0, 0, 0);
		bottomOpenPhotos = (Button) view.findViewById(R.id.df_myself_personalInfo_openPhtots);
		bottomOpenCamera = (Button) view.findViewById(R.id.df_myself_personalInfo_openCamera);
		bottomHideMenu = (Button) view.findViewById(R.id.df_myself_personalInfo_hideMenu);

		bottomOpenPhotos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openPhotos();
			}
		});

		bottomOpenCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openCamera();
			}
		});
		bottomHideMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.personal_info_bottom_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.8f;
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		window.setAttributes(lp);
	}

	/**
	 * 打开相册,发送选择照片IntentCode
	 */
	protected void openPhotos() {
		printLogi("打开相册选择照片");
		// Gallery pick; the result arrives as request code 4 and is cropped by cropImageUri2.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 4);
	}

	/**
	 * 打开照相机,发送拍照IntentCode
	 */
	protected void openCamera() {
		printLogi("打开照相机拍照");
		// The camera writes the full image into the temp file behind imageUri, which is read back
		// under request code 2.
		File iconPathTemp = createIconPathTemp();
		if (iconPathTemp == null) {
			Toast.makeText(this, "头像文件创建失败", Toast.LENGTH_SHORT).show();
			return;
		}
		imageUri = Uri.fromFile(iconPathTemp);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 2);
	}

	/**
	 * 创建临时头像 path
	 * 
	 * @return
	 */
	private File createIconPathTemp() {
		// The field is set first and copied into the local only after createNewFile succeeds, so
		// the method returns null when the file cannot be created.
		userIconPathTemp = new File(Environment.getExternalStorageDirectory(), getUserIconRelativePath(FileUtils.getFileName()));
		File userIconPathTemp = null;

		try {
			this.userIconPathTemp.createNewFile();
			printLogi("userIconPathTemp 创建成功");
			userIconPathTemp = this.userIconPathTemp;
		} catch (IOException e) {
			printLogi("头像文件创建失败 " + e.toString());
		}
		return userIconPathTemp;
	}

	/**
	 * 删除临时的头像文件
	 */
	private void deleteTempIconPath() {
		// Also clears imageUri, so later results with codes 1 to 3 skip their work until a new
		// photo is taken.
		if (userIconPathTemp != null && userIconPathTemp.exists()) {
			userIconPathTemp.delete();
			printLogi("userIconPathTemp 删除成功");
			imageUri = null;
		} else {
			printLogi("userIconPathTemp 不存在");
		}
	}

	/**
	 * 裁剪图片，结果写回同一个uri
	 */
	private void cropImageUri(Uri uri, int requestCode) {
		// Asks the system crop action for a 1:1 crop scaled to 800×800. The PNG is written back
		// into the same Uri instead of being returned in the Intent.
		printLogi("裁剪图片");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	private void cropImageUri2(Uri uri) {
		// Crop for gallery picks: 1:1 at 300×300 with return-data true. The bitmap comes back in
		// the result extras under "data", where setImageView(Intent) reads it.
		printLogi("裁剪图片2");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5);
	}

	/**
	 * Decodes the Uri and, for a non-empty bitmap, shows it, caches a copy, keeps a Base64 form
	 * and writes the JPEG that commitData uploads. Decoding must come before saveUserIcon, because
	 * saveUserIcon deletes the temp file behind imageUri.
	 */
	private void setImageView(Uri imageUri) {
		if (imageUri != null) {
			printLogi("设置图片到View");
			Bitmap bitmap = decodeUriAsBitmap(imageUri);// 解析Bitmap资源画面
			if (bitmap != null) {
				int bitmapsize = FileUtils.getBitmapSize(bitmap);
				printLogi("bitmapsize = " + bitmapsize);
				if (bitmapsize != 0) {
					Drawable drawable = new BitmapDrawable(bitmap);
					img_avatar.setImageDrawable(drawable);
					saveUserIcon(drawable);
					Log.i("IMAGECOMMIT", "setImageView111");
					uploadUserIcon(bitmap);
					Filesphoto = saveBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Only stores the Base64 PNG in imageString; no network call is made here.
	 */
	private void uploadUserIcon(Bitmap bitmap) {
		if (bitmap != null) {
			Log.i("IMAGECOMMIT", "uploadUserIcon");
			imageString = convertIconToString(bitmap);
		}
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT wraps lines in the
	 * output.
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] appicon = baos.toByteArray();
		return Base64.encodeToString(appicon, Base64.DEFAULT);
	}

	/**
	 * Handles crop results that return the bitmap in extras; nothing happens when the result has
	 * no extras.
	 */
	private void setImageView(Intent picdata) {
		printLogi("设置图片到View");
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			img_avatar.setImageDrawable(drawable);
			saveUserIcon(drawable);
			Log.i("IMAGECOMMIT", "setImageView232323");
			uploadUserIcon(photo);
			Filesphoto = saveBitmap(photo);
		}
	}

	// 此方法是将bitmap转化成本地图片
	public File saveBitmap(Bitmap photo) {
		// Writes the bitmap as JPEG at quality 90 to a new file at the external storage root,
		// named by the current time in milliseconds. An open failure is printed and gives null, so
		// no image is attached.
		File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// 格式为 JPEG
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			System.out.println("___________保存的__sd___下_______________________");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		try {
			if (out != null) {
				out.flush();
				out.close();// 关闭文件输出流
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 读取Uri图片,转换为Bitmap
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the Uri cannot be opened, or when BitmapFactory cannot decode the
		// stream.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			printLogi("解析Bitmap图片成功");
		} catch (FileNotFoundException e) {
			printLogi("找不到文件 " + e.toString());
		}
		return bitmap;
	}

	/**
	 * 保存头像
	 * 
	 * @param drawable
	 */
	private void saveUserIcon(Drawable drawable) {
		// Copies the drawable to the per-user USER_ICON path, records that path in Constants, then
		// removes the temp camera file.
		printLogi("缓存图标");
		if (drawable != null) {
			String userIconRelativePath = getUserIconRelativePath(USER_ICON);
			FileUtils.copyFile(IOFormat.getInstance().drawable2InputStream(drawable), userIconRelativePath);
			Constants.setUserIconPath(userIconRelativePath);
			deleteTempIconPath();
		}
	}

	private String getUserIconRelativePath(String userIconPath) {
		pathSB = new StringBuffer();
		pathSB.append("IconLoadDemo");
		pathSB.append(File.separator);
		pathSB.append(Constants.getUserName());
		File tempPath = new File(Environment.getExternalStorageDirectory(), pathSB.toString());
		if (!tempPath.exists()) {
			tempPath.mkdirs();
		}
		pathSB.append(File.separator);
		pathSB.append(userIconPath);
		return pathSB.toString();
	}

	/**
	 * City picker shown in a bottom dialog. OK replaces all rows with one row holding the picked
	 * city code and name with an empty pid, resetting the counters as request code 10 does.
	 */
	public void dialogStyle(View v) {
		final Dialog d = new Dialog(this, R.style.dialog);
		View vv = LayoutInflater.from(this).inflate(R.layout.city_activity_main, null);
		Button buttonOk = (Button) vv.findViewById(R.id.btn_settingg);
		Button buttonCancel = (Button) vv.findViewById(R.id.btn_cancelgo);
		final CityPicker cityPicker = (CityPicker) vv.findViewById(R.id.citypicker);
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				Log.i("AWESDD", "cityPicker.getCity_code_string()==" + cityPicker.getCity_code_string());
				Log.i("AWESDD", "cityPicker.getCity_string()===" + cityPicker.getCity_string());
				KindModel value = new KindModel();
				value.setId(cityPicker.getCity_code_string());
				value.setPid("");
				value.setRealName(cityPicker.getCity_string());
				conditions.clear();
				mapKinds.clear();
				ll_content_edit_redab2.removeAllViewsInLayout();
				position = 0;
				itemId = 0;
				createCondition(value, cityPicker.getCity_string(), cityPicker.getCity_code_string(), "");
			}
		});
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.setCanceledOnTouchOutside(true);
		d.setContentView(vv);
		ViewGroup.LayoutParams layoutParams = vv.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		vv.setLayoutParams(layoutParams);
		d.getWindow().setGravity(Gravity.BOTTOM);
		d.show();
	}

	private void printLogi(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * 定位监听
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					Message msg = mHandler.obtainMessage();
					msg.obj = amapLocation;
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else {
					showLocationDialog(WanshanActivity.this);
				}
			}
		}
	};

	/** The location-failure dialog, built on the first failure and shown again on later ones. */
	PrompfDialog locationDialog;

	/**
	 * 当未获取当前位置时，让用户选择操作
	 * 
	 * @param context
	 */
	public void showLocationDialog(final Context context) {
		// Both buttons fall back to a fixed city code and label. The yes button also opens the
		// application details settings screen.
		if (locationDialog == null) {
			locationDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "确定", "取消", "定位失败,请打开定位权限", "同城劳务");
			locationDialog.setCanceledOnTouchOutside(false);
			locationDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
				@Override
				public void dismiss() {
				}

				@Override
				public void BtnYesOnClickListener(View v) {
					cityCode="340100";
					cityAddress="安徽省合肥市";
					button_loc.setText("合肥市");
					locationDialog.dismiss();
					Intent localIntent = new Intent();
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The settings Intent is built differently depending on the API level.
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
					cityCode="340100";
					cityAddress="安徽省合肥市";
					button_loc.setText("合肥市");
				}
			});
			locationDialog.getWindow().setGravity(Gravity.CENTER);
			locationDialog.show();
		} else {
			locationDialog.show();
		}
	}

	/**
	 * Created as a field, so it is bound to the main thread's Looper. It overrides
	 * dispatchMessage, so messages are handled here directly. Message 1 copies province, city,
	 * address and ad code from the fix into the fields and shows province, city and district on
	 * the location button.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				AMapLocation loc = (AMapLocation) msg.obj;
				String result = Utils.getLocationStr(loc);
				Log.i("Location", "result==" + result);
				String provinceName = loc.getProvince();
				cityName = loc.getCity();
				cityAddress = loc.getAddress();
				String districtName = loc.getDistrict();
				cityCode = loc.getAdCode();
				button_loc.setText(provinceName + cityName + districtName);
				break;
			case 0:
				button_loc.setText("正在定位...");
				break;
			case 2:
				Toast.makeText(WanshanActivity.this, "停止定位", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Work-years picker. yourChoice starts at -1 and changes only when an item is tapped, so
	 * pressing OK without tapping leaves word_year unchanged even though item 0 appears selected.
	 * Example: tapping "三到五年左右" sets yourChoice to 2, and OK writes items[2].
	 */
	private void showSingleChoiceDialog() {
		final String[] items = { "一年左右", "一到三年左右", "三到五年左右", "五年到十年", "十年以上" };
		yourChoice = -1;
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
		singleChoiceDialog.setTitle("选择工作年限");
		singleChoiceDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				yourChoice = which;
			}
		});
		singleChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (yourChoice != -1) {
					word_year.setText(items[yourChoice]);
				}
			}
		});
		singleChoiceDialog.show();
	}

	/**
	 * Selected indexes for the two pickers; -1 means nothing was tapped.
	 */
	int yourChoice, yourChoice1;

	/**
	 * Same pattern as the work-years picker, for work mode, writing the choice into et_bind_name.
	 */
	private void showSingleChoiceDialog2() {
		final String[] items = { "点工", "包工", "点工或包工" };
		yourChoice1 = -1;
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
		singleChoiceDialog.setTitle("选择工作模式");
		singleChoiceDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				yourChoice1 = which;
			}
		});
		singleChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (yourChoice1 != -1) {
					et_bind_name.setText(items[yourChoice1]);
				}
			}
		});
		singleChoiceDialog.show();
	}
}
