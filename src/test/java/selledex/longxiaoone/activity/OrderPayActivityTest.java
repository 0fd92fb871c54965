/*
 * Drives OrderPayActivity under Robolectric to check two behaviours. The three payment checkboxes
 * act as an exclusive group, and tapping the checked box clears it. Leaving the screen, through
 * back(null) or the hardware back key, first shows a confirmation dialog, and only its yes button
 * finishes the activity. Each test builds its own activity, so no state carries between tests.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selledex.longxiaoone.R;
import selledex.longxiaoone.view.CheckBoxSample;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    @Test
    public void thePaymentBoxesHoldOneChoiceAtATime() {
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class).setup().get();
        CheckBoxSample one = (CheckBoxSample) activity.findViewById(R.id.check1);
        CheckBoxSample two = (CheckBoxSample) activity.findViewById(R.id.check2);
        CheckBoxSample three = (CheckBoxSample) activity.findViewById(R.id.check3);

        one.performClick();
        assertTrue(one.isChecked());
        three.performClick();
        assertTrue(three.isChecked());
        assertFalse(one.isChecked());
        assertFalse(two.isChecked());
        // Tapping the box that is already checked clears it rather than keeping it on, so the
        // group can end with nothing chosen.
        three.performClick();
        assertFalse(three.isChecked());
    }

    @Test
    public void backAsksBeforeCancellingAndYesClosesTheScreenAlsoFromTheBackKey() {
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class).setup().get();
        activity.back(null);
        // Runs pending main-thread work so the dialog has been shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(R.id.prompf_yes).performClick();
        assertTrue(activity.isFinishing());

        OrderPayActivity keyed = Robolectric.buildActivity(OrderPayActivity.class).setup().get();
        // Both the down and the up event are sent, so the check holds whichever one the screen
        // handles; the key must open the same dialog and leave the screen open.
        keyed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keyed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(keyed.isFinishing());
    }
}
