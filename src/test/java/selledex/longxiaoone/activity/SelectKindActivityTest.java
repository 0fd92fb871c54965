/*
 * Tests the work-kind picker against the local test server. grid waits until the fragment page
 * whose top-level title matches exists and its grid is filled, and tapItem clicks the grid item
 * with a given name and runs the main looper. pick chains these: it taps a second-level kind,
 * checks the dialog that opens, taps a third-level kind there and confirms the dialog closed. The
 * "TAG" extra sets the mode: "1" returns one kind at once, while "2" collects up to six kinds as
 * chips and returns them as a SerializableMap. Other tests check the location text, the back key
 * and seeds whose kinds are empty or null.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.TreeSet;

import labor.server.LaborServer;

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
import selledex.longxiaoone.bean.KindModel;
import selledex.longxiaoone.bean.SerializableMap;

@RunWith(RobolectricTestRunner.class)
public class SelectKindActivityTest {
    private LaborServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The kind grid of the page for the top-level kind top, once it is filled. */
    private static GridView grid(final SelectKindActivity activity, final String top) throws Exception {
        // A one-element array lets the lambda hand back the grid it finds, since a lambda cannot
        // assign a local variable.
        final GridView[] grid = new GridView[1];
        TestSupport.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                View view = fragment.getView();
                // Pages whose view is not yet created are skipped; the wait repeats until the
                // matching page exists and its grid has items.
                if (view != null && top.equals(((TextView) view.findViewById(R.id.toptype)).getText().toString())) {
                    grid[0] = (GridView) view.findViewById(R.id.listView);
                }
            }
            return grid[0] != null && grid[0].getCount() > 0;
        });
        return grid[0];
    }

    private static void tapItem(GridView grid, String name) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((KindModel) grid.getItemAtPosition(i)).getRealName())) {
                // performItemClick accepts a null view; idling afterwards lets work posted by the
                // click, such as opening the dialog, finish before the caller looks.
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing name fails the test at once instead of passing silently.
        throw new AssertionError("no kind " + name);
    }

    /** Taps the second-level kind in the page of top, then the third-level kind in its dialog. */
    static void pick(SelectKindActivity activity, String top, String second, String third) throws Exception {
        tapItem(grid(activity, top), second);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title joins a fixed prompt with the second-level name, showing the right
        // category opened.
        assertEquals("您要找哪种" + second, ((TextView) dialog.findViewById(R.id.texttitle)).getText().toString());
        tapItem((GridView) dialog.findViewById(R.id.listView), third);
        assertTrue(!dialog.isShowing());
    }

    private static SelectKindActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectKindActivity.class).putExtras(extras);
        return Robolectric.buildActivity(SelectKindActivity.class, intent).setup().get();
    }

    @Test
    public void aSinglePickReturnsTheTappedKind() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("TAG", "1");
        SelectKindActivity activity = open(extras);

        pick(activity, "建筑", "木工类", "木工");

        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("木工", result.getStringExtra("realName"));
        // 111 and 11 are the seed's ids for this kind and its parent.
        assertEquals("111", result.getStringExtra("id"));
        assertEquals("11", result.getStringExtra("pid"));
    }

    @Test
    public void aMultiPickKeepsThePassedKindsStopsAtSixAndReturnsThem() throws Exception {
        KindModel carpenter = new KindModel();
        carpenter.setId("111");
        carpenter.setPid("11");
        carpenter.setRealName("木工");
        // The passed kinds are keyed by position and wrapped in a SerializableMap, the form the
        // screen takes under "orderinfo".
        HashMap<Integer, KindModel> passed = new HashMap<>();
        passed.put(0, carpenter);
        SerializableMap map = new SerializableMap();
        map.setMap(passed);
        Bundle extras = new Bundle();
        extras.putString("TAG", "2");
        extras.putSerializable("orderinfo", map);
        SelectKindActivity activity = open(extras);
        LinearLayout chosen = (LinearLayout) activity.findViewById(R.id.kindAllSelect);
        assertEquals(1, chosen.getChildCount());
        // With a passed kind already chosen, the del control is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.del).getVisibility());
        pick(activity, "建筑", "木工类", "木工");
        // Picking a kind that is already chosen is refused with a toast and adds no chip.
        assertEquals("已经选择过该工种", ShadowToast.getTextOfLatestToast());
        assertEquals(1, chosen.getChildCount());

        pick(activity, "建筑", "木工类", "模板工");
        pick(activity, "建筑", "泥瓦类", "瓦工");
        pick(activity, "建筑", "泥瓦类", "抹灰工");
        pick(activity, "建筑", "钢筋类", "钢筋工");
        pick(activity, "装修", "水电类", "水电工");
        // The passed kind plus five picks reach the limit of six, so the next pick is refused.
        assertEquals(6, chosen.getChildCount());
        pick(activity, "装修", "水电类", "电焊工");
        assertEquals("不能超过六个工种", ShadowToast.getTextOfLatestToast());
        assertEquals(6, chosen.getChildCount());

        // Tapping the first chip's button removes 木工 (id 111), which frees the slot 电焊工 then
        // takes, so the count stays 6.
        chosen.getChildAt(0).findViewById(R.id.btnview).performClick();
        pick(activity, "装修", "水电类", "电焊工");
        assertEquals(6, chosen.getChildCount());
        // shell confirms the selection and finishes with the chosen kinds.
        activity.findViewById(R.id.shell).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        SerializableMap result = (SerializableMap) shadowOf(activity).getResultIntent().getSerializableExtra("orderinfo");
        TreeSet<String> ids = new TreeSet<>();
        for (KindModel kind : result.getMap().values()) {
            ids.add(kind.getId());
        }
        // The TreeSet sorts the ids so map order does not matter; 111 is gone and the six
        // remaining picks are listed.
        assertEquals("[112, 121, 122, 131, 211, 212]", ids.toString());
    }

    @Test
    public void locationStartsAndOnlyBackCloses() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("TAG", "1");
        SelectKindActivity activity = open(extras);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after start, the location text shows the in-progress message.
        assertEquals("正在定位...", ((TextView) activity.findViewById(R.id.loacationname)).getText().toString());

        // A key other than back leaves the screen open; back alone finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKindListWithNoTopKindsOrNoneAtAllOpensWithoutACrash() throws Exception {
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8), JsonObject.class);
        // Both an empty array and JSON null are tried for kinds; serializeNulls keeps the null in
        // the written file so the server actually reads it.
        for (JsonElement kinds : new JsonElement[]{new JsonArray(), JsonNull.INSTANCE}) {
            seed.add("kinds", kinds);
            File file = File.createTempFile("seed", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), new GsonBuilder().serializeNulls().create().toJson(seed).getBytes(StandardCharsets.UTF_8));
            LaborServer noKinds = new LaborServer(file);
            // Port 0 lets the server take a free port, and ConstantUrl.yuming is pointed there so
            // the screen talks to this server.
            ConstantUrl.yuming = "http://127.0.0.1:" + noKinds.start(0);
            Bundle extras = new Bundle();
            extras.putString("TAG", "1");
            SelectKindActivity activity = open(extras);
            // The wait ends when either the pager gets an adapter or one toast has appeared,
            // whichever the data leads to.
            TestSupport.waitFor(() -> ((ViewPager) activity.findViewById(R.id.goods_pager)).getAdapter() != null || ShadowToast.shownToastCount() == 1);
            noKinds.stop();
        }
        // After both cases, the latest toast is the failure message, so the screen reported the
        // missing kinds instead of crashing.
        assertEquals("种类数据获取失败", ShadowToast.getTextOfLatestToast());
    }
}
