/*
 * Tests the talent report screen for seed user 13800000004 against the local test server. setUp
 * logs in, stores the phone and age the screen reads under the token key, opens the activity and
 * waits until both of the user's work kinds appear as rows. No location fix arrives in this
 * environment, so locate feeds a fixed Hefei Shushan fix through onLocationChanged, while other
 * tests follow the failure dialog path. publish fills in the introduction, taps report and returns
 * the toast, and talentSearch queries the server's talent endpoint by area code to confirm what
 * was saved. Further tests cover picking an area through SearchActivity, replacing kinds through
 * the kind picker, and cancelling the location alarm on destroy.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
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

@RunWith(RobolectricTestRunner.class)
public class RencaiReportActivityTest {
    private LaborServer server;
    private ActivityController<RencaiReportActivity> controller;
    private RencaiReportActivity activity;
    private LinearLayout rows;

    /** Opens the screen for seed user 13800000004 (work kinds 水电工, 电焊工) and waits for the kinds to be prefilled. */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SharePreferenceStorageService storage = TestSupport.login("13800000004", "123456");
        // LoginActivity also keeps the phone and age, which this screen shows.
        String token = storage.getToken(storage.getUserId());
        storage.setMobilenew(token, "13800000004");
        storage.setAgenew(token, "26");
        controller = Robolectric.buildActivity(RencaiReportActivity.class).setup();
        activity = controller.get();
        rows = (LinearLayout) activity.findViewById(R.id.layaddbtn);
        // Two rows, because this user has two work kinds; the rows are filled asynchronously,
        // hence the wait.
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The location service gives no fix here (no device); the test hands the screen one, as the service does on a device. */
    private void locate() {
        AMapLocation loc = new AMapLocation("lbs");
        // Error code 0 marks the fix as successful, so the screen takes the province, city,
        // district and ad code from it.
        loc.setErrorCode(0);
        loc.setProvince("安徽省");
        loc.setCity("合肥市");
        loc.setDistrict("蜀山区");
        loc.setAddress("安徽省合肥市蜀山区长江西路");
        loc.setAdCode("340104");
        activity.onLocationChanged(loc);
        // Runs the UI updates that the location handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String publish() throws Exception {
        ((EditText) activity.findViewById(R.id.et_reduce)).setText("水电安装十年");
        activity.findViewById(R.id.main_btn_report).performClick();
        // The screen finishes after a successful publish, so this wait covers the server reply
        // before the toast is read.
        TestSupport.waitFor(() -> activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The talents the talent search (MapFragment's list) shows in an area. */
    private List<Map<String, Object>> talentSearch(String area) throws Exception {
        Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/PersonInfo/sPersonInfo")
                .post(new FormBody.Builder().add("page", "1").add("limit", "50").add("parentid", area).add("parameter", "").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Plain Gson map parsing, so "result" comes back as a list of generic maps.
            return (List<Map<String, Object>>) new Gson().fromJson(response.body().string(), Map.class).get("result");
        }
    }

    @Test
    public void aPublishedTalentIsListedInMyReportsAndInTheTalentSearch() throws Exception {
        assertEquals("水电工", ((TextView) rows.getChildAt(0).findViewById(R.id.btnview)).getText().toString());
        assertEquals("电焊工", ((TextView) rows.getChildAt(1).findViewById(R.id.btnview)).getText().toString());
        locate();
        // The shown name joins province, city and district, leaving out the street address.
        assertEquals("安徽省合肥市蜀山区", ((TextView) activity.findViewById(R.id.loacationname)).getText().toString());

        assertEquals("发布成功", publish());

        final MyReportActivity mine = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        // Four reports are listed once this one is added; the new report is listTal's first entry,
        // which the row at adapter position 1 is expected to show.
        TestSupport.waitFor(() -> mine.listTal.size() == 4);
        RecyclerViewRow row = new RecyclerViewRow(mine.findViewById(R.id.mListView), 1);
        assertEquals("安徽省合肥市蜀山区长江西路", row.text(R.id.address));
        LinearLayout chips = (LinearLayout) row.view.findViewById(R.id.linaddgz);
        assertEquals(2, chips.getChildCount());
        assertEquals("电焊工", ((TextView) chips.getChildAt(1).findViewById(R.id.btnview)).getText().toString());

        // 340104 is the district ad code the fix supplied, so the new report is found there.
        Map<String, Object> found = talentSearch("340104").get(0);
        assertEquals(mine.listTal.get(0).getId(), found.get("id"));
        assertEquals("水电安装十年", found.get("introduce"));
    }

    @Test
    public void aFailedFixFallsBackToHefeiAfterTheDialog() throws Exception {
        // no fix here (no device): the failure came at start
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.prompf_cancle).performClick();
        // Cancelling the dialog falls back to the city name alone.
        assertEquals("合肥市", ((TextView) activity.findViewById(R.id.loacationname)).getText().toString());

        assertEquals("发布成功", publish());
        // The fallback saves city code 340100 and an address made of province plus city.
        Map<String, Object> found = talentSearch("340100").get(0);
        assertEquals("安徽省合肥市", found.get("address"));
        assertEquals("13800000004", found.get("userId"));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void publishingWaitsForAnAreaAndAPickedAreaIsTheAddressSent() throws Exception {
        // the failure dialog is left with the back key: no area yet
        ShadowDialog.getLatestDialog().onBackPressed();
        activity.findViewById(R.id.main_btn_report).performClick();
        assertEquals("选择地区", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        locate();
        // Tapping the location name starts the area search; receiveResult then hands its result
        // back as the system would.
        activity.findViewById(R.id.loacationname).performClick();
        Intent areaRequest = shadowOf(activity).getNextStartedActivity();
        SearchActivity search = SearchActivityTest.open(areaRequest);
        Intent area = SearchActivityTest.pick(search, "庐阳", "安徽省合肥市庐阳区");
        shadowOf(activity).receiveResult(areaRequest, shadowOf(search).getResultCode(), area);
        // After a pick, no location alarm may remain scheduled.
        assertTrue("no location alarm after a pick", alarms().getScheduledAlarms().isEmpty());

        assertEquals("发布成功", publish());
        // The picked district, not the earlier fix, decides both the area code that finds the
        // report and the saved address.
        assertEquals("安徽省合肥市庐阳区", talentSearch("340103").get(0).get("address"));
    }

    @Test
    public void kindsChosenAgainReplaceTheOldOnesAndClosingStopsTheAlarm() {
        activity.findViewById(R.id.addBut).performClick();
        Intent kindRequest = shadowOf(activity).getNextStartedActivity();
        KindModel kind = new KindModel();
        kind.setId("121");
        kind.setRealName("瓦工");
        // 100 is the result code the kind picker finishes with; one picked kind replaces both
        // prefilled kinds.
        shadowOf(activity).receiveResult(kindRequest, 100, TestSupport.kindsPicked(kind));

        activity.findViewById(R.id.addBut).performClick();
        // Reopening the picker passes the current kinds under "orderinfo", so a map of size 1
        // shows the old two were dropped.
        SerializableMap sent = (SerializableMap) shadowOf(activity).getNextStartedActivity().getExtras().get("orderinfo");
        assertEquals(1, sent.getMap().size());
        assertEquals("瓦工", sent.getMap().values().iterator().next().getRealName());

        // One alarm is scheduled while the screen is open, and destroying the activity must cancel
        // it.
        assertEquals(1, alarms().getScheduledAlarms().size());
        controller.pause().stop().destroy();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** A row of a RecyclerView, laid out so it can be read. */
    private static final class RecyclerViewRow {
        final View view;

        RecyclerViewRow(View list, int position) {
            android.support.v7.widget.RecyclerView l = (android.support.v7.widget.RecyclerView) list;
            l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            l.layout(0, 0, 480, 4000);
            // findViewHolderForAdapterPosition returns null when no holder is bound there, so a
            // wrong position fails here with a NullPointerException.
            view = l.findViewHolderForAdapterPosition(position).itemView;
        }

        String text(int id) {
            return ((TextView) view.findViewById(id)).getText().toString();
        }
    }
}
