/*
 * Runs the registration screen. The user enters a phone number, an SMS code, a password twice and
 * an optional referrer phone. The get-code button checks the phone and posts to sendCode; a "200"
 * status starts a CountDownTask that locks the button for a 60-to-0 countdown. The register button
 * checks the input and posts memberRegister with the device ANDROID_ID; on "200" it logs in with
 * the same values, saves the returned user through preferenceStorageService and opens
 * MainActivitytest. OkHttp callbacks arrive off the main thread, so toasts and the task start go
 * through runOnUiThread.
 */
package selledex.longxiaoone.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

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
import selledex.longxiaoone.event.request.RegisterResponse;
import selledex.longxiaoone.event.request.SmsResponse;
import selledex.longxiaoone.tool.StringUtil;
import selledex.longxiaoone.view.ClearEditText;

/**
 * 注册界面
 * 
 */
public class RegesiterActivity extends BaseActivity  implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// findView must run after setContentView, because it looks up views inside
		// activity_regist.
		findView();
		initView();
	}
	/**
	 * Holds the running countdown so onDestroy can cancel it; it is null until a code is sent
	 * successfully and again after destroy.
	 */
	CountDownTask task;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// cancel(true) interrupts the sleep in doInBackground, and the isCancelled check then
			// ends the loop; a cancelled task skips onPostExecute, so the button is not
			// re-enabled.
			task.cancel(true);
			task = null;
			System.gc();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same class-name key, so analytics time covers
		// only the span while the screen is visible.
		MobclickAgent.onPageStart(getClass().getName());
	}
	/**
	 * The View parameter gives this the click-handler signature; it only closes the screen.
	 */
	public void back(View view){
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	private void findView(){
		title = (TextView) findViewById(R.id.title); 
		btn_register = (Button) findViewById(R.id.btn_regesiter);
		rightview = (ImageView) findViewById(R.id.rightview);
		// Hides the title bar's right-hand icon and sets the title text for this screen.
		rightview.setVisibility(View.GONE);
		title.setText("注册");

		editTextPhone=(ClearEditText) findViewById(R.id.cet_phone);
		editTextCode=(ClearEditText) findViewById(R.id.cet_code);
		editTextPasswordret=(ClearEditText) findViewById(R.id.cet_register_passwordret);
		editTextPassword=(ClearEditText) findViewById(R.id.cet_register_password);
		editTextRefer=(ClearEditText)findViewById(R.id.cet_register_referral);
		buttonYzm = (Button) findViewById(R.id.btn_getcode);
		// Register taps go through CheckInput, so no request is sent until the local checks pass.
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckInput();
			}
		});

		buttonYzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is checked with StringUtil.isMobileNO before any code request; on
				// failure focus returns to the phone field and nothing is sent.
				if(!StringUtil.isMobileNO(editTextPhone.getText().toString())){
					editTextPhone.requestFocus();
					Toast.makeText(RegesiterActivity.this,"手机号码格式错误",Toast.LENGTH_SHORT).show();
				}else {
					RequestYZM(editTextPhone.getText().toString());
				}
			}
		});
	}

	private Button btn_register;
	private Button buttonYzm;
	private ClearEditText editTextPhone,editTextCode,editTextPassword,editTextPasswordret,editTextRefer;
	private TextView title;
	private ImageView rightview;

	private void CheckInput() {
			// Only phone, code and password must be non-empty; the referrer may stay empty and is
			// then sent as an empty string.
			if("".equals(editTextPhone.getText().toString())||"".equals(editTextCode.getText().toString())||"".equals(editTextPassword.getText().toString())){
				Toast.makeText(this,"完善注册信息",Toast.LENGTH_SHORT).show();
			}else {
				// The confirmation must match exactly, e.g. "abc" against "abd" shows the mismatch
				// toast and sends nothing.
				if(editTextPassword.getText().toString().equals(editTextPasswordret.getText().toString())){
					// the server checks the typed code against the one it sent to this phone
					Register(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
				}else {
					Toast.makeText(this,"密码输入请一致",Toast.LENGTH_SHORT).show();
				}
			}
	}

	/**
	 * android_id is final so the response callback can pass the same device id on to Login.
	 */
	private void Register(final String android_id){
		OkHttpClient mOkHttpClient=new OkHttpClient();

		RequestBody formBody = new FormBody.Builder()
				.add("userName", editTextPhone.getText().toString())
				.add("code",editTextCode.getText().toString())
				.add("passWord",editTextPassword.getText().toString())
				.add("deviceNo",android_id)
				.add("platf","android")
				.add("invitationPhone",editTextRefer.getText().toString())
				.build();
		Request request=new Request.Builder().url(ConstantUrl.yuming+"/labor/api/LoginApi/memberRegister").post(formBody).build();
		Call mcall=mOkHttpClient.newCall(request);
		// enqueue returns at once; the callbacks run on an OkHttp worker thread.
		mcall.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegesiterActivity.this,"注册失败，请重试",Toast.LENGTH_SHORT).show();

					}
				});

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Gson gson = new Gson();
				// The body is read once as a string and parsed by Gson; success is the string
				// "200", not a number.
				final RegisterResponse registerResponse = gson.fromJson(response.body().string(), RegisterResponse.class);

				if("200".equals(registerResponse.getStatus())){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RegesiterActivity.this,registerResponse.getMessage(),Toast.LENGTH_SHORT).show();
							// Runs on the UI thread and reads the phone and password fields again
							// for the automatic login.
							Login(editTextPhone.getText().toString(),editTextPassword.getText().toString(),android_id);

						}
					});

				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RegesiterActivity.this,registerResponse.getMessage(),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	/**
	 * Logs in after a successful registration, posting the name, password, device id and platform
	 * to the login endpoint.
	 */
	private void Login(String name, String password, String deviceId){
		OkHttpClient mOkHttpClient=new OkHttpClient();
		RequestBody formBody = new FormBody.Builder()
				.add("userName",name)
				.add("passWord",password)
				.add("deviceNo",deviceId)
				.add("platf","android")
				.build();
		Request request=new Request.Builder().url(ConstantUrl.yuming+"/labor/api/LoginApi/login").post(formBody).build();
		Call mcall=mOkHttpClient.newCall(request);
		mcall.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegesiterActivity.this,"",Toast.LENGTH_SHORT).show();
					}
				});

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Gson gson = new Gson();
				final LoginResponse loginResponse  = gson.fromJson(response.body().string(), LoginResponse.class);
				// A non-"200" status shows the server message and returns, so nothing is saved and
				// the screen stays open.
				if(!"200".equals(loginResponse.getStatus())){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RegesiterActivity.this,loginResponse.getMessage(),Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// Stores the user before MainActivitytest starts, so the next screen can read the
				// saved values.
				SaveLogin(loginResponse);
				Intent intent=new Intent();
				intent.setClass(RegesiterActivity.this,MainActivitytest.class);
				startActivity(intent);
				// finish removes this screen from the back stack, so Back from the main screen
				// does not return to registration.
				finish();
			}
		});
	}


	/**
	 * Stores the login result: setToken is keyed by user name, the profile fields are keyed by the
	 * token, and setLogin records the logged-in flag with the profile.
	 */
	private void SaveLogin(LoginResponse loginResponse){
		User user= loginResponse.getResult();
		preferenceStorageService.setToken(user.getUserName(),user.getToken());
		preferenceStorageService.setWanshanTag(user.getToken(),user.getIfPerfect());
		preferenceStorageService.setUserNamenew(user.getToken(),user.getRealName());
		preferenceStorageService.setAgenew(user.getToken(),user.getAge());
		preferenceStorageService.setMobilenew(user.getToken(),user.getUserName());
		preferenceStorageService.setIconnew(user.getToken(),user.getHeadUrl());
		preferenceStorageService.setSexnew(user.getToken(),user.getGender());
		//保存用户信息
		preferenceStorageService.setLogin(true,user.getUserName(),user.getRealName(),user.getHeadUrl(),user.getGender(),user.getAge());
	}

    /**
     * 获取验证码
     */
    private void RequestYZM(String phone) {
        // Sends the phone with type "1" to sendCode; the countdown starts only when this succeeds.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("userName", phone)
                .add("type","1")
                .build();
        Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/LoginApi/sendCode").post(formBody).build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RegesiterActivity.this, "验证码请求失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                final SmsResponse  smsResponse = gson.fromJson(response.body().string(), SmsResponse.class);

                // Only a "200" status starts the countdown, so a failed send leaves the button
                // enabled for another try.
                if ("200".equals(smsResponse.getStatus())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task = new CountDownTask();
                            task.execute();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegesiterActivity.this, smsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

	 /**
	  * Runs on AsyncTask: a background loop sleeps one second per step, and progress and the end
	  * state update buttonYzm on the main thread.
	  */
	 public class CountDownTask extends AsyncTask<Void, Integer, Void> {
	    	
	    	@Override
	    	protected void onPreExecute() {
	    		// The button is disabled before the loop starts, so no new code request can be
	    		// made during the countdown.
	    		buttonYzm.setEnabled(false);
	    		super.onPreExecute();
	    	}
	    	@Override
	    	protected void onPostExecute(Void result) {
	    		// Reached only when the loop ends without cancellation, about 61 seconds after the
	    		// start.
	    		buttonYzm.setEnabled(true);
	    		buttonYzm.setText("重新获取");
	    		super.onPostExecute(result);
	    	}
	    	@Override
	    	protected Void doInBackground(Void... params) {
	    		// There are 61 steps, e.g. the first update shows 60 after one second and the last
	    		// shows 0.
	    		for (int i=60;i>=0;i--) {
	    			if (isCancelled()) {
	    				break;
	    			}
	    			// An interrupted sleep skips publishProgress for that value, and the loop goes
	    			// on to the next isCancelled check.
	    			try {
	    				System.out.println("---------" + i);
	    				Thread.sleep(1000);
	    				publishProgress(i);
	    				
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    		}
	    		return null;
	    	}
	    	@Override
	    	protected void onProgressUpdate(Integer... values) {
	    		buttonYzm.setVisibility(View.VISIBLE);
	    		// The label shows the seconds left, e.g. value 42 becomes "重新发送(42)".
	    		buttonYzm.setText("重新发送("+values[0]+")");
	    		super.onProgressUpdate(values);
	    	}

	    }
	private void initView() {

	}

	public void seconStep() {
		// regesiterNetwork has an empty body, so this call does nothing.
		regesiterNetwork();

	}

	private void regesiterNetwork() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first, then the title is set from the regist_first_title
		// resource.
		title.setText(this.getString(R.string.regist_first_title));
	}

	private void loginAction(String name, String pwd) {

	}



	/**
	 * Required by View.OnClickListener; the buttons use the anonymous listeners set in findView,
	 * not this method.
	 */
	@Override
	public void onClick(View v) {

	}
}
