package selledex.longxiaoone.tool;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.app.AppApplication;
import selledex.longxiaoone.bean.Jsonmodel;
import selledex.longxiaoone.bean.LanModlenew;

/**
 * The news columns shipped with the app (res/raw/columns.json, the same columns the server's
 * NewsType/select serves): each column's name, its server value, and whether it is one of the
 * default choice ("moren").
 */
public class Constants {

    /** A column's name to the value the news list asks by, "" for a name not in the table. */
    public static String getValue(String text) {
        JSONArray columns = readColumns(AppApplication.getContext());
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.optJSONObject(i);
            if (column.optString("name").equals(text)) {
                return column.optString("value");
            }
        }
        return "";
    }

    /** The default column choice: the table's "moren" columns, each with its place in the table. */
    public static Jsonmodel getColumnMoren(Context context) {
        JSONArray columns = readColumns(context);
        List<LanModlenew> list = new ArrayList<>();
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.optJSONObject(i);
            if (column.optBoolean("moren")) {
                LanModlenew model = new LanModlenew();
                model.setIndex(i);
                model.setName(column.optString("name"));
                model.setValue(column.optString("value"));
                list.add(model);
            }
        }
        Jsonmodel jsonmodel = new Jsonmodel();
        jsonmodel.setData(list);
        return jsonmodel;
    }

    private static JSONArray readColumns(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.columns);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new JSONArray(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("res/raw/columns.json cannot be read", e);
        }
    }
}
