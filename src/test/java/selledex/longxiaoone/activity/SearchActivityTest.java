/*
 * Tests the area search screen against the local test server and lends two helpers to other tests.
 * open builds SearchActivity from a caller's intent. pick types into the search box, waits for
 * exactly one matching row, taps it, checks that the screen finished with code 100 and returns the
 * result intent. The test itself opens the search for province 340000, then checks the initial
 * city list and every key the picked area is returned under.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import labor.server.LaborServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private LaborServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the search as the callers do, for the province 340000. */
    static SearchActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static ListView list(SearchActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /** Types into the search box and picks the row whose text is depict. */
    static Intent pick(SearchActivity activity, String typed, final String depict) throws Exception {
        final ListView list = list(activity);
        ((EditText) activity.findViewById(R.id.et_search)).setText(typed);
        // Filtering is asynchronous, so the wait needs exactly one row equal to depict; extra or
        // different rows keep it waiting.
        TestSupport.waitFor(() -> list.getCount() == 1 && depict.equals(list.getItemAtPosition(0)));
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void findsAnAreaByPartOfItsNameAndReturnsItUnderEveryKey() throws Exception {
        Bundle bundle = new Bundle();
        // The city name and code travel inside a Bundle under the key "bundele", which is where
        // the screen reads them.
        bundle.putString("cityName", "合肥市");
        bundle.putString("cityCode", "340000");
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("bundele", bundle));
        final ListView list = list(activity);
        // Before any typing, the list shows the province's two cities.
        TestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals("安徽省合肥市", list.getItemAtPosition(0));
        assertEquals("安徽省淮南市", list.getItemAtPosition(1));

        Intent result = pick(activity, "蜀山", "安徽省合肥市蜀山区");

        // The district name comes back under three keys and its code 340104 under three others, so
        // callers reading any of them get the same value.
        for (String key : new String[]{"realName", "depictName", "areaName"}) {
            assertEquals(key, "蜀山区", result.getStringExtra(key));
        }
        for (String key : new String[]{"id", "pid", "parentId"}) {
            assertEquals(key, "340104", result.getStringExtra(key));
        }
        assertEquals("安徽省合肥市蜀山区", result.getStringExtra("depict"));
    }
}
