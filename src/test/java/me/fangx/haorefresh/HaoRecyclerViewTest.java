package me.fangx.haorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HaoRecyclerViewTest {
    private HaoRecyclerView list;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new HaoRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setFootLoadingView(new TextView(activity));
        list.setFootEndView(new TextView(activity));
        list.setAdapter(new Rows());
        list.setLoadMoreListener(() -> loads++);
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 400));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollingToTheEndLoadsOncePerLoadMoreComplete() {
        scrollFromTopToEnd();
        scrollFromTopToEnd();
        assertEquals(1, loads);
        list.loadMoreComplete();
        scrollFromTopToEnd();
        assertEquals(2, loads);
    }

    @Test
    public void loadMoreEndStopsFurtherLoads() {
        scrollFromTopToEnd();
        list.loadMoreEnd();
        scrollFromTopToEnd();
        assertEquals(1, loads);
    }

    private void scrollFromTopToEnd() {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** 30 rows of 100 px. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }
}
