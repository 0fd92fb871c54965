/*
 * Shows a grid of the work kinds whose pid equals the "id" argument, and lets the user pick one of
 * their child kinds from a dialog. initData fetches the flat list of all kinds once and keeps it
 * in listKind. GetTypeList then filters that list for the grid, and each grid tap filters it again
 * through GetTypeListThree for the dialog. A pick in the dialog either sets result 100 on the host
 * activity and finishes it, when isSingle is true, or goes to the host's
 * FragmentInteraction.process. Because of that second path, onAttach requires the host to
 * implement FragmentInteraction.
 */
package selledex.longxiaoone.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.adapter.Pro_type_adapter;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.KindModel;
import selledex.longxiaoone.event.request.KindResponse;
import selledex.longxiaoone.tool.Type;

/**
 * A simple {@link Fragment} subclass.
 */
public class Fragment_pro_type extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; used only when isSingle is false.
     */
    private FragmentInteraction listener;
    private String pid;
    /**
     * Parent id whose children fill the grid; GetTypeList compares each kind's pid against it.
     */
    private String id;
    private String  name;
    /**
     * Chooses how a dialog pick is delivered: as an activity result, or through the listener.
     */
    private boolean    isSingle;
    private ImageView hint_img;
    private ProgressBar progressBar;

    private GridView     listView;
    /**
     * Flat list of every kind from the server, replaced when the response arrives; both filters
     * scan it.
     */
    public List<KindModel> listKind;
    public List<KindModel> listKindOne;
    /**
     * Second-level kinds shown in the grid; null until GetTypeList runs, and the grid's click
     * positions index into it.
     */
    private ArrayList<KindModel> listKindTwo;
    /**
     * Children of the last tapped grid item; replaced on each tap and shared with adapterDialog.
     */
    private ArrayList<KindModel> listKindThree=new ArrayList<>();
    private Pro_type_adapter adapter;
    private Type          type;
    /**
     * One adapter reused by every dialog; GetTypeListThree swaps its data before each dialog is
     * built.
     */
    private Pro_type_adapter adapterDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pro_type, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        hint_img=(ImageView)view.findViewById(R.id.hint_img);
        listView = (GridView) view.findViewById(R.id.listView);
        // getArguments() returns null when no Bundle was set, so the caller must supply one with
        // these keys.
        pid = getArguments().getString("pid");
        name = getArguments().getString("name");
        id = getArguments().getString("id");
        isSingle = getArguments().getBoolean("isSingle");//判断是从哪个界面跳转过来
        TextView  toptype=(TextView)view.findViewById(R.id.toptype);
        toptype.setText(name);
        // Only enqueues the request; the grid is filled later on the UI thread, so the adapters
        // below start with whatever lists exist now.
        initData();

        adapter = new Pro_type_adapter(getActivity(),listKindTwo);
        adapterDialog = new Pro_type_adapter(getActivity(),listKindThree);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The position indexes listKindTwo, the same list that GetTypeList handed to the
                // adapter.
                KindModel kindModel =  listKindTwo.get(position);
                String realName = kindModel.getRealName();
                String id = kindModel.getId();
                String pid = kindModel.getPid();
                Log.i("LLLLKK", "realName==" + realName);
                Log.i("LLLLKK", "id==" + id);
                Log.i("LLLLKK", "pid==" + pid);

                // Filtering runs before dialogStyle so that adapterDialog already holds the
                // children when the dialog's grid is bound.
                GetTypeListThree(listKind,id);//得到listKindThree
                dialogStyle(view, realName);
            }
        });
        return view;
    }

    /**
     * 网络访问数据
     */
    private void initData() {
        listKind = new ArrayList<>();
        listKindOne = new ArrayList<>();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(ConstantUrl.yuming+"/labor/api/PersonType/select");
        //可以省略，默认是GET请求
        requestBuilder.method("GET",null);
        Request request = requestBuilder.build();
        Call mcall= mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on a worker thread, so all view work is posted through
        // runOnUiThread.
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),"种类数据获取失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                // The body can be read only once; KindResponse.getResult gives the flat list of
                // kinds at every level.
                KindResponse kindResponse = gson.fromJson(response.body().string(), KindResponse.class);
                listKind = kindResponse.getResult();
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the UI thread because GetTypeList updates the adapter and hides
                        // the progress bar.
                        GetTypeList(listKind);
                    }
                });

            }
        });
    }

    /**
     * Linear scan keeping every kind whose pid equals idtwo, in server order; for example, with
     * idtwo "5" only the entries with pid "5" stay, and if none match the dialog grid is empty.
     */
    private void  GetTypeListThree(List<KindModel> listKind,String idtwo){
        listKindThree= new ArrayList<>();
        for (int i = 0; i < listKind.size() ; i++) {
            if (idtwo.equals(listKind.get(i).getPid())) {
                listKindThree.add(listKind.get(i));
            }
        }
       adapterDialog.setDatas(listKindThree);

    }

       /**
        * Same filter as GetTypeListThree but keyed on the fragment's id argument; the progress bar
        * is hidden only after the adapter gets its data.
        */
       private void  GetTypeList(List<KindModel> listKind){
        listKindTwo= new ArrayList<>();
        for (int i = 0; i < listKind.size() ; i++) {
             if (id.equals(listKind.get(i).getPid())) {
               listKindTwo.add(listKind.get(i));
             }
        }

        adapter.setDatas(listKindTwo);
           progressBar.setVisibility(View.GONE);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing fast here means listener is set whenever a dialog pick can call process while
        // attached.
        if (activity instanceof FragmentInteraction) {
            listener = (FragmentInteraction) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Builds a new Dialog on each grid tap; both buttons are hidden, so tapping an item or
     * touching outside is the only way to close it.
     */
    public  void dialogStyle(View v, String realName) {
        final Dialog d = new Dialog(getActivity(),R.style.dialog);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.city_activity_select, null);
        Button buttonOk = (Button) vv.findViewById(R.id.btn_settingg);

        TextView tv_title=(TextView) vv.findViewById(R.id.texttitle);
        tv_title.setText("您要找哪种"+realName);
        Button buttonCancel = (Button) vv.findViewById(R.id.btn_cancelgo);
        buttonOk.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);

        GridView Gridlistview = (GridView) vv.findViewById(R.id.listView);

        Gridlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Here listKindThree matches adapterDialog's data, since both were set by the same
                // GetTypeListThree call.
                KindModel kindModel =  listKindThree.get(position);
                String realName = kindModel.getRealName();
                String id = kindModel.getId();
                String pid = kindModel.getPid();
                Log.i("LLLLKK", "realName==" + realName);
                Log.i("LLLLKK", "id==" + id);
                Log.i("LLLLKK", "pid==" + pid);

                // The dialog is dismissed before the activity may finish, so it does not outlive
                // its window.
                d.dismiss();
                if (isSingle) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("realName", realName);
                    mIntent.putExtra("id", id);
                    mIntent.putExtra("pid", pid);
                    // Result code 100 carries realName, id and pid as extras, and finish() then
                    // closes the host.
                    getActivity().setResult(100, mIntent);
                    getActivity().finish();
                } else {
                    listener.process(kindModel);
              }
            }
         });
        Gridlistview.setAdapter(adapterDialog);

        d.setCanceledOnTouchOutside(true);
        d.setContentView(vv);
        // vv has layout params only after setContentView attaches it; the width is the screen
        // width minus 60 px, so a 1080 px screen gives 1020.
        ViewGroup.LayoutParams layoutParams = vv.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels - 60;
        vv.setLayoutParams(layoutParams);
        d.getWindow().setGravity(Gravity.CENTER);
        d.show();
    }

    /**
     * Hosts must implement this to receive the picked kind when isSingle is false.
     */
    public interface FragmentInteraction {
        void process(KindModel kindModel);

    }

}
