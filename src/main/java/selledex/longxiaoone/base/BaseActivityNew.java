/*
 * Base activity that rebuilds a static SharePreferenceStorageService from the application context
 * in onCreate, registers itself with AppApplication, and unregisters in onDestroy. Its single
 * logout blanks the current user's token and opens LoginActivity. showLogOutDialog builds a
 * confirmation PrompfDialog once and reuses it; confirming runs logout and then closes the dialog.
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

public class BaseActivityNew extends FragmentActivity {

    /**
     * Static, so every instance shares it; each onCreate overwrites it with an instance for the
     * application context.
     */
    public static SharePreferenceStorageService preferenceStorageService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceStorageService = SharePreferenceStorageService.newInstance(this.getApplicationContext());
        // Paired with finishActivity in onDestroy, so the activity stays registered only while it
        // exists.
        AppApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.finishActivity(this);
    }

    public void logout(Context context){
        // Logs the name stored for the current user id before the token for that same id is set to
        // an empty string.
        Log.i("setToken", "1111====="+preferenceStorageService.getUsername(preferenceStorageService.getUserId()));
        preferenceStorageService.setToken(preferenceStorageService.getUserId(), "");
        Intent intent = new Intent(context, LoginActivity.class);
        // LoginActivity opens without this activity being finished, so it stays on the back stack.
        startActivity(intent);
    }

    // 状态栏透明 全屏显示
    private void fullScreen(Activity activity) {
        // Only API 19 and above are changed: 21+ draws behind a transparent status bar, 19–20 gets
        // the translucent-status flag, and older versions stay as they are.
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

    PrompfDialog logOutDialog;
    public void showLogOutDialog(final Context context){
        // Built on the first call with that call's context; later calls just show the same dialog
        // again.
        if (logOutDialog == null){
            logOutDialog = new PrompfDialog(context, R.style.transparentFrameWindowStyle, "退  出",
                    "关  闭", "您确定要退出登录账户吗？", "同城劳务");
            // Touches outside do not close the dialog, so it closes only through its buttons.
            logOutDialog.setCanceledOnTouchOutside(false);
            logOutDialog.setUpdateOnClickListener(new PrompfDialog.UpdateOnclickListener() {
                @Override
                public void dismiss() {
                }

                @Override
                public void BtnYesOnClickListener(final View v) {
                    // Logout runs before the dialog is dismissed, so LoginActivity is started
                    // while the dialog is still showing.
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
