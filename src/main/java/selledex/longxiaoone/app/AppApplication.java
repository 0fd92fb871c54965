/*
 * Runs once per process before any activity. onCreate stores the application context for
 * getContext, initializes ImageLoader with the default configuration, seeds the default news
 * columns on first start and fires an asynchronous version check. The check's reply sets the
 * static isUpdate and UpdateUrl fields. addActivity and finishActivity keep a static list of
 * activities that callers add to and remove from.
 */
package selledex.longxiaoone.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.event.request.VersionResponse;
import selledex.longxiaoone.tool.BaseTools;
import selledex.longxiaoone.tool.Constants;

public class AppApplication extends Application {

    /** 1 when the server has a newer version than this one, at UpdateUrl. */
    public static int isUpdate;
    /**
     * Written only on a "200" reply, together with isUpdate; it stays null if the check fails or
     * has not returned yet.
     */
    public static String UpdateUrl;

    private static Context context;
    /**
     * Removal matches by equals and takes one entry at a time, so an activity added twice needs
     * two removals.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The first start seeds the default news columns, which the news tab and the column editor read.
        if (BaseTools.getObjectFromShare(this, "ColumnSelectMoren") == null) {
            BaseTools.setObjectToShare(this, Constants.getColumnMoren(this), "ColumnSelectMoren");
        }
        checkVersion();
    }

    /**
     * 检查新版本：服务器上的版本号比本应用的大时 isUpdate 置 1，MainActivitytest 在 onResume 时弹出升级框
     */
    private void checkVersion() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(ConstantUrl.yuming + ConstantUrl.API_VERSION)
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new okhttp3.Callback() {
            // A failed check leaves isUpdate at its default of 0, so no update is flagged.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                VersionResponse versionResponse = new Gson().fromJson(response.body().string(), VersionResponse.class);
                if ("200".equals(versionResponse.getStatus())) {
                    // If the package lookup fails, the installed code stays 0, so any server code
                    // above 0 sets isUpdate. Example: server 12 and installed 11 give 1, while
                    // server 11 and installed 11 give 0.
                    int versionCode = 0;
                    try {
                        versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    UpdateUrl = versionResponse.getResult().getUrl();
                    isUpdate = versionResponse.getResult().getVersionCode() > versionCode ? 1 : 0;
                }
            }
        });
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return context;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishActivity(Activity activity) {
        activities.remove(activity);
    }
}
