/*
 * Fills a grid of work kinds, one name per cell, from a list that may start out null. getCount
 * turns null into zero, so the grid draws nothing until setDatas supplies a list, and setDatas
 * then redraws at once.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.bean.KindModel;

/** The work-kind grid: one name per cell. The list may be null until setDatas hands one in. */
public class Pro_type_adapter extends BaseAdapter {
    private Activity activity;
    private List<KindModel> list;

    public Pro_type_adapter(Activity activity, List<KindModel> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setDatas(List<KindModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // AdapterView asks getView only for positions below this count, so a null list never
        // reaches the lookups below.
        return list == null ? 0 : list.size();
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
        // Recycled cells keep their inflated layout; only the name text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pro_type, parent, false);
        }
        TextView typename = (TextView) convertView.findViewById(R.id.typename);
        typename.setText(list.get(position).getRealName());
        return convertView;
    }
}
