/*
 * Backs the lower grid with the list handed to the constructor. add appends a column and refreshes
 * the grid. getView reuses a recycled TextView when one is given, sets the title, and tags the
 * view with its position, which also serves as the item id.
 */
package selledex.longxiaoone.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import selledex.longxiaoone.R;
import selledex.longxiaoone.entity.TitleEntity;

/** The columns not chosen yet, in the column editor's lower grid; each item's tag is its index. */
public class ServiceColumnAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TitleEntity> list;

    public ServiceColumnAdapter(Context context, Activity activity, ArrayList<TitleEntity> list) {
        this.context = context;
        this.list = list;
    }

    /** Takes back a column that left the chosen ones. */
    public void add(TitleEntity column) {
        // The stored list is the very object the creator passed in, so the creator sees the
        // appended column too.
        list.add(column);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView column_tv_id = (TextView) convertView;
        if (column_tv_id == null) {
            column_tv_id = (TextView) LayoutInflater.from(context).inflate(R.layout.column_service_item, parent, false);
        }
        column_tv_id.setText(list.get(position).getTitleName());
        // The tag is rewritten on every bind because a recycled view may still carry an earlier
        // position.
        column_tv_id.setTag(position);
        return column_tv_id;
    }
}
