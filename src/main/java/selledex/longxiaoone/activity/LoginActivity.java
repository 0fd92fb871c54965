/*
 * Signs a user in by phone number and password. Empty fields stop at a toast. Otherwise Login
 * posts both, with the device's ANDROID_ID, to the login endpoint on OkHttp's background thread,
 * parses the JSON reply with Gson and switches back to the UI thread. A status of "200" hands the
 * result to SaveLogin, which writes the user into preferenceStorageService before the screen
 * closes. Any other status shows the server's message and keeps the screen open, and the register
 * and forgot-password links only start their screens.
 */
package selledex.longxiaoone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.User;
import selledex.longxiaoone.event.request.LoginResponse;
import selledex.longxiaoone.view.ClearEditText;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	private ClearEditText editTextPhone, editTextPassword;
	private Button btn_login;
	private TextView tv_register, tv_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		TextView title = (TextView) findViewById(R.id.title);
		ImageView rightview = (ImageView) findViewById(R.id.rightview);
		rightview.setVisibility(View.GONE);
		title.setText("登录");

		editTextPhone = (ClearEditText) findViewById(R.id.cet_phone);
		editTextPassword = (ClearEditText) findViewById(R.id.cet_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check compares against the exact empty string, so a field holding only
				// spaces passes and is sent as typed.
				if ("".equals(editTextPhone.getText().toString()) || "".equals(editTextPassword.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
				} else {
					// ANDROID_ID is read at click time and goes out as deviceNo alongside the
					// credentials.
					Login(editTextPhone.getText().toString(), editTextPassword.getText().toString(),
							Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
				}
			}
		});
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegesiterActivity.class));
			}
		});
		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, CheckPassActivity.class));
			}
		});
	}

	public void back(View view) {
		finish();
	}

	private void Login(String name, String password, String deviceId) {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		RequestBody formBody = new FormBody.Builder()
				.add("userName", name)
				.add("passWord", password)
				.add("deviceNo", deviceId)
				.add("platf", "android")
				.build();
		Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/LoginApi/login").post(formBody).build();
		Call mcall = mOkHttpClient.newCall(request);
		// enqueue returns at once and both callbacks run off the main thread, so every Toast and
		// finish below goes through runOnUiThread.
		mcall.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Gson gson = new Gson();
				// The body is read and parsed here on the network thread, before switching
				// threads; string() consumes the body, so it can be read only once.
				final LoginResponse loginResponse = gson.fromJson(response.body().string(), LoginResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Status is compared as a string. On success the screen finishes only
						// after SaveLogin has written the preferences, so the caller sees the
						// stored login when it resumes.
						if ("200".equals(loginResponse.getStatus())) {
							SaveLogin(loginResponse);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	private void SaveLogin(LoginResponse loginResponse) {
		User user = loginResponse.getResult();
		// The token is stored under the user name, while each profile field below is stored under
		// the token itself, so reading them back needs the token first.
		preferenceStorageService.setToken(user.getUserName(), user.getToken());
		preferenceStorageService.setWanshanTag(user.getToken(), user.getIfPerfect());
		preferenceStorageService.setUserNamenew(user.getToken(), user.getRealName());
		preferenceStorageService.setAgenew(user.getToken(), user.getAge());
		preferenceStorageService.setMobilenew(user.getToken(), user.getUserName());
		preferenceStorageService.setIconnew(user.getToken(), user.getHeadUrl());
		preferenceStorageService.setSexnew(user.getToken(), user.getGender());
		//保存用户信息
		preferenceStorageService.setLogin(true, user.getUserName(), user.getRealName(), user.getHeadUrl(), user.getGender(), user.getAge());
	}
}
