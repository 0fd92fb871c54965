/*
 * Drives WanshanActivity, the profile form, under Robolectric against a LaborServer started fresh
 * for each test, with NEW_USER logged in through TestSupport before the screen is built. Each test
 * works the form through the views a user touches. It answers the dialogs the screen raises, such
 * as the location dialog shown at start, the pickers and the photo source, and hands results from
 * SelectKindActivity and SearchActivity back through receiveResult. It then checks toasts, whether
 * the activity finishes, the profile the server stored, and the flags kept in
 * SharePreferenceStorageService. Setup returns only once the screen's first load has put the phone
 * number in its field.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import labor.server.LaborServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.tool.SharePreferenceStorageService;

@RunWith(RobolectricTestRunner.class)
public class WanshanActivityTest {
    /**
     * Phone number used both as the login and as the key for server.profile and the storage
     * lookups.
     */
    private static final String NEW_USER = "13800000005";
    private LaborServer server;
    private SharePreferenceStorageService storage;
    private WanshanActivity activity;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        storage = TestSupport.login(NEW_USER, "123456");
        // setup() runs create, start and resume, but the user data arrives later, so the next
        // lines wait for it.
        activity = Robolectric.buildActivity(WanshanActivity.class).setup().get();
        final TextView phone = (TextView) activity.findViewById(R.id.et_bind_phone);
        // Polls until the bound phone field shows NEW_USER; every test relies on this first load
        // having finished.
        TestSupport.waitFor(() -> NEW_USER.equals(phone.getText().toString()));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sets the text directly, with no key events, which is enough for the form because it reads
     * the field text on submit.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the field, picks item in its choice dialog and confirms. */
    private void choose(int id, int item) {
        activity.findViewById(id).performClick();
        // The click only posts the dialog, so the looper is idled before the latest AlertDialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Selecting an item does not fill the field; the positive button on the next line writes
        // the choice.
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Flushes the work posted by the confirm click so that the caller can read the updated
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewUserCompletesTheProfileAndTheGateOpens() throws Exception {
        // no fix here (no device): the location dialog came at start and is answered first
        ShadowDialog.getLatestDialog().findViewById(R.id.prompf_cancle).performClick();
        type(R.id.et_bind_nickname, "小刘");
        type(R.id.et_bind_age, "30");
        type(R.id.et_reduce, "会砌墙");
        // The sex picker is a two-button prompt rather than a list: the yes button reads 女, and
        // the cancel button leaves 男 in the field, as the asserts below show.
        activity.findViewById(R.id.et_bind_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sex = ShadowDialog.getLatestDialog();
        assertEquals("请选择您的性别", ((TextView) sex.findViewById(R.id.prompf_message)).getText().toString());
        assertEquals("女", ((TextView) sex.findViewById(R.id.prompf_yes)).getText().toString());
        sex.findViewById(R.id.prompf_cancle).performClick();
        assertEquals("男", text(R.id.et_bind_sex));
        // Item 1 of this list is 包工, and item 2 of the work-year list is 三到五年左右, as the asserts
        // check.
        choose(R.id.et_bind_name, 1);
        assertEquals("包工", text(R.id.et_bind_name));
        choose(R.id.word_year, 2);
        assertEquals("三到五年左右", text(R.id.word_year));

        activity.findViewById(R.id.addBut).performClick();
        // addBut starts SelectKindActivity; that same intent builds the picker so its extras reach
        // it as on a device.
        Intent kindRequest = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectKindActivity.class.getName(), kindRequest.getComponent().getClassName());
        SelectKindActivity kinds = Robolectric.buildActivity(SelectKindActivity.class, kindRequest).setup().get();
        SelectKindActivityTest.pick(kinds, "建筑", "泥瓦类", "瓦工");
        // Feeds the picker's own result code and intent back; each picked kind becomes one row in
        // layaddbtn.
        shadowOf(activity).receiveResult(kindRequest, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.layaddbtn);
        assertEquals(1, rows.getChildCount());
        assertEquals("瓦工", ((TextView) rows.getChildAt(0).findViewById(R.id.btnview)).getText().toString());

        activity.findViewById(R.id.loacationname).performClick();
        Intent areaRequest = shadowOf(activity).getNextStartedActivity();
        // With no location fix, the area search is opened with cityCode 340000 inside the bundle
        // stored under the key bundele.
        assertEquals("340000", areaRequest.getBundleExtra("bundele").getString("cityCode"));
        SearchActivity search = SearchActivityTest.open(areaRequest);
        Intent area = SearchActivityTest.pick(search, "蜀山", "安徽省合肥市蜀山区");
        // The area comes back from SearchActivityTest.pick, and the field then shows only the
        // district name.
        shadowOf(activity).receiveResult(areaRequest, shadowOf(search).getResultCode(), area);
        assertEquals("蜀山区", text(R.id.loacationname));

        activity.findViewById(R.id.btn_bind).performClick();
        // The upload runs off the main thread, so the test waits for finish() instead of checking
        // at once.
        TestSupport.waitFor(() -> activity.isFinishing());

        Map<String, Object> profile = server.profile(NEW_USER);
        assertEquals("小刘", profile.get("nickName"));
        assertEquals("30", profile.get("age"));
        // Gender "1" is what the server stores for the 男 choice left by the cancel button above.
        assertEquals("1", profile.get("gender"));
        assertEquals("包工", profile.get("realName"));
        assertEquals("三到五年左右", profile.get("workyear"));
        assertEquals("会砌墙", profile.get("introduce"));
        // 340104 comes from the search result picked above, not from the start-up default.
        assertEquals("340104", profile.get("areaId"));
        assertEquals("1", profile.get("ifPerfect"));
        assertEquals(1, ((List<?>) profile.get("workList")).size());
        String token = storage.getToken(NEW_USER);
        // The completed flag is set under both the token and the phone number, and the nickname is
        // kept under the token.
        assertTrue(storage.getWanshanTag(token));
        assertTrue(storage.getWanshanTag(NEW_USER));
        assertEquals("小刘", storage.getNicknamenew(token));
    }

    /** Fills the required fields, the area aside. */
    private void fillRequired() {
        type(R.id.et_bind_nickname, "小刘");
        type(R.id.et_bind_age, "30");
        ((TextView) activity.findViewById(R.id.et_bind_sex)).setText("男");
        choose(R.id.word_year, 2);
    }

    @Test
    public void aFirstStartAsksForTheAreaUntilTheUserAnswersThePermissionRequest() throws Exception {
        // The three permissions the screen asks for before locating; denying them makes it request
        // them instead.
        String[] location = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(activity.getApplication()).denyPermissions(location);
        // A second screen is built after the denial and replaces the one from setup for the
        // remaining steps.
        ActivityController<WanshanActivity> first = Robolectric.buildActivity(WanshanActivity.class).setup();
        activity = first.get();
        final TextView phone = (TextView) activity.findViewById(R.id.et_bind_phone);
        TestSupport.waitFor(() -> NEW_USER.equals(phone.getText().toString()));
        fillRequired();
        activity.findViewById(R.id.btn_bind).performClick();
        // Nickname, age, sex and work years are filled, so the missing area is what stops the
        // submit here.
        assertEquals("选择地区", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(location);
        // new int[3] holds three zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        // Idling runs the location attempt, which fails under Robolectric and raises the failure
        // prompt.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("定位失败,请打开定位权限", ((TextView) failure.findViewById(R.id.prompf_message)).getText().toString());
        failure.findViewById(R.id.prompf_cancle).performClick();
        activity.findViewById(R.id.btn_bind).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        // The failed location left the fallback area 340100, which makes the form complete, so the
        // second submit goes through.
        assertEquals("340100", server.profile(NEW_USER).get("areaId"));
    }

    @Test
    public void anExpiredSessionShowsTheServersMessage() throws Exception {
        // Replaces the saved token so that the screen's first load is rejected by the server.
        storage.setToken(NEW_USER, "expired");
        Robolectric.buildActivity(WanshanActivity.class).setup();
        // The toast text is the message returned by the server, so the wait lasts until that reply
        // has been handled.
        TestSupport.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutWritableStorageTheCameraIsRefusedAndTheProfileIsSavedWithoutThePicture() throws Exception {
        // Closes the location prompt shown at start before the avatar dialog is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompf_cancle).performClick();
        // Kept so that the real root can be restored before the upload.
        Path root = Environment.getExternalStorageDirectory().toPath();
        // the shared storage's root takes no files (as on a device without the storage permission)
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc/no-storage"));
        activity.findViewById(R.id.img_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.df_myself_personalInfo_openCamera).performClick();
        // The camera needs a file in shared storage, and creating it fails, so the screen shows a
        // toast instead of starting the camera.
        assertEquals("头像文件创建失败", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.df_myself_personalInfo_openPhtots).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Result code -1 is Activity.RESULT_OK; the gallery result carries a content URI, after
        // which the screen starts a crop step.
        shadowOf(activity).receiveResult(pick.intent, -1, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop result returns a 30 by 30 bitmap under the extra "data", which becomes the
        // picture the screen holds.
        shadowOf(activity).receiveResult(crop.intent, -1, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        // the app's own cache folder, which the upload uses, stays writable
        ShadowEnvironment.setExternalStorageDirectory(root);
        // The area is not filled here, yet the submit succeeds, so the fallback area from the
        // start-up failure is enough.
        fillRequired();
        activity.findViewById(R.id.btn_bind).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("小刘", server.profile(NEW_USER).get("nickName"));
    }

    @Test
    public void theFormRefusesAnEmptyRequiredFieldAndSendsNothing() throws Exception {
        Button submit = (Button) activity.findViewById(R.id.btn_bind);
        // Each press stops at the first empty field: age is checked before work years, and work
        // years before the nickname.
        submit.performClick();
        assertEquals("输入年龄", ShadowToast.getTextOfLatestToast());
        type(R.id.et_bind_age, "30");
        submit.performClick();
        assertEquals("选择工作年限", ShadowToast.getTextOfLatestToast());
        choose(R.id.word_year, 0);
        submit.performClick();
        assertEquals("输入昵称", ShadowToast.getTextOfLatestToast());

        // Flushes posted work so that any wait dialog a request would open has had its chance to
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog containing tipTextView is the wait dialog shown while a request runs; none
            // appearing means nothing was sent.
            assertNull("no wait dialog", dialog.findViewById(R.id.tipTextView));
        }
        // The server still has ifPerfect "0" and the local flag is false, so neither side recorded
        // a completed profile.
        assertEquals("0", server.profile(NEW_USER).get("ifPerfect"));
        assertFalse(storage.getWanshanTag(storage.getToken(NEW_USER)));
    }

    @Test
    public void aFailedLocationFallsBackToHefeiAndOffersThisAppsSettings() {
        // no fix here (no device): the failure came at start
        ShadowDialog.getLatestDialog().findViewById(R.id.prompf_yes).performClick();

        // The yes button on the failure prompt fills the area field with the fallback city.
        assertEquals("合肥市", text(R.id.loacationname));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The same button opens the system details page for this app, addressed by a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:selledex.longxiaoone", settings.getDataString());
    }
}
