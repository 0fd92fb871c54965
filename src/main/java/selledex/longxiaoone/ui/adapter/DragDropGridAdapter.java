package selledex.longxiaoone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.ColumnEditActivity;
import selledex.longxiaoone.entity.TitleEntity;
import selledex.longxiaoone.ui.custom.pdgrid.PagedDragDropGrid;

/**
 * The chosen columns in the column editor's drag-and-drop grid, four to a row and three rows to a
 * page. The list is the editor's own: a swap is made by the editor (getDataSet), which keeps the
 * order it saves.
 */
public class DragDropGridAdapter {
    private static final int COLUMNS = 4;
    private static final int ROWS = 3;
    private Context context;
    private PagedDragDropGrid gridview;
    private ArrayList<TitleEntity> list;
    private ServiceColumnAdapter serviceAdapter;

    /**
     * serviceAdapter is the lower grid's adapter (null while the server's columns are not known);
     * a tapped column moves back to that grid through it.
     */
    public DragDropGridAdapter(Context context, PagedDragDropGrid gridview, ArrayList<TitleEntity> list,
                               ServiceColumnAdapter serviceAdapter) {
        this.context = context;
        this.gridview = gridview;
        this.list = list;
        this.serviceAdapter = serviceAdapter;
    }

    public int pageCount() {
        return Math.max(1, (list.size() + ROWS * COLUMNS - 1) / (ROWS * COLUMNS));
    }

    public int itemCountInPage(int page) {
        return Math.max(0, Math.min(ROWS * COLUMNS, list.size() - page * ROWS * COLUMNS));
    }

    public View view(int page, int index) {
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.column_edit_item, gridview, false);
        item.setText(list.get(page * ROWS * COLUMNS + index).getTitleName());
        return item;
    }

    public int rowCount() {
        return ROWS;
    }

    public int columnCount() {
        return COLUMNS;
    }

    public void swapItems(int page, int itemA, int itemB) {
        ((ColumnEditActivity) context).getDataSet(page * ROWS * COLUMNS + itemA, page * ROWS * COLUMNS + itemB);
    }

    /** A tapped column leaves the chosen ones for the lower grid; both grids show it. Nothing while that grid is unknown. */
    public void deleteItem(int page, int index) {
        if (serviceAdapter != null) {
            serviceAdapter.add(list.remove(page * ROWS * COLUMNS + index));
            gridview.notifyDataSetChanged();
        }
    }
}
