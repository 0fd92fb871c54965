/*
 * Tests XiangmReportActivity, the project-posting screen, against a local LaborServer and WeChat
 * pay responses played by hand. A test fills the title, the intro, one kind with a head count and
 * an area, presses report, and waits until the server holds a prepay id and the wait dialog has
 * closed. Payment is then simulated by marking the order paid on the server and sending a PayResp
 * to WXPayEntryActivity. Whether the project went public is read from the project search endpoint
 * over plain HTTP. Setup logs in and stores the phone and age under the token before the screen is
 * built, and teardown destroys the controller before stopping the server.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import labor.server.LaborServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.KindModel;
import selledex.longxiaoone.bean.SerializableMap;
import selledex.longxiaoone.tool.SharePreferenceStorageService;
import selledex.longxiaoone.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class XiangmReportActivityTest {
    private LaborServer server;
    private ActivityController<XiangmReportActivity> controller;
    private XiangmReportActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SharePreferenceStorageService storage = TestSupport.login("13800000002", "123456");
        // LoginActivity also keeps the phone and age, which this screen shows and checks.
        String token = storage.getToken(storage.getUserId());
        storage.setMobilenew(token, "13800000002");
        storage.setAgenew(token, "38");
        // The controller is kept so that tearDown can destroy the screen.
        controller = Robolectric.buildActivity(XiangmReportActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Unregisters the screen from EventBus, which outlives the test.
        controller.destroy();
        server.stop();
    }

    /** Returns these kinds from the kind picker, as SelectKindActivity does. */
    private void pickKinds(String... names) {
        activity.findViewById(R.id.addBut).performClick();
        ShadowActivity.IntentForResult kindPick = shadowOf(activity).getNextStartedActivityForResult();
        // Each kind gets its name as both id and realName, so a repeated pick produces equal
        // entries.
        KindModel[] kinds = new KindModel[names.length];
        for (int i = 0; i < names.length; i++) {
            kinds[i] = new KindModel();
            kinds[i].setId(names[i]);
            kinds[i].setRealName(names[i]);
        }
        // Result code 100 is used for both pickers; TestSupport.kindsPicked wraps the kinds into a
        // result intent.
        shadowOf(activity).receiveResult(kindPick.intent, 100, TestSupport.kindsPicked(kinds));
    }

    /** Fills the form as a user does: title, intro, one kind (through SelectKindActivity) with a head count, an area (through SearchActivity). */
    private void fillForm(String title) {
        ((EditText) activity.findViewById(R.id.et_name_pro)).setText(title);
        ((EditText) activity.findViewById(R.id.et_reduce)).setText("包吃住");

        activity.findViewById(R.id.addBut).performClick();
        ShadowActivity.IntentForResult kindPick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectKindActivity.class.getName(), kindPick.intent.getComponent().getClassName());
        KindModel kind = new KindModel();
        // The kind is given id 121, parent 12 and the name 瓦工, the name that appears in the
        // published content.
        kind.setId("121");
        kind.setPid("12");
        kind.setRealName("瓦工");
        shadowOf(activity).receiveResult(kindPick.intent, 100, TestSupport.kindsPicked(kind));
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.layaddbtn);
        assertEquals(1, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.edWorkingAge)).setText("3");

        activity.findViewById(R.id.loacationname).performClick();
        ShadowActivity.IntentForResult areaPick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), areaPick.intent.getComponent().getClassName());
        // The area result carries depictName, id, pid and depict; the field then shows depictName,
        // and 340103 is the area the listing query filters on.
        shadowOf(activity).receiveResult(areaPick.intent, 100,
                new Intent().putExtra("depictName", "庐阳区").putExtra("id", "340103").putExtra("pid", "340103").putExtra("depict", "安徽省合肥市庐阳区"));
        assertEquals("庐阳区", ((TextView) activity.findViewById(R.id.loacationname)).getText().toString());
    }

    private void publish() throws Exception {
        activity.findViewById(R.id.main_btn_report).performClick();
        // The wait dialog appears at once on the click, before any network reply.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Done only when the server has seen the order, so lastPrepayId is set, and the screen has
        // closed its wait dialog.
        TestSupport.waitFor(() -> server.lastPrepayId() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The projects the project search (LoveFragment's list) shows in the area. */
    private List<Map<String, Object>> listedProjects() throws Exception {
        // Queries page 1, with up to 50 items, under parent area 340103 with an empty search
        // parameter, which matches the area chosen in fillForm.
        Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/BusProject/sProject")
                .post(new FormBody.Builder().add("page", "1").add("limit", "50").add("parentid", "340103").add("parameter", "").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Gson parses the body into a Map, and the "result" entry is cast unchecked to a list
            // of maps, one per project.
            return (List<Map<String, Object>>) new Gson().fromJson(response.body().string(), Map.class).get("result");
        }
    }

    private boolean listed(String title) throws Exception {
        // Linear scan by title; the first match returns true.
        for (Map<String, Object> p : listedProjects()) {
            if (title.equals(p.get("title"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void publishingMakesAnUnpaidOrderAndListsNothing() throws Exception {
        fillForm("庐阳区厂房翻新");
        publish();

        // An order alone keeps the screen open and lists nothing until payment is confirmed.
        assertFalse(activity.isFinishing());
        assertFalse("订单号重复，请联系客服！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(listed("庐阳区厂房翻新"));
    }

    @Test
    public void aSuccessfulPaymentPublishesTheProjectAndClosesTheScreen() throws Exception {
        fillForm("庐阳区厂房翻新");
        publish();

        // Test-made payment: the order is paid on the server, and WeChat reports success to the pay-result screen.
        assertTrue(server.markPaid(server.lastPrepayId()));
        WXPayEntryActivity payResult = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // errCode 0 is WeChat's success code, which the pay-result screen turns into the success
        // toast.
        resp.errCode = 0;
        payResult.onResp(resp);

        assertEquals("项目发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(payResult.isFinishing());
        Map<String, Object> project = null;
        // Keeps the last project with this title, then checks that the intro and the content built
        // from the kind and head count came through.
        for (Map<String, Object> p : listedProjects()) {
            if ("庐阳区厂房翻新".equals(p.get("title"))) {
                project = p;
            }
        }
        assertNotNull(project);
        assertEquals("包吃住", project.get("introduce"));
        assertEquals("因项目需要,现需要瓦工3个人", project.get("content"));
    }

    @Test
    public void aCancelledPaymentLeavesTheScreenOpen() throws Exception {
        fillForm("庐阳区厂房翻新");
        publish();

        WXPayEntryActivity payResult = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // errCode -2 is WeChat's user-cancel code; the pay-result screen still finishes, but the
        // report screen stays open.
        resp.errCode = -2;
        payResult.onResp(resp);

        assertFalse(activity.isFinishing());
        assertTrue(payResult.isFinishing());
        // Without payment the project stays out of the listing.
        assertFalse(listed("庐阳区厂房翻新"));
    }

    @Test
    public void withNoAreaYetTheFormIsRefusedAndKindsChosenAgainReplaceTheOldOnes() throws Exception {
        // the failure dialog is left with the back key: no area yet
        ShadowDialog.getLatestDialog().onBackPressed();
        ((EditText) activity.findViewById(R.id.et_name_pro)).setText("庐阳区厂房翻新");
        // Picking two kinds and then one shows whether the second result replaces the first or is
        // added to it.
        pickKinds("瓦工", "木工");
        pickKinds("瓦工");
        activity.findViewById(R.id.main_btn_report).performClick();
        assertEquals("输入完整信息", ShadowToast.getTextOfLatestToast());
        // Waits 200 ms so that any request started by the refused click would have reached the
        // server before lastPrepayId is checked.
        Thread.sleep(200);
        assertNull(server.lastPrepayId());

        activity.findViewById(R.id.addBut).performClick();
        // Reopening the kind picker sends the current choice as the orderinfo extra, a
        // SerializableMap.
        SerializableMap sent = (SerializableMap) shadowOf(activity).getNextStartedActivity().getExtras().get("orderinfo");
        // One entry means the single kind from the second pick replaced the two from the first.
        assertEquals(1, sent.getMap().size());
    }

    @Test
    public void locationStartsOnceTheUserAnswersThePermissionRequest() {
        String[] location = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Denying the three permissions makes the new screen request them instead of locating.
        shadowOf(activity.getApplication()).denyPermissions(location);
        ActivityController<XiangmReportActivity> first = Robolectric.buildActivity(XiangmReportActivity.class).setup();
        // Records the dialog showing before the permission answer, so that the failure prompt can
        // be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowActivity.PermissionsRequest request = shadowOf(first.get()).getLastRequestedPermission();

        shadowOf(activity.getApplication()).grantPermissions(location);
        // The three zeros each equal PERMISSION_GRANTED, so location starts and, failing under
        // Robolectric, raises a new prompt.
        first.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure != before && failure.isShowing());
        // tearDown destroys only the controller built in setUp, so this second one is destroyed
        // here.
        first.destroy();
    }

    @Test
    public void aFailedRequestClosesTheWaitDialog() throws Exception {
        fillForm("庐阳区厂房翻新");
        // With the server stopped, the report request fails instead of being answered.
        server.stop();
        activity.findViewById(R.id.main_btn_report).performClick();
        final Dialog wait = ShadowDialog.getLatestDialog();
        // tipTextView marks the wait dialog opened by the click.
        assertNotNull(wait.findViewById(R.id.tipTextView));
        // The dialog must close on failure too; the screen stays open for another try.
        TestSupport.waitFor(() -> !wait.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyTitleIsRefusedWithoutAnOrder() throws Exception {
        // Everything but the title is filled, so the empty title alone causes the refusal.
        fillForm("");
        activity.findViewById(R.id.main_btn_report).performClick();

        assertEquals("输入完整信息", ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull("no wait dialog", dialog.findViewById(R.id.tipTextView));
        }
        Thread.sleep(200);
        // No prepay id means no order reached the server.
        assertNull(server.lastPrepayId());
    }
}
