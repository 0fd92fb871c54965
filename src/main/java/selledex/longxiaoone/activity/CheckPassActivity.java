/*
 * Lets a user reset the login password by phone. The code button checks the number and posts a
 * send-code request, and a success reply starts CountDownTask, which locks the button for about a
 * minute. The submit button checks the form, then posts the phone, code and new password to the
 * reset endpoint. Both requests go through OkHttp's async queue, so every UI change in their
 * callbacks is posted back with runOnUiThread. The running countdown is kept in task so onDestroy
 * can cancel it.
 */
package selledex.longxiaoone.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.event.request.SmsResponse;
import selledex.longxiaoone.tool.StringUtil;
import selledex.longxiaoone.view.ClearEditText;

/**
 *  登录密码修改
 */
public class CheckPassActivity extends BaseActivity {
	private TextView title;
	private Button buttonYzm;
	private ImageView rightview;
	private ClearEditText editTextPhone, editTextCode, editTextPassword, editTextPasswordret, editTextRefer;
	/**
	 * Set only after a successful send-code reply; onDestroy cancels it so the countdown stops
	 * touching buttonYzm once the screen is gone.
	 */
	CountDownTask task;
	private Button btn_register;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkpassword);
		findView();
	}

	/**
	 *  component initialization
	 */
	private void findView() {
		title = (TextView) findViewById(R.id.title);
		btn_register = (Button) findViewById(R.id.btn_regesiter);
		title.setText("修改密码");
		rightview = (ImageView) findViewById(R.id.rightview);
		rightview.setVisibility(View.GONE);

		editTextPhone = (ClearEditText) findViewById(R.id.cet_phone);
		editTextCode = (ClearEditText) findViewById(R.id.cet_code);
		editTextPasswordret = (ClearEditText) findViewById(R.id.cet_register_passwordret);
		editTextPassword = (ClearEditText) findViewById(R.id.cet_register_password);
		editTextRefer = (ClearEditText) findViewById(R.id.cet_register_referral);
		buttonYzm = (Button) findViewById(R.id.btn_getcode);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckInput();
			}
		});
		buttonYzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is checked locally first, so a malformed phone never reaches the
				// send-code request.
				if (!StringUtil.isMobileNO(editTextPhone.getText().toString())) {
					editTextPhone.requestFocus();
					Toast.makeText(CheckPassActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				} else {
					RequestYZM(editTextPhone.getText().toString());
				}
			}
		});

	}

	/**
	 *  Detect input
	 */
	private void CheckInput() {
		// An empty phone, code or password stops here. The confirmation field is only compared, so
		// an empty confirmation with a filled password gets the mismatch toast instead.
		if ("".equals(editTextPhone.getText().toString()) || "".equals(editTextCode.getText().toString()) ||
				"".equals(editTextPassword.getText().toString())) {
			Toast.makeText(this, "完善注册信息", Toast.LENGTH_SHORT).show();
		} else if (editTextPassword.getText().toString().equals(editTextPasswordret.getText().toString())) {
			ResetPass();
		} else {
			Toast.makeText(this, "密码输入请一致", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 *   获取验证码
	 * @param phone
	 */
	private void RequestYZM(String phone) {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		RequestBody formBody = new FormBody.Builder()
				.add("userName", phone)
				.add("type", "2")
				.build();
		final Request request = new Request.Builder()
				.url(ConstantUrl.yuming+"/labor/api/LoginApi/sendCode")
				.post(formBody)
				.build();
		Call mcall = mOkHttpClient.newCall(request);
		// enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
		// each branch wraps its Toast or task start in runOnUiThread.
		mcall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CheckPassActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				Gson gson = new Gson();
				// The response body can be read only once, so it goes straight into Gson. The
				// status is compared as the exact string 200; any other value shows the server's
				// message as an error.
				final SmsResponse smsResponse = gson.fromJson(response.body().string(), SmsResponse.class);
				if ("200".equals(smsResponse.getStatus())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A fresh task is built for each successful send because an AsyncTask
							// instance can be executed only once.
							task = new CountDownTask();
							task.execute();
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CheckPassActivity.this, smsResponse.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * 返回
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 *  密码重置
	 */
	private void ResetPass() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		RequestBody formBody = new FormBody.Builder()
				.add("userName", editTextPhone.getText().toString())
				.add("code", editTextCode.getText().toString())
				.add("passWord", editTextPassword.getText().toString())
				.build();
		final Request request = new Request.Builder()
				.url(ConstantUrl.yuming+"/labor/api/LoginApi/resetPwd")
				.post(formBody)
				.build();
		Call mcall = mOkHttpClient.newCall(request);
		mcall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CheckPassActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Gson gson = new Gson();
				final SmsResponse smsResponse = gson.fromJson(response.body().string(), SmsResponse.class);
				// On success the server message is shown and the screen closes; on any other
				// status the form stays open for another try.
				if ("200".equals(smsResponse.getStatus())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CheckPassActivity.this, smsResponse.getMessage(), Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CheckPassActivity.this, smsResponse.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Counts down on a background thread and updates buttonYzm through onProgressUpdate, so the
	 * button stays disabled from onPreExecute until onPostExecute re-enables it.
	 */
	public class CountDownTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			buttonYzm.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask skips onPostExecute for a cancelled task, so the button is re-enabled only
			// when the countdown runs out.
			buttonYzm.setEnabled(true);
			buttonYzm.setText("重新获取");
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// i runs from 60 down to 0 and sleeps a second before each publish, so the label goes
			// from 60 to 0 over about 61 seconds. cancel(true) interrupts the sleep, the exception
			// is swallowed, and isCancelled ends the loop on the next check.
			for (int i = 60; i >= 0 && !isCancelled(); i--) {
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
			buttonYzm.setText("重新发送(" + values[0] + ")");
			super.onProgressUpdate(values);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling with interruption wakes the sleeping worker so the loop exits instead of
		// running out its remaining seconds.
		if (task != null) {
			task.cancel(true);
			task = null;
			System.gc();
		}
	}
}
