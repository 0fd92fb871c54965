/*
 * Tests MyAdapterNewsList on its own, creating and binding view holders by hand on a bare
 * RecyclerView inside an empty Activity. The news helper builds a NewsMode with a given lb and
 * title and one file pointing at a local address. The first test reuses one holder for two rows,
 * as recycling does, to show that a row hidden for one lb value is shown again for another. The
 * second checks where the footer and the header sit among the positions and that a row with no
 * files still binds.
 */
package selledex.longxiaoone.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import selledex.longxiaoone.R;
import selledex.longxiaoone.bean.FileListModel;
import selledex.longxiaoone.bean.NewsMode;

@RunWith(RobolectricTestRunner.class)
public class MyAdapterNewsListTest {

    @Test
    public void rowHiddenForAnUnknownTypeShowsAgainWhenReusedForAKnownOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyAdapterNewsList adapter = new MyAdapterNewsList(activity, Arrays.asList(news("9", "未知"), news("1", "已知")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The same holder is bound twice below, as the RecyclerView does when it recycles a row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, MyAdapterNewsList.TYPE_NORMAL);

        adapter.onBindViewHolder(row, 0);
        // Binding lb "9" hides article_layout.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.article_layout).getVisibility());

        adapter.onBindViewHolder(row, 1);
        // Binding lb "1" on that holder must set the layout back to visible, not leave it hidden
        // from the previous bind.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.article_layout).getVisibility());
        assertEquals("已知", ((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void footerTakesTheLastPositionWithOrWithoutAHeaderAndRowsWithoutPicturesBind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsMode bare = news("2", "无图");
        // An empty file list checks that a row with no picture still binds its title.
        bare.setFileList(Collections.<FileListModel>emptyList());
        MyAdapterNewsList adapter = new MyAdapterNewsList(activity, Arrays.asList(news("1", "第一"), bare));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With two items and a footer, items take positions 0 and 1 and the footer takes 2.
        adapter.setFooterView(new View(activity));
        assertEquals("第一", title(adapter, list, 0));
        assertEquals("无图", title(adapter, list, 1));
        assertEquals(MyAdapterNewsList.TYPE_FOOTER, adapter.getItemViewType(2));

        // A header takes position 0 and shifts every item down one, so 无图 moves to 2 and the
        // footer to 3.
        adapter.setHeaderView(new View(activity));
        assertEquals(MyAdapterNewsList.TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals("无图", title(adapter, list, 2));
        assertEquals(MyAdapterNewsList.TYPE_FOOTER, adapter.getItemViewType(3));
    }

    private static String title(MyAdapterNewsList adapter, RecyclerView list, int position) {
        // A new holder of the type at that position is made for each call, so no state carries
        // over between rows.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString();
    }

    private static NewsMode news(String lb, String title) {
        FileListModel file = new FileListModel();
        // The file points at a local address, so no real image host is involved.
        file.setUrl("http://127.0.0.1/none.png");
        NewsMode news = new NewsMode();
        news.setLb(lb);
        news.setTitle(title);
        news.setFileList(Collections.singletonList(file));
        return news;
    }
}
