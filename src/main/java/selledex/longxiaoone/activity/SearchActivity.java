/*
 * Picks an area for the caller. onCreate reads the province code and name from the intent, shows
 * the name and loads the areas under that code. After that, each edit to the search box calls
 * queryArea again: it asks for the children of cityCode when the trimmed text is empty and for a
 * name match otherwise. Replies fill listArea and its parallel listName on the UI thread. A tap
 * returns the area at that position with result code 100 and closes the page.
 */
package selledex.longxiaoone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.AreaModel;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.event.request.AreaResponse;

/**
 * desc :地区选择页面
 * Started for a result with extra "bundele" {cityName, cityCode (province code, e.g. 340000)}.
 * Lists the areas under cityCode, or those whose name contains the typed text. The picked area
 * goes back under every key the callers read: its name as realName, depictName and areaName, its
 * code as id, pid and parentId, its full name as depict.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Province code from the caller, reused whenever the search box is cleared to show that
     * province's areas again.
     */
    private String cityCode;
    private EditText et_search;
    private List<AreaModel> listArea = new ArrayList<AreaModel>();
    /**
     * The ArrayAdapter is built on this same list object, so rows are changed by clearing and
     * refilling it in place, never by replacing it.
     */
    private List<String> listName = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Bundle bundle = getIntent().getBundleExtra("bundele");
        String cityName = bundle.getString("cityName");
        cityCode = bundle.getString("cityCode");
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("选择地区");
        findViewById(R.id.rightview).setVisibility(View.GONE);
        TextView tv_city = (TextView) findViewById(R.id.tv_city);
        // A caller may leave out the name; then the current-city line is hidden rather than
        // showing null.
        if (cityName != null) {
            tv_city.setText("当前城市：" + cityName);
        } else {
            tv_city.setVisibility(View.GONE);
        }
        et_search = (EditText) findViewById(R.id.et_search);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Rows come from listName, which is filled in the same order as listArea, so the
                // row position indexes the area directly.
                AreaModel area = listArea.get(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("realName", area.getName());
                mIntent.putExtra("depictName", area.getName());
                mIntent.putExtra("areaName", area.getName());
                mIntent.putExtra("id", area.getId());
                mIntent.putExtra("pid", area.getId());
                mIntent.putExtra("parentId", area.getId());
                mIntent.putExtra("depict", area.getDepict());
                // Data goes back with code 100; a back press instead leaves the platform default
                // of RESULT_CANCELED with no data.
                setResult(100, mIntent);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means spaces alone count as empty and bring back the province list
                // instead of a name search.
                String name = s.toString().trim();
                if ("".equals(name)) {
                    queryArea("/labor/api/SysArea/select", "parentId", cityCode);
                } else {
                    queryArea("/labor/api/SysArea/queryLikeName", "name", name);
                }
            }
        });
        queryArea("/labor/api/SysArea/select", "parentId", cityCode);
    }

    /**
     * Posts one form field to path and shows the areas of the reply. A reply to an older query
     * is dropped, so the list always matches the search box.
     */
    private void queryArea(String path, String key, String value) {
        // Captured on the UI thread when the request starts, and compared with the box again when
        // the reply arrives.
        final String query = et_search.getText().toString().trim();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().add(key, value).build();
        Request request = new Request.Builder().url(ConstantUrl.yuming + path).post(formBody).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the rows of the previous successful query stay on screen.
                        Toast.makeText(SearchActivity.this, "地区数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final AreaResponse areaResponse = new Gson().fromJson(response.body().string(), AreaResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: typing "a" then "ab" sends two requests. If the "a" reply
                        // arrives after "ab" is in the box, the texts differ and that reply is
                        // dropped, while the "ab" reply still shows.
                        if (!query.equals(et_search.getText().toString().trim())) {
                            return;
                        }
                        listArea.clear();
                        listName.clear();
                        // A reply with no result leaves both lists empty, so the page shows no
                        // rows rather than the previous ones.
                        if (areaResponse.getResult() != null) {
                            listArea.addAll(areaResponse.getResult());
                        }
                        for (AreaModel area : listArea) {
                            listName.add(area.getDepict());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void back(View v) {
        finish();
    }
}
