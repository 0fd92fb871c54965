/*
 * Drives the account screens through their widgets as a user would, against a fresh server and
 * empty session made before each test and stopped after it. Codes are read from the server with
 * sentCode, not from any screen. Each outcome is checked in three ways: the toast or screen the
 * app shows next, the stored session, and the status the server itself gives a direct login. The
 * helpers at the end type into fields, tap for a code and ask the server directly.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;

import labor.server.LaborServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.event.request.ApiResponse;
import selledex.longxiaoone.tool.SharePreferenceStorageService;

/** Register, log in, reset the password and log out, each from its screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private LaborServer server;

    /**
     * Each test gets a server seeded from the same file and no stored session, so an account
     * registered or a password changed in one test is gone in the next.
     */
    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registeringANewPhoneLogsItInAndOpensTheMainScreen() throws Exception {
        final RegesiterActivity activity = Robolectric.buildActivity(RegesiterActivity.class).setup().get();
        type(activity, R.id.cet_phone, "13900000009");
        // The phone must be typed first, because the code is looked up by the text in the phone
        // field.
        final String code = requestCode(activity);
        type(activity, R.id.cet_code, code);
        type(activity, R.id.cet_register_password, "654321");
        type(activity, R.id.cet_register_passwordret, "654321");
        activity.findViewById(R.id.btn_regesiter).performClick();
        // A finishing register screen is the sign the server accepted the registration.
        TestSupport.waitFor(activity::isFinishing);

        // The register screen opens the main screen itself, as the first activity it started.
        assertEquals(MainActivitytest.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharePreferenceStorageService storage = storage();
        assertTrue(storage.isLogin());
        assertEquals("13900000009", storage.getUserId());
        // Asked past the app: the server now accepts the new phone and password with status 200.
        assertEquals("200", serverLogin("13900000009", "654321"));
    }

    @Test
    public void aMistypedCodeDoesNotRegister() throws Exception {
        RegesiterActivity activity = Robolectric.buildActivity(RegesiterActivity.class).setup().get();
        type(activity, R.id.cet_phone, "13900000009");
        String code = requestCode(activity);
        // Picks a six-digit code that is sure to differ from the one sent: 111111 if the server
        // sent 000000, otherwise 000000.
        type(activity, R.id.cet_code, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.cet_register_password, "654321");
        type(activity, R.id.cet_register_passwordret, "654321");
        activity.findViewById(R.id.btn_regesiter).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The server gives 300, the status these tests check whenever a login is expected to fail,
        // so nothing was registered.
        assertEquals("300", serverLogin("13900000009", "654321"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndDoesNotLogIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.cet_phone, "13800000001");
        type(activity, R.id.cet_password, "000000");
        activity.findViewById(R.id.btn_login).performClick();
        // The reply arrives on another thread, so the test waits for the toast instead of reading
        // it at once.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open and no session is stored.
        assertFalse(activity.isFinishing());
        assertFalse(storage().isLogin());
    }

    @Test
    public void theRightPasswordStoresTheSessionAndClosesTheLoginScreen() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.cet_phone, "13800000001");
        type(activity, R.id.cet_password, "123456");
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(activity::isFinishing);

        SharePreferenceStorageService storage = storage();
        assertTrue(storage.isLogin());
        assertEquals("13800000001", storage.getUserId());
        // The seeded account is expected to be marked complete; that flag is stored under the
        // session token, not under the phone.
        assertTrue(storage.getWanshanTag(storage.getToken("13800000001")));
    }

    @Test
    public void theLoginScreenLeadsToRegisterAndToThePasswordReset() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each getNextStartedActivity call takes the oldest intent not yet taken, so the two taps
        // are checked one after the other.
        activity.findViewById(R.id.tv_register).performClick();
        assertEquals(RegesiterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_forget).performClick();
        assertEquals(CheckPassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResetPasswordIsTheOneThatLogsInAfterwards() throws Exception {
        final CheckPassActivity reset = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
        type(reset, R.id.cet_phone, "13800000002");
        type(reset, R.id.cet_code, requestCode(reset));
        type(reset, R.id.cet_register_password, "abcdef");
        type(reset, R.id.cet_register_passwordret, "abcdef");
        reset.findViewById(R.id.btn_regesiter).performClick();
        TestSupport.waitFor(reset::isFinishing);
        // The reset screen finishes after showing this toast.
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.cet_phone, "13800000002");
        type(login, R.id.cet_password, "abcdef");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertTrue(storage().isLogin());
        // The old password, 123456, is refused after the reset.
        assertEquals("300", serverLogin("13800000002", "123456"));
    }

    @Test
    public void aCodeCountsOnlyForThePhoneItWasSentTo() throws Exception {
        RegesiterActivity register = Robolectric.buildActivity(RegesiterActivity.class).setup().get();
        type(register, R.id.cet_phone, "13900000009");
        type(register, R.id.cet_code, requestCode(register));
        // The phone is changed after the code arrived, so the code no longer matches the phone
        // being registered.
        type(register, R.id.cet_phone, "13900000008");
        type(register, R.id.cet_register_password, "654321");
        type(register, R.id.cet_register_passwordret, "654321");
        register.findViewById(R.id.btn_regesiter).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        // The second phone was never registered.
        assertEquals("300", serverLogin("13900000008", "654321"));

        CheckPassActivity reset = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
        type(reset, R.id.cet_phone, "13800000002");
        type(reset, R.id.cet_code, requestCode(reset));
        type(reset, R.id.cet_phone, "13800000003");
        type(reset, R.id.cet_register_password, "abcdef");
        type(reset, R.id.cet_register_passwordret, "abcdef");
        reset.findViewById(R.id.btn_regesiter).performClick();
        // The toast from the first half still counts as the latest, so waiting for a non-null
        // toast would return at once; a second toast marks the reset's reply.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        // The other account keeps its password, 123456.
        assertEquals("200", serverLogin("13800000003", "123456"));
    }

    @Test
    public void loggingOutFromTheSettingsEndsTheSessionAndOpensTheLogin() throws Exception {
        // settings may be the first screen made, e.g. when the app comes back to it after its process ended
        TestSupport.login("13800000001", "123456");
        // The session is stored before the screen is built, so the screen starts logged in.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_logout).performClick();
        // The logout tap raises a confirmation dialog built on the PrompfDialog layout; its yes
        // button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompf_yes).performClick();
        // Runs what the confirmation posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(storage().isLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The confirmation dialog is closed as part of logging out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps "get code" and returns the code the server sent to the typed phone, as the SMS would bring it. */
    private String requestCode(final Activity activity) throws Exception {
        activity.findViewById(R.id.btn_getcode).performClick();
        // The test takes a disabled get-code button as the sign the request went out; by then the
        // server holds the code for that phone.
        TestSupport.waitFor(() -> !activity.findViewById(R.id.btn_getcode).isEnabled());
        // Reads the phone field again, so the code belongs to whichever number was typed before
        // the tap.
        return server.sentCode(((EditText) activity.findViewById(R.id.cet_phone)).getText().toString());
    }

    /**
     * Puts the text in with setText, which runs the field's text watchers but sends no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the session that the app stored for the test's application.
     */
    private static SharePreferenceStorageService storage() {
        return SharePreferenceStorageService.newInstance(RuntimeEnvironment.getApplication());
    }

    /** The status the server gives a login with these credentials, asked directly. */
    private static String serverLogin(String userName, String passWord) throws Exception {
        // Goes straight to the server with OkHttp, past the app, to see which credentials it
        // accepts now.
        Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/LoginApi/login")
                .post(new FormBody.Builder().add("userName", userName).add("passWord", passWord).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the status field is compared; the rest of the reply is ignored.
            return new Gson().fromJson(response.body().string(), ApiResponse.class).getStatus();
        }
    }
}
