/*
 * Shows the user's profile tab. Login state and avatar come from local preference storage, while
 * the thumbs count, balance and profile-complete flag come from an asynchronous HTTP fetch.
 * getDataMine sends the request with the stored token and parses the JSON on OkHttp's callback
 * thread. It then moves to the UI thread to stop the pull-to-refresh spinner and pass the result
 * to setView. Fetches start on view creation, on resume while isShow is true, when the fragment
 * becomes visible through a visibility hint or show/hide, and one second after a pull-to-refresh;
 * taps on rows open other activities or send users without a login to LoginActivity.
 */
package selledex.longxiaoone.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.MoneyDetailActivity;
import selledex.longxiaoone.activity.MyReportActivity;
import selledex.longxiaoone.activity.QQMainActivity;
import selledex.longxiaoone.activity.SettingActivity;
import selledex.longxiaoone.activity.SuggestActivity;
import selledex.longxiaoone.activity.WanshanActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MyDataModel;
import selledex.longxiaoone.event.request.MydataResponse;
import selledex.longxiaoone.tool.Options;
import selledex.longxiaoone.tool.UIUtils;
import selledex.longxiaoone.view.CircleImageView;
import selledex.longxiaoone.view.PrompfDialog;
import selledex.longxiaoone.view.PrompfDialog.UpdateOnclickListener;
import selledex.longxiaoone.view.TitleView;

/**
 * Acts as the shared click listener: setListener registers this fragment on seven layouts, and
 * onClick dispatches on the clicked view's id.
 */
public class PersonFragment extends Fragment implements OnClickListener {
	private TextView titleViewName;
	private CircleImageView img_avatar;
	private LinearLayout mLlTalkAbout;
	private RelativeLayout mLlgoal;
	private RelativeLayout mLlAtZan;
	private RelativeLayout Lianxikefu;
	private ImageView iv_left,iv_right;
	/**
	 * Assigned in onCreateView from Options.getListOptions() and passed to displayImage for the
	 * avatar.
	 */
	DisplayImageOptions options;
	private LinearLayout mLlCollection;
	private LinearLayout lin_ziliao,lin_yaoqing;
	private RelativeLayout relayout_result;
	private TextView tv_tabone,tv_laowub,tv_dzs;
	private SwipeRefreshLayout swiperefresh; //刷新
	/**
	 * Created on the first showziliaoDialog call and reused on every later call.
	 */
	PrompfDialog logOutDialog;
	/**
	 * Created on the first showLixiDialog call and reused on every later call.
	 */
	PrompfDialog logOutDialoglixi;
	private LinearLayout mLlReport;//我的report
	private TitleView titleView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.minelayout, null);
		initView(view);
		setListener();
		options = Options.getListOptions();
		// Fetches once on creation regardless of login; onResume runs next and fetches again when
		// logged in and isShow is true, so a first display can send two requests.
		getDataMine();
		return view;
	}
	/**
	 * Tracks whether the fragment is on screen. onResume only refetches when this is true. Both
	 * the ViewPager visibility hint and show/hide transactions set it; the first showing (added and
	 * shown in one transaction, which calls no onHiddenChanged) counts as shown.
	 */
	private boolean isShow =true;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible refetches; becoming invisible only clears the flag, so a later onResume
		// skips the fetch.
		isShow = isVisibleToUser;
		//显示--加载资源
		if (isShow) {
			getDataMine();
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
	    super.onHiddenChanged(hidden);
	    // hidden is inverted because isShow means on screen.
	    isShow=!hidden;
	    	if (isShow) {
			getDataMine();
		} 
	}
    /**
     * Fills the thumbs and balance fields from a fetched model, or shows --- for both when the
     * model is null. ifPerfect is compared as a string, so any value other than "0", including
     * null, counts as complete: it stores tag "1" and labels the tab 修改资料.
     */
    public void setView(MyDataModel myDataModel){
		 if(myDataModel!=null){
			 tv_dzs.setText(myDataModel.getThumbs());
			 tv_laowub.setText(myDataModel.getBalance());
			 //ifPerfect	是否完善资料，0为未完善，1为已完善
			 if("0".equals(myDataModel.getIfPerfect())){
				 // Stores the incomplete state under the token key, which is itself read under the
				 // user id, and prompts the user; this runs on every fetch that reports 0.
				 BaseActivity.preferenceStorageService.setWanshanTag(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()), "0");
					showziliaoDialog(getActivity());
				tv_tabone.setText("完善资料");
			 }else{
				 BaseActivity.preferenceStorageService.setWanshanTag(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()), "1");
				 tv_tabone.setText("修改资料");
			 }
		 }else{
			 tv_dzs.setText("---");
			 tv_laowub.setText("---");
		 }
	 }
	 /**
	  * Sends the profile request asynchronously, building a new OkHttpClient on each call; the
	  * token header is the value stored for the current user id. Status 200, status 300 and
	  * failures stop the swipe spinner on the UI thread; 304 or any other status leaves it
	  * unchanged.
	  */
	 private void getDataMine(){
		 OkHttpClient mOkHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
		.url(ConstantUrl.yuming+"/labor/api/MemberUser/queryMyData")
		.addHeader("token",BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))
		.build();
		Call mcall= mOkHttpClient.newCall(request);
		 mcall.enqueue(new Callback() {		
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// The callback runs off the UI thread and may arrive after the fragment is
					// detached, when getActivity() returns null and there is no activity to post
					// to.
					if (getActivity() == null) return;
					Log.d("kwwl","response.code()=="+response.code());
					Log.d("kwwl","response.body()=="+response.body());
					 Gson gson=new Gson();
					 MydataResponse mydataResponse = null;
					 try {
						 // Gson returns null for an empty body, and a malformed body throws
						 // JsonSyntaxException, which is swallowed here, leaving null; both cases
						 // reach the check below.
						 mydataResponse = gson.fromJson(response.body().string(), MydataResponse.class);
					 } catch (JsonSyntaxException e) {
					 }
					 // An empty or non-JSON body is a failed request.
					 if (mydataResponse == null) {
						 // Routes a bad body through onFailure, so it is handled like a network
						 // error and only stops the spinner.
						 onFailure(call, new IOException("no JSON body"));
						 return;
					 }
					 // Status is compared as a string. 200 shows data, 300 shows the server
					 // message in a toast, and 304 or any other value changes nothing on screen.
					 if("200".equals(mydataResponse.getStatus())){
						 // Copied to a final local so the UI-thread Runnable can capture it.
						 final MyDataModel myDataModel = mydataResponse.getResult();
							getActivity().runOnUiThread(new Runnable() {
				                public void run() {
				                	swiperefresh.setRefreshing(false);
				                	//初始化数据
				                	setView(myDataModel);
				                }
				            });	
					 }else if("304".equals(mydataResponse.getStatus())){
						
					 }else if("300".equals(mydataResponse.getStatus())){
						final String message = mydataResponse.getMessage();
						getActivity().runOnUiThread(new Runnable() {
			                public void run() {
			                	swiperefresh.setRefreshing(false);
			                	Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			                }
			            });	
					 }
						
				}			
				@Override
				public void onFailure(Call call, IOException e) {
					if (getActivity() == null) return;
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							swiperefresh.setRefreshing(false);
						}
					});
				}
			});
	 }
	
	@Override
	public void onResume() {
		super.onResume();
		if (!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))) {
			// The avatar address is stored under the token key; an empty value falls back to the
			// bundled icon_lan drawable.
			if(!"".equals(BaseActivity.preferenceStorageService.getIconnew(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())))){
				 imageLoader.displayImage(BaseActivity.preferenceStorageService.getIconnew(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())),img_avatar,options);
			}else{
				img_avatar.setImageResource(R.drawable.icon_lan);
			}
			// The name line shows the stored user id.
			titleViewName.setText(BaseActivity.preferenceStorageService.getUserId());
			img_avatar.setVisibility(View.VISIBLE);
			Log.i("DDDSSFFDD", "setUserVisibleHint+===getDataMine");
			if (isShow) {
				getDataMine();
			}
		} else{
			titleViewName.setText("点击登录");
			img_avatar.setVisibility(View.INVISIBLE);
			tv_dzs.setText("---");
			tv_laowub.setText("---");
		}
	}
	/**
	 * Binds views, applies the same login-dependent header as onResume, and wires the listeners
	 * that do not go through onClick.
	 */
	private void initView(View view) {
		swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
		lin_yaoqing = (LinearLayout) view.findViewById(R.id.yaoqing);
		lin_ziliao = (LinearLayout) view.findViewById(R.id.ziliao);
		iv_left = (ImageView) view.findViewById(R.id.imageviewxiaoxi);
		iv_right = (ImageView) view.findViewById(R.id.setting);
		titleView = (TitleView) view.findViewById(R.id.titleView);
		titleView.setAppTitle(UIUtils.getString(R.string.title));
		titleView.setLeftImageVisibility(View.GONE);
		tv_tabone = (TextView) view.findViewById(R.id.tabone);
		tv_laowub =(TextView) view.findViewById(R.id.laowubi);
		tv_dzs = (TextView) view.findViewById(R.id.dianzanshu);
		titleViewName = (TextView) view.findViewById(R.id.textView_title);
		img_avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
		mLlTalkAbout = (LinearLayout) view.findViewById(R.id.ll_talk_about);
		Lianxikefu = (RelativeLayout) view.findViewById(R.id.relayout_kefu);
		relayout_result = (RelativeLayout) view.findViewById(R.id.relayout_result);
		mLlAtZan = (RelativeLayout) view.findViewById(R.id.ll_at_zan);
		mLlCollection = (LinearLayout) view.findViewById(R.id.ll_collection);
		mLlReport = (LinearLayout) view.findViewById(R.id.ll_talk_report);
		mLlgoal = (RelativeLayout) view.findViewById(R.id.ll_at_goal);
		if (!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))) {
			if(!"".equals(BaseActivity.preferenceStorageService.getIconnew(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())))){
				 imageLoader.displayImage(BaseActivity.preferenceStorageService.getIconnew(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId())),img_avatar,options);
			}else{
				img_avatar.setImageResource(R.drawable.icon_lan);
			}
			titleViewName.setText(BaseActivity.preferenceStorageService.getUserId());
			img_avatar.setVisibility(View.VISIBLE);
		} else{
			titleViewName.setText("点击登录");
			img_avatar.setVisibility(View.INVISIBLE);
		}
		titleViewName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses isLogin(), while the other handlers in this method test for a non-empty
				// token.
				if(BaseActivity.preferenceStorageService.isLogin()){
					Intent intent = new Intent();
					intent.setClass(getActivity(), WanshanActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		iv_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), QQMainActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		iv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});
		lin_ziliao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!"".equals(BaseActivity.preferenceStorageService.getToken(BaseActivity.preferenceStorageService.getUserId()))) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WanshanActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		lin_yaoqing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three empty strings are extra arguments passed through to
				// WebViewActivity.startAc unchanged.
				WebViewActivity.startAc(getActivity(), "邀请下载", 3, ConstantUrl.yuming+"/labor/api/SysVersion/download","","","");
			}
		});
			swiperefresh.setColorSchemeResources(R.color.textBlueDark,
					R.color.textBlueDark, R.color.textBlueDark,
					R.color.textBlueDark);
			// Pull-to-refresh waits one second, then posts message 2222 to handler on the main
			// thread, which calls getDataMine; the spinner stays on until a 200, 300 or failed
			// response stops it.
			swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// 延迟一秒后重新加载数据
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// obtainMessage binds the message to handler, so sendToTarget delivers
							// it to that handler's handleMessage.
							handler.obtainMessage(2222).sendToTarget();
						}
					}, 1000);
				}
			});
	}
	/**
	 * Routes only message 2222 to getDataMine. Other message codes are ignored apart from the
	 * superclass call.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2222:
				getDataMine();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_talk_about:
			Toast.makeText(getActivity(), "支付完成后才有数据", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_talk_report:
			if(BaseActivity.preferenceStorageService.isLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyReportActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_at_goal:
			if(BaseActivity.preferenceStorageService.isLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity(), MoneyDetailActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_at_zan:
			// Acts only when logged out, clearing the counts and opening login; a tap while logged
			// in does nothing.
			if(!BaseActivity.preferenceStorageService.isLogin()){
				tv_dzs.setText("---");
				 tv_laowub.setText("---");
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.relayout_kefu:
			// Opens settings without a login check.
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), SettingActivity.class);
			startActivity(intent2);
			break;
		case R.id.relayout_result://反馈--提问
			if(BaseActivity.preferenceStorageService.isLogin()){
				Intent intent3 = new Intent();
				intent3.setClass(getActivity(), SuggestActivity.class);
				startActivity(intent3);
			}else{
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
	private void setListener() {
		mLlTalkAbout.setOnClickListener(this);
		mLlAtZan.setOnClickListener(this);
		Lianxikefu.setOnClickListener(this);
		relayout_result.setOnClickListener(this);
		mLlCollection.setOnClickListener(this);
		mLlgoal.setOnClickListener(this);
		mLlReport.setOnClickListener(this);
	}
	/**
	 * Builds the contact dialog once and reuses it, so the context argument is used only on the
	 * first call. Outside touches do not close it. The confirm button dismisses it and opens the
	 * dialer with the number filled in; ACTION_DIAL does not place the call itself.
	 */
	public void showLixiDialog(Context context){
		if (logOutDialoglixi == null) {
			logOutDialoglixi = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "拨  打",
					"关  闭", "您需要联系客服吗?", "同城劳务");
			logOutDialoglixi.setCanceledOnTouchOutside(false);
			logOutDialoglixi.setUpdateOnClickListener(new UpdateOnclickListener() {

				@Override
				public void dismiss() {
				}

				@Override
				public void BtnYesOnClickListener(View v) {
					logOutDialoglixi.dismiss();
					Intent intent = new Intent(Intent.ACTION_DIAL);
		        	intent.setData(Uri.parse("tel:" + "10000000000"));
		        	startActivity(intent);
				}

				@Override
				public void BtnCancelOnClickListener(View v) {
					logOutDialoglixi.dismiss();
				}
			});
            // 设置window属性
			logOutDialoglixi.getWindow().setGravity(Gravity.CENTER);
			logOutDialoglixi.show();
		} else {
			logOutDialoglixi.show();
		}
	}
	/**
	 * Follows the same single-dialog pattern as showLixiDialog, and its confirm button opens
	 * WanshanActivity. Because setView calls this on every fetch that reports ifPerfect 0, the
	 * same dialog appears again after each such fetch.
	 */
	public void showziliaoDialog(Context context){
		if (logOutDialog == null) {
			logOutDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "去完善",
					"关  闭", "您需要完善您的基本资料", "同城劳务");
			logOutDialog.setCanceledOnTouchOutside(false);
			logOutDialog.setUpdateOnClickListener(new UpdateOnclickListener() {

				@Override
				public void dismiss() {
				}

				@Override
				public void BtnYesOnClickListener(View v) {
					logOutDialog.dismiss();
					//完善资料
					Intent intent = new Intent();
					intent.setClass(getActivity(), WanshanActivity.class);
					startActivity(intent);
				}

				@Override
				public void BtnCancelOnClickListener(View v) {
					logOutDialog.dismiss();
				}
			});
            // 设置window属性
			logOutDialog.getWindow().setGravity(Gravity.CENTER);
			logOutDialog.show();
		} else {
			logOutDialog.show();
		}
	}
}
