/*
 * Opens HomeActivity's city dialog, moves the CityPicker's second column to its last city and
 * presses the dialog's button. The test then checks that the dialog closes and that the AWESDD log
 * holds both that city's name and the code city.txt gives for it.
 */
package selledex.longxiaoone.view.city;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.NumberPicker;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import selledex.longxiaoone.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void okReadsThePickedCityAndItsCode() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.dialogTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CityPicker picker = (CityPicker) dialog.findViewById(R.id.citypicker);
        // The cast and the index assume the city column is the picker's second child.
        NumberPicker cities = (NumberPicker) picker.getChildAt(1);
        // setValue, unlike a user scroll, does not call the NumberPicker's OnValueChangeListener.
        cities.setValue(cities.getMaxValue());
        String shown = cities.getDisplayedValues()[cities.getMaxValue()];

        dialog.findViewById(R.id.btn_settingg).performClick();

        assertFalse(dialog.isShowing());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AWESDD")) {
            logged.add(item.msg);
        }
        // The whole list of logged lines is the failure message, so a mismatch shows what was
        // actually logged.
        assertTrue(logged.toString(), logged.contains("cityPicker.getCity_string()===" + shown));
        assertTrue(logged.toString(), logged.contains("cityPicker.getCity_code_string()==" + cityCode(shown)));
    }

    /** The code of the city of this name in the table the picker reads. */
    private static String cityCode(String name) throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder; each line is read as "code,name", the first line with that name whose code does
        // not end in 0000 gives the result, and no match fails the test.
        for (String line : Files.readAllLines(Paths.get("src/main/res/raw/city.txt"), StandardCharsets.UTF_8)) {
            String[] area = line.trim().split(",");
            if (area.length == 2 && area[1].equals(name) && !area[0].endsWith("0000")) {
                return area[0];
            }
        }
        throw new AssertionError("no city " + name);
    }
}
