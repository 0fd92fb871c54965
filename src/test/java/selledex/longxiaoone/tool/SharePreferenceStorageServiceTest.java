/*
 * Checks that isLogin needs both the login flag and a non-empty token for the user: it becomes
 * true only after setLogin and setToken, and false again once the token is set to an empty string.
 */
package selledex.longxiaoone.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import selledex.longxiaoone.TestSupport;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceStorageServiceTest {

    @Test
    public void staysLoggedInWhileTheUsersTokenIsKept() throws Exception {
        // Cleared first, since the first assertion expects no one to be logged in.
        TestSupport.forgetSession();
        SharePreferenceStorageService storage = SharePreferenceStorageService.newInstance(RuntimeEnvironment.getApplication());
        assertFalse(storage.isLogin());
        storage.setLogin(true, "13800000001", "", "", "", "");
        storage.setToken("13800000001", "token-1");
        assertTrue(storage.isLogin());
        storage.setToken("13800000001", "");
        assertFalse(storage.isLogin());
    }
}
