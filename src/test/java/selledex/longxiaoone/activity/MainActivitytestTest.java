/*
 * Exercises the main tabbed screen under Robolectric with a local LaborServer. Login state,
 * profile completeness and the server's version code decide which activity is started, which tab
 * fragment shows and whether an update dialog appears. Started activities are read from the
 * shadow's intent queue. shown and shownCount inspect the support fragment manager to prove that
 * one tab fragment is visible at a time. setUp resets two static AppApplication fields that the
 * start-up version check writes.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import labor.server.LaborServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.app.AppApplication;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.fragment.CircleFragment;
import selledex.longxiaoone.fragment.IndexFragment;
import selledex.longxiaoone.fragment.LoveFragment;
import selledex.longxiaoone.fragment.MapFragment;
import selledex.longxiaoone.fragment.PersonFragment;

/** The application's start-up version check must reach this test's server, so the application starts with the first activity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivitytestTest {
    private LaborServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // These static fields persist across tests. Clearing them stops one test's version-check
        // result from deciding whether the next test shows the update dialog.
        AppApplication.isUpdate = 0;
        AppApplication.UpdateUrl = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFreshStartShowsTheLogin() {
        MainActivitytest main = Robolectric.buildActivity(MainActivitytest.class).setup().get();
        // With no login, the first activity started is the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterLoginTheNewsTabShowsAndEachTabOpens() throws Exception {
        TestSupport.login("13800000001", "123456");
        MainActivitytest main = Robolectric.buildActivity(MainActivitytest.class).setup().get();
        // Drains the whole queue of started intents and checks that none of them targets the login
        // screen.
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            assertNotEquals(LoginActivity.class.getName(), String.valueOf(started.getComponent()));
        }
        assertTrue(main.findViewById(R.id.newsr).isSelected());
        assertTrue(shown(main, IndexFragment.class));

        // Parallel arrays: tab i must show fragment i. The news tab comes last, so switching back
        // to the first fragment is checked too.
        int[] tabs = {R.id.rencai, R.id.xiangm, R.id.gongyouc, R.id.mine, R.id.newsr};
        Class<?>[] fragments = {MapFragment.class, LoveFragment.class, CircleFragment.class, PersonFragment.class, IndexFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.findViewById(tabs[i]).isSelected());
            assertTrue(shown(main, fragments[i]));
            // Exactly one fragment in the content container is visible after each switch, so the
            // earlier tab was hidden rather than left showing.
            assertEquals(1, shownCount(main));
        }
    }

    @Test
    public void anIncompleteProfileIsSentToWanshanFromTheGatedTabsAndThePlusButton() throws Exception {
        // This seed user's profile is incomplete. The three gated tabs start WanshanActivity
        // instead of switching, and the news tab stays selected.
        TestSupport.login("13800000005", "123456");
        MainActivitytest main = Robolectric.buildActivity(MainActivitytest.class).setup().get();
        for (int tab : new int[]{R.id.rencai, R.id.xiangm, R.id.gongyouc}) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(WanshanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.findViewById(R.id.newsr).isSelected());
            assertTrue(shown(main, IndexFragment.class));
        }
        // The plus button shows a prompt dialog instead, and its yes button also starts
        // WanshanActivity.
        main.findViewById(R.id.report).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("您需要完善您的基本资料", ((TextView) prompt.findViewById(R.id.prompf_message)).getText().toString());
        prompt.findViewById(R.id.prompf_yes).performClick();
        assertEquals(WanshanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The mine tab is not gated, so it opens even with an incomplete profile.
        main.findViewById(R.id.mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, PersonFragment.class));
    }

    @Test
    public void loggingInFromTheMineTabAndComingBackShowsTheServersBalance() throws Exception {
        ActivityController<MainActivitytest> controller = Robolectric.buildActivity(MainActivitytest.class).setup();
        MainActivitytest main = controller.get();
        // Discards the login intent started by the logged-out launch, so the next intent read is
        // the one from the title click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView balance = (TextView) main.findViewById(R.id.laowubi);
        // Placeholder balance while logged out.
        assertEquals("---", balance.getText().toString());

        main.findViewById(R.id.textView_title).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The main screen is paused before the login screen runs and resumed afterwards. The same
        // balance TextView is then expected to show the server's figure.
        controller.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.cet_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.cet_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the background login to complete and close the login screen.
        TestSupport.waitFor(login::isFinishing);
        controller.resume();
        TestSupport.waitFor(() -> "120.00".equals(balance.getText().toString()));
    }

    @Test
    public void thePlusButtonPublishesAProjectWhenLoggedInWithACompleteProfileElseAsksForTheLogin() throws Exception {
        // Logged out, the plus button sends the user to login. For a logged-in user with a
        // complete profile, it opens the project publishing form.
        MainActivitytest loggedOut = Robolectric.buildActivity(MainActivitytest.class).setup().get();
        shadowOf(loggedOut).getNextStartedActivity();
        loggedOut.findViewById(R.id.report).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("13800000001", "123456");
        MainActivitytest main = Robolectric.buildActivity(MainActivitytest.class).setup().get();
        main.findViewById(R.id.report).performClick();
        assertEquals(XiangmReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStartAsksForThePermissionsAndARefusalShowsAHint() {
        // Denies every listed permission so the start asks for them. Robolectric records each
        // request as a started intent, with the permission names in the request-permissions extra.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(TestSupport.PERMISSIONS);
        MainActivitytest main = Robolectric.buildActivity(MainActivitytest.class).setup().get();
        List<String> asked = new ArrayList<>();
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            String[] names = started.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (names != null) {
                asked.addAll(Arrays.asList(names));
            }
        }
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)));

        // Feeds one denial straight into the callback rather than through a system dialog. The
        // hint dialog shows, and its look button dismisses it.
        main.onRequestPermissionsResult(125, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        assertEquals("权限被拒绝后可在权限管理中重新添加", ((TextView) hint.findViewById(R.id.tv_hint)).getText().toString());
        hint.findViewById(R.id.tv_look).performClick();
        assertFalse(hint.isShowing());
    }

    @Test
    public void theFirstBackOnlyWarns() {
        MainActivitytest main = Robolectric.buildActivity(MainActivitytest.class).setup().get();
        // The first back press is consumed (true) and only shows a toast; the activity keeps
        // running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aNewerServerVersionShowsTheUpdatePromptWhoseButtonDownloadsTheApk() throws Exception {
        // The server reports version code 2, so the check sees a newer version than the app.
        server.setVersionCode(2);
        TestSupport.login("13800000001", "123456");
        ActivityController<MainActivitytest> controller = Robolectric.buildActivity(MainActivitytest.class).setup();
        // The background check sets isUpdate to 1, and the dialog is looked for only after a pause
        // and resume cycle.
        TestSupport.waitFor(() -> AppApplication.isUpdate == 1);
        controller.pause().resume();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // Searches the dialog's whole view tree for the update text and expects exactly one match.
        prompt.getWindow().getDecorView().findViewsWithText(found, "有新版本", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // With the downloads provider package registered, the update button closes the dialog. It
        // then queues exactly one DownloadManager request, for the APK under the current base URL.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.android.providers.downloads");
        prompt.findViewById(R.id.shengji).performClick();
        assertFalse(prompt.isShowing());
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(ConstantUrl.yuming + "/labor/app/labor.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void aRecreatedMainScreenShowsItsOwnUpdatePromptAndItsTabsStillSwitch() throws Exception {
        TestSupport.login("13800000001", "123456");
        TestSupport.waitFor(() -> AppApplication.UpdateUrl != null);
        // Forces the update flag instead of waiting for a newer version, then recreates the
        // activity. The dialog must belong to the new instance, which is checked through the base
        // context of the dialog's context.
        AppApplication.isUpdate = 1;
        ActivityController<MainActivitytest> controller = Robolectric.buildActivity(MainActivitytest.class).setup();
        controller.recreate();
        MainActivitytest main = controller.get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        // Tab switching still works on the recreated instance, with a single visible fragment in
        // the content area.
        main.findViewById(R.id.mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.mine).isSelected());
        assertTrue(shown(main, PersonFragment.class));
        assertEquals(1, shownCount(main));
    }

    @Test
    public void theSameVersionShowsNoPrompt() throws Exception {
        // Same version: once the check has stored UpdateUrl, isUpdate stays 0 and no dialog was
        // ever created.
        TestSupport.login("13800000001", "123456");
        ActivityController<MainActivitytest> controller = Robolectric.buildActivity(MainActivitytest.class).setup();
        TestSupport.waitFor(() -> AppApplication.UpdateUrl != null);
        controller.pause().resume();
        assertEquals(0, AppApplication.isUpdate);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static boolean shown(MainActivitytest main, Class<?> type) {
        // Returns the visibility of the first fragment of the given type, or false if no such
        // fragment is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.isVisible();
            }
        }
        return false;
    }

    /** How many tabs show in the main screen's content area. */
    private static int shownCount(MainActivitytest main) {
        int count = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Counts only fragments placed in the content container, so fragments hosted elsewhere
            // don't affect the count.
            if (fragment.getId() == R.id.content && fragment.isVisible()) {
                count++;
            }
        }
        return count;
    }
}
