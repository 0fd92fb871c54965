/*
 * Edits which columns are shown and in what order. getAlreadyColumn loads the saved selection, or
 * the default stored under ColumnSelectMoren, and passes it to initServiceColumn. That method
 * fills the lower grid with every stored column not already selected. initColumn then rebuilds the
 * selection as listEntity1 for the upper drag-and-drop grid. Tapping a lower item moves it from
 * listEntity2 to listEntity1, and getDataSet swaps two upper entries. The save button writes
 * listEntity1 in its current order back under ColumnSelect, then opens MainActivitytest.
 */
package selledex.longxiaoone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.bean.EventBusS;
import selledex.longxiaoone.bean.Jsonmodel;
import selledex.longxiaoone.bean.LanModlenew;
import selledex.longxiaoone.entity.TitleEntity;
import selledex.longxiaoone.tool.BaseTools;
import selledex.longxiaoone.ui.adapter.DragDropGridAdapter;
import selledex.longxiaoone.ui.adapter.ServiceColumnAdapter;
import selledex.longxiaoone.ui.custom.pdgrid.OnPageChangedListener;
import selledex.longxiaoone.ui.custom.pdgrid.PagedDragDropGrid;

/**
 * col编辑
 */
public class ColumnEditActivity extends Activity {
    private ImageView back;
    private TextView saveButton;
    PagedDragDropGrid dgvColumn;
    GridView gridView;
    DragDropGridAdapter adapter1;
    ServiceColumnAdapter adapter2;
    /**
     * Copy of the saved selection, used only to filter the lower grid; listEntity1 holds separate
     * objects built from the same data.
     */
    ArrayList<TitleEntity> listEntityA;
    List<LanModlenew> listLan;
    /**
     * Selected columns for the upper grid in display order; this order is what save writes back.
     */
    ArrayList<TitleEntity> listEntity1;
    /**
     * Columns not yet selected, shown in the lower grid; a tapped item moves out of it into
     * listEntity1.
     */
    ArrayList<TitleEntity> listEntity2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_edit_layout);
        // Registered here and unregistered in onDestroy; the only subscriber method has an empty
        // body.
        EventBus.getDefault().register(this);
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventBackground(EventBusS eventBusS) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 初始化控件
     */
    public void initView() {
        listEntityA = new ArrayList<TitleEntity>();
        listEntity1 = new ArrayList<TitleEntity>();
        listEntity2 = new ArrayList<TitleEntity>();
        back = (ImageView) findViewById(R.id.back);
        saveButton= (TextView) findViewById(R.id.saveButton);
        dgvColumn = (PagedDragDropGrid) findViewById(R.id.column_edit_grid_gv);
        gridView = (GridView) findViewById(R.id.column_edit_gv_gvcolumn);

        dgvColumn.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
                Toast.makeText(ColumnEditActivity.this,"Page changed to page " + newPageNumber,Toast.LENGTH_SHORT).show();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jsonmodel jsonmodel = new Jsonmodel();
                List<LanModlenew> listModelSave = new ArrayList<>();
                // Each TitleEntity is mapped back to LanModlenew with index, name and id in list
                // order, so a swap made through getDataSet changes the saved order.
                for (int i = 0; i < listEntity1.size(); i++) {
                    TitleEntity title = listEntity1.get(i);
                    LanModlenew model = new LanModlenew();
                    model.setIndex(title.getTitleIndex());
                    model.setName(title.getTitleName());
                    model.setValue(title.getTitleid());
                    listModelSave.add(model);
                }
                jsonmodel.setData(listModelSave);
                // Overwrites the ColumnSelect key that initColumn and getAlreadyColumn read first,
                // so the next visit shows this selection instead of the default.
                BaseTools.setObjectToShare(ColumnEditActivity.this,jsonmodel,"ColumnSelect");
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivitytest.class));
                finish();
            }
        });
        getAlreadyColumn();
        initColumn();
    }
    /**
     * 上方已选栏目初始化
     */
    private void initColumn() {
        Jsonmodel jsonmodelSelect= (Jsonmodel) BaseTools.getObjectFromShare(this,"ColumnSelect");
        // A missing or empty saved selection falls back to the default list, so saving an empty
        // selection shows the default again next time.
        if (jsonmodelSelect!=null&&jsonmodelSelect.getData().size()!=0) {
            List<LanModlenew> listModel = jsonmodelSelect.getData();
            listEntity1 = new ArrayList<TitleEntity>();
            for (int i = 0; i < listModel.size(); i++) {
                TitleEntity entitynew = new TitleEntity();
                entitynew.setTitleIndex(listModel.get(i).getIndex());
                entitynew.setTitleName(listModel.get(i).getName());
                entitynew.setTitleid(listModel.get(i).getValue());
                listEntity1.add(entitynew);
            }
        }else {
            Jsonmodel jsonmodelHot= (Jsonmodel) BaseTools.getObjectFromShare(this,"ColumnSelectMoren");
            List<LanModlenew> listModel = jsonmodelHot.getData();
            listEntity1 = new ArrayList<TitleEntity>();
            for (int i = 0; i < listModel.size(); i++) {
                TitleEntity entitynew = new TitleEntity();
                entitynew.setTitleIndex(listModel.get(i).getIndex());
                entitynew.setTitleName(listModel.get(i).getName());
                entitynew.setTitleid(listModel.get(i).getValue());
                listEntity1.add(entitynew);
            }
        }
        //初始化上部分的栏目
        adapter1 = new DragDropGridAdapter(this, dgvColumn, listEntity1,adapter2);
        dgvColumn.setAdapter(adapter1);
    }

    /**
     * 下方栏目列表
     */
    private void initServiceColumn(ArrayList<TitleEntity> listEntitySelect) {
        Jsonmodel jsonmodel = (Jsonmodel) BaseTools.getObjectFromShare(this,"Column");
        // With no stored Column list, the lower grid gets no adapter and no click listener.
        if (jsonmodel!=null){
            List<LanModlenew> listModel = jsonmodel.getData();
            listEntity2 = new ArrayList<TitleEntity>();
            for (int i = 0; i < listModel.size(); i++) {
                // An entry is kept only if its value matches no selected titleid. For example,
                // stored values a, b and c with b selected leave a and c in the lower grid.
                boolean isHave = true;
                TitleEntity entitynew = new TitleEntity();
                for (int j = 0; j < listEntitySelect.size(); j++) {
                    TitleEntity selected=listEntitySelect.get(j);
                    String selectedValue=selected.getTitleid();
                    if (listModel.get(i).getValue().equals(selectedValue)){
                        isHave=false;
                    }
                }
                if (isHave){
                    entitynew.setTitleIndex(listModel.get(i).getIndex());
                    entitynew.setTitleName(listModel.get(i).getName());
                    entitynew.setTitleid(listModel.get(i).getValue());
                    listEntity2.add(entitynew);
                }

            }
            adapter2 = new ServiceColumnAdapter(this, this, listEntity2);
            gridView.setAdapter(adapter2);
            gridView.setOnItemClickListener(onItemClickListener);
        }

    }
    /**
     * 已选栏目读取
     */
    private void getAlreadyColumn(){
        Jsonmodel jsonmodelSelect= (Jsonmodel) BaseTools.getObjectFromShare(this,"ColumnSelect");
        if (jsonmodelSelect!=null&&jsonmodelSelect.getData().size()!=0) {
            List<LanModlenew> listModel = jsonmodelSelect.getData();
            listEntityA = new ArrayList<TitleEntity>();
            for (int i = 0; i < listModel.size(); i++) {
                TitleEntity entitynew = new TitleEntity();
                entitynew.setTitleIndex(listModel.get(i).getIndex());
                entitynew.setTitleName(listModel.get(i).getName());
                entitynew.setTitleid(listModel.get(i).getValue());
                listEntityA.add(entitynew);
            }
        }else {
            Jsonmodel jsonmodelHot= (Jsonmodel) BaseTools.getObjectFromShare(this,"ColumnSelectMoren");
            List<LanModlenew> listModel = jsonmodelHot.getData();
            listEntityA = new ArrayList<TitleEntity>();
            for (int i = 0; i < listModel.size(); i++) {
                TitleEntity entitynew = new TitleEntity();
                entitynew.setTitleIndex(listModel.get(i).getIndex());
                entitynew.setTitleName(listModel.get(i).getName());
                entitynew.setTitleid(listModel.get(i).getValue());
                listEntityA.add(entitynew);
            }
        }
        initServiceColumn(listEntityA);

    }


    /**
     * Swaps the entries at two positions of listEntity1. For example, [A, B, C] with indices 0 and
     * 2 becomes [C, B, A]. Both indices must be in range or get throws.
     */
    public void getDataSet(int itemIndexA, int itemIndexB) {
        Log.i("AWERT","itemIndexA==="+itemIndexA);
        Log.i("AWERT","itemIndexB==="+itemIndexB);
        TitleEntity title_A = listEntity1.get(itemIndexA);
        TitleEntity title_B = listEntity1.get(itemIndexB);
        listEntity1.set(itemIndexA,title_B);
        listEntity1.set(itemIndexB,title_A);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The list index comes from the tag on the item's column_tv_id view, not from
            // position, so that tag must hold the listEntity2 index as text.
            int i = Integer.parseInt(view.findViewById(R.id.column_tv_id).getTag().toString());
            // The same object moves from the lower list to the end of the upper list, and both
            // grids are refreshed so each redraws from its changed list.
            listEntity1.add(listEntity2.get(i));
            listEntity2.remove(i);
            adapter2.notifyDataSetChanged();
            dgvColumn.notifyDataSetChanged();
        }
    };
}
