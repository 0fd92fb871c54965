/*
 * Reads the area table once in the constructor, splitting it into provinces and their city lists,
 * then drives two NumberPickers from it. The first picker lists provinces; each change of it
 * refills the second with that province's cities and resets it to the first one. The getters read
 * the current values of both pickers to return the chosen city's name or code.
 */
package selledex.longxiaoone.view.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import selledex.longxiaoone.R;

/**
 * Province and city wheels over res/raw/city.txt: one "code,name" line per area, a province
 * (code NN0000) followed by its cities.
 */
public class CityPicker extends LinearLayout {

    /**
     * provinces and cities are parallel lists: index i of cities holds the {code, name} pairs for
     * the province at index i of provinces, and that index is also the province picker's value.
     */
    private final List<String> provinces = new ArrayList<>();
    private final List<List<String[]>> cities = new ArrayList<>();
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Must come before the pickers are set up, since their ranges and labels come from the
        // lists it fills.
        readTable();
        provincePicker = new NumberPicker(context);
        cityPicker = new NumberPicker(context);
        addView(provincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(cityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Keeps each picker's editable text field from taking focus, so values change only by
        // scrolling.
        provincePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        provincePicker.setMinValue(0);
        // The range 0 to size-1 matches the displayed array one for one.
        provincePicker.setMaxValue(provinces.size() - 1);
        provincePicker.setDisplayedValues(provinces.toArray(new String[0]));
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal);
            }
        });
        showCities(0);
    }

    private void readTable() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.city), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first drops stray spaces and a trailing carriage return; a line that
                // does not split into exactly two fields, such as a blank one, is skipped.
                String[] area = line.trim().split(",");
                if (area.length != 2) {
                    continue;
                }
                // A code ending in 0000, e.g. 110000, starts a new province. Every other line
                // becomes a city of the most recent province read, so the order of the file
                // decides which province owns a city.
                if (area[0].endsWith("0000")) {
                    provinces.add(area[1]);
                    cities.add(new ArrayList<String[]>());
                } else {
                    cities.get(cities.size() - 1).add(area);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showCities(int province) {
        // province is the province picker's value, which is also the index into cities.
        List<String[]> list = cities.get(province);
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i)[1];
        }
        // The displayed values must never be shorter than the range, so the range shrinks first.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(names.length - 1);
        cityPicker.setDisplayedValues(names);
        // Each switch of province starts on its first city.
        cityPicker.setValue(0);
    }

    public String getCity_string() {
        // Index 1 of the stored pair is the name; the code getter below reads index 0 of the same
        // pair.
        return cities.get(provincePicker.getValue()).get(cityPicker.getValue())[1];
    }

    public String getCity_code_string() {
        return cities.get(provincePicker.getValue()).get(cityPicker.getValue())[0];
    }
}
