/*
 * Base activity that rebuilds a static SharePreferenceStorageService from the application context
 * in onCreate, registers itself with AppApplication, and unregisters in onDestroy. Two logout
 * overloads both open LoginActivity: the Context one clears the stored login, and the Activity one
 * blanks the current user's token. showLogOutDialog builds a confirmation PrompfDialog once and
 * reuses it afterwards.
 */
package selledex.longxiaoone.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.app.AppApplication;
import selledex.longxiaoone.tool.SharePreferenceStorageService;
import selledex.longxiaoone.view.PrompfDialog;

public class BaseActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every instance and by any code that reads it; each onCreate
     * overwrites it, and the most recently created activity's instance wins.
     */
    public static SharePreferenceStorageService preferenceStorageService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceStorageService = SharePreferenceStorageService.newInstance(this.getApplicationContext());
        // Paired with finishActivity in onDestroy, so the activity is registered only between
        // creation and destruction.
        AppApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.finishActivity(this);
    }

    public void logout(Context context){
        // Passes false with empty strings for the other five arguments. LoginActivity is then
        // started without finishing this activity, so it stays on the back stack.
        preferenceStorageService.setLogin(false, "", "", "", "", "");
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    // 状态栏透明 全屏显示
    private void fullScreen(Activity activity) {
        // Only API 19 and above are changed: 21+ lays out behind a transparent status bar, 19–20
        // sets the translucent-status flag, and older versions are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }

        }
    }

    /**
     * Chosen over the Context overload only when the argument's static type is Activity. It logs
     * the current user's name, then sets that user's token to an empty string.
     */
    public void logout(Activity activity){
        Log.i("setToken", "1111====="+preferenceStorageService.getUsername(preferenceStorageService.getUserId()));
        preferenceStorageService.setToken(preferenceStorageService.getUserId(), "");
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivity(intent);
    }

    PrompfDialog logOutDialog;
    public void showLogOutDialog(final Context context){
        // The dialog is created on the first call and bound to that call's context; later calls
        // show the same instance and ignore their context argument.
        if (logOutDialog == null){
            logOutDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "退  出",
                    "关  闭", "您确定要退出登录账户吗？", "同城劳务");
            // Outside touches do not close the dialog, so only the two buttons dismiss it.
            logOutDialog.setCanceledOnTouchOutside(false);
            logOutDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
                @Override
                public void dismiss() {
                }

                @Override
                public void BtnYesOnClickListener(final View v) {
                    // Here context is declared as Context, so this call resolves to
                    // logout(Context), which clears the stored login rather than the token.
                    logout(context);
                    logOutDialog.dismiss();
                }

                @Override
                public void BtnCancelOnClickListener(View view) {
                    logOutDialog.dismiss();
                }
            });
            logOutDialog.getWindow().setGravity(Gravity.CENTER);
            logOutDialog.show();
        }else{
            logOutDialog.show();
        }
    }

}
