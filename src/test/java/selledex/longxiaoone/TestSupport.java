package selledex.longxiaoone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import labor.server.LaborServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.KindModel;
import selledex.longxiaoone.bean.SerializableMap;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.base.BaseActivityNew;
import selledex.longxiaoone.event.request.LoginResponse;
import selledex.longxiaoone.tool.SharePreferenceStorageService;
import org.robolectric.RuntimeEnvironment;

/** What the app's tests share: the backend replacement on 127.0.0.1, a fresh session, and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** What the main screen asks for at start; a user taps 允许 for each. */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE};

    /**
     * Starts the backend replacement on a free port, points the app at it and forgets any stored session; then does
     * the device's part: a device id, as every device has one, and the permissions granted.
     */
    public static LaborServer startServer() throws Exception {
        LaborServer server = new LaborServer(new File("stubs/server/seed.json"));
        ConstantUrl.yuming = "http://127.0.0.1:" + server.start(0);
        forgetSession();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        shadowOf(app).grantPermissions(PERMISSIONS);
        return server;
    }

    /** Drops the session singletons that outlive a test in Robolectric's shared class loader. */
    public static void forgetSession() throws Exception {
        for (Class<?> type : new Class<?>[]{SharePreferenceStorageService.class, BaseActivity.class, BaseActivityNew.class}) {
            Field field = type.getDeclaredField("preferenceStorageService");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Logs in through the server and stores the session as the app's own login does. */
    public static SharePreferenceStorageService login(String userName, String passWord) throws Exception {
        Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/LoginApi/login")
                .post(new FormBody.Builder().add("userName", userName).add("passWord", passWord).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            LoginResponse reply = new Gson().fromJson(response.body().string(), LoginResponse.class);
            String token = reply.getResult().getToken();
            SharePreferenceStorageService storage = SharePreferenceStorageService.newInstance(RuntimeEnvironment.getApplication());
            storage.setToken(userName, token);
            storage.setWanshanTag(token, reply.getResult().getIfPerfect());
            storage.setUserNamenew(token, reply.getResult().getRealName());
            storage.setIconnew(token, reply.getResult().getHeadUrl());
            storage.setLogin(true, userName, reply.getResult().getRealName(), "", "", "");
            return storage;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads), for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Pulls a list down as a user does: the spinner shows and the list's refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls a list from the top to its last row, once more if a scroll stopped short, as a user would. */
    public static void scrollToTheLastRow(RecyclerView list) throws Exception {
        int rows = list.getAdapter().getItemCount();
        waitFor(() -> {
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            list.smoothScrollToPosition(rows - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() >= rows - 2;
        });
    }

    /** The result the kind picker (SelectKindActivity) returns for these kinds, in this order. */
    public static Intent kindsPicked(KindModel... picked) {
        HashMap<Integer, KindModel> kinds = new HashMap<>();
        for (KindModel kind : picked) {
            kinds.put(kinds.size(), kind);
        }
        SerializableMap map = new SerializableMap();
        map.setMap(kinds);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderinfo", map);
        return new Intent().putExtras(bundle);
    }
}
