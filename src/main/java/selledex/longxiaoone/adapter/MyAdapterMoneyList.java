/*
 * Feeds a RecyclerView of bills, each row showing a description, payment time and amount. An
 * optional header view, once set, takes position 0 and shifts every bill one place down.
 * getItemViewType, onCreateViewHolder, onBindViewHolder and getItemCount all test mHeaderView, so
 * they agree on that shift.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.bean.MoneyModel;

/**
 * Adapter for the bill list. Position 0 is the header the host sets, so a row's data index is then
 * position minus 1.
 */
public class MyAdapterMoneyList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    /**
     * Every non-header row uses this type; the value only needs to differ from TYPE_HEADER.
     */
    public static final int TYPE_NORMAL = 2;
    private View mHeaderView;
    public List<MoneyModel> newsList = null;
    Activity activity;

    public MyAdapterMoneyList(Activity activity, List<MoneyModel> list) {
        this.activity = activity;
        this.newsList = list;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports one row inserted at the top, so the list shows the header without a full
        // refresh.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view object is returned each time, so only one header holder can exist.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ListHolder(mHeaderView);
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.moneyitem, parent, false);
        return new ListHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            // Example: three bills with a header give getItemCount 4; position 1 binds bill 0 and
            // position 3 binds bill 2.
            MoneyModel money = newsList.get(mHeaderView == null ? position : position - 1);
            ((ListHolder) viewHolder).depict.setText(money.getDepict());
            ((ListHolder) viewHolder).payTime.setText(money.getPayTime());
            ((ListHolder) viewHolder).amountMoney.setText(money.getAmountMoney());
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? newsList.size() : newsList.size() + 1;
    }

    class ListHolder extends RecyclerView.ViewHolder {
        TextView depict, payTime, amountMoney;

        public ListHolder(View itemView) {
            super(itemView);
            // The header keeps its own content, so its holder skips the lookups and leaves the
            // three text fields null. onBindViewHolder never touches them because it binds
            // TYPE_NORMAL rows only.
            if (itemView == mHeaderView) {
                return;
            }
            depict = (TextView) itemView.findViewById(R.id.depict);
            payTime = (TextView) itemView.findViewById(R.id.payTime);
            amountMoney = (TextView) itemView.findViewById(R.id.amountMoney);
        }
    }

    /**
     * Swaps the list without notifying; the caller must refresh the adapter.
     */
    public void setDatas(List<MoneyModel> list) {
        this.newsList = list;
    }
}
