/*
 * Binds a list of NewsMode items to rows of the newslayout layout. Each row picks one of three
 * looks from the item's getLb string: a three-image strip, a single right-side image, or a large
 * image with video or ad markers. Row views are inflated once, and their children are cached in a
 * ViewHolder stored as the view's tag, so recycled rows skip findViewById. Images load through the
 * shared ImageLoader singleton, using list options fetched once in the constructor. The
 * constructor also builds a PopupWindow, which showPop displays and popAction positions from the
 * clicked view's screen coordinates.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.bean.FileListModel;
import selledex.longxiaoone.bean.NewsMode;
import selledex.longxiaoone.tool.Options;

/**
 * @task 文章列表适配Adapter
 */
public class TalentListAdapter extends BaseAdapter{

	/**
	 * Created in the constructor from the activity and reused both to inflate rows and to inflate
	 * the popup content.
	 */
	LayoutInflater inflater = null;
	private PopupWindow popupWindow;
	/**
	 * Backing list; it may be null, and then getCount reports 0. setDatas replaces the reference
	 * as a whole.
	 */
	List<NewsMode> newsList;
	Activity activity;
	/**
	 * Close button inside the popup content, found in initPopWindow; showPop attaches its click
	 * listener.
	 */
	private ImageView btn_pop_close;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public TalentListAdapter(Activity activity,List<NewsMode> newlist) {
		super();
		this.activity = activity;
		this.newsList = newlist;
		inflater = LayoutInflater.from(activity);
		// Fetched once and passed to every displayImage call, so all rows share the same display
		// settings.
		options = Options.getListOptions();
		// Must run after inflater is assigned above, because initPopWindow inflates the popup
		// layout with it.
		initPopWindow();
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsMode getItem(int location) {
		// Returns null for a null or empty list; otherwise the position goes straight to List.get,
		// so an out-of-range position throws IndexOutOfBoundsException.
		if (newsList == null || newsList.size() == 0)
			return null;
		return newsList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A null convertView means a fresh row, so the layout is inflated and every child looked
		// up once; recycled rows take the else branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.newslayout, null);
			mHolder = new ViewHolder();
			mHolder.article_layout = (LinearLayout) convertView.findViewById(R.id.article_layout);
			mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			mHolder.item_sourceone = (TextView) convertView.findViewById(R.id.item_resourceone);
			mHolder.item_sourcetwo = (TextView) convertView.findViewById(R.id.item_resourcetwo);
			mHolder.item_sourcethree = (TextView) convertView.findViewById(R.id.item_resourcethree);
			mHolder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
			mHolder.guanggao = (ImageView) convertView.findViewById(R.id.guanggao);
			mHolder.video_start = (ImageView) convertView.findViewById(R.id.vedio_start);
			mHolder.item_image_layout = (LinearLayout) convertView.findViewById(R.id.item_image_layout);
			mHolder.images_layout = (RelativeLayout) convertView.findViewById(R.id.images_layout);
			mHolder.video_layout = (RelativeLayout) convertView.findViewById(R.id.vedio_layout);
			mHolder.item_image_0 = (ImageView) convertView.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) convertView.findViewById(R.id.item_image_1);
			mHolder.item_image_2 = (ImageView) convertView.findViewById(R.id.item_image_2);
			mHolder.large_image = (ImageView) convertView.findViewById(R.id.large_image);

			// Storing the holder as the tag lets the else branch recover the cached children from
			// a recycled row.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Reads newsList directly rather than through getItem, so the list must be non-null
		// whenever the list view asks for a row.
		NewsMode news = newsList.get(position);
		List<FileListModel> listfile = news.getFileList();
		mHolder.item_title.setText(news.getTitle());
		// Each branch sets visibility on the views it shares with the others because a recycled
		// row may still carry the previous item's layout. The "1" branch leaves guanggao,
		// item_sourcethree and video_start as they were; any other getLb value leaves the whole
		// row as it was except the title.
		if ("1".equals(news.getLb())){//单图或三图
			// Three or more files select the strip, using only the first three URLs; with 5 files,
			// indexes 0, 1 and 2 are shown and 3 and 4 are ignored. With 1 or 2 files the
			// right-side image shows file 0.
			if (listfile.size() >= 3){
				mHolder.right_image.setVisibility(View.GONE);
				mHolder.item_sourceone.setVisibility(View.GONE);
				mHolder.images_layout.setVisibility(View.VISIBLE);
				mHolder.video_layout.setVisibility(View.GONE);
				// In the strip layout the source text goes into item_sourcetwo, whereas the
				// single-image layout writes it into item_sourceone.
				mHolder.item_sourcetwo.setText(news.getBySource());
				imageLoader.displayImage(listfile.get(0).getUrl(), mHolder.item_image_0, options);
				imageLoader.displayImage(listfile.get(1).getUrl(), mHolder.item_image_1, options);
				imageLoader.displayImage(listfile.get(2).getUrl(), mHolder.item_image_2, options);
			} else {
				mHolder.item_sourceone.setVisibility(View.VISIBLE);
				mHolder.right_image.setVisibility(View.VISIBLE);
				mHolder.images_layout.setVisibility(View.GONE);
				mHolder.video_layout.setVisibility(View.GONE);
				mHolder.item_sourceone.setText(news.getBySource());
				// Only index 0 is read, so an item of this type needs at least one file entry.
				imageLoader.displayImage(listfile.get(0).getUrl(), mHolder.right_image, options);
			}
		} else if ("2".equals(news.getLb())){//单个视频
			// Types "2" and "3" share the large-image layout and differ only in guanggao and
			// video_start visibility.
			mHolder.guanggao.setVisibility(View.GONE);
			mHolder.item_sourceone.setVisibility(View.GONE);
			mHolder.item_sourcethree.setVisibility(View.VISIBLE);
			mHolder.right_image.setVisibility(View.GONE);
			mHolder.images_layout.setVisibility(View.GONE);
			mHolder.video_layout.setVisibility(View.VISIBLE);
			mHolder.video_start.setVisibility(View.VISIBLE);
			mHolder.item_sourcethree.setText(news.getBySource());
			// The first file's URL fills the large image, so a type "2" item needs at least one
			// file entry.
			imageLoader.displayImage(listfile.get(0).getUrl(), mHolder.large_image, options);
		} else if ("3".equals(news.getLb())){//单个广告
			mHolder.guanggao.setVisibility(View.VISIBLE);
			mHolder.item_sourceone.setVisibility(View.GONE);
			mHolder.item_sourcethree.setVisibility(View.VISIBLE);
			mHolder.right_image.setVisibility(View.GONE);
			mHolder.images_layout.setVisibility(View.GONE);
			mHolder.video_layout.setVisibility(View.VISIBLE);
			mHolder.video_start.setVisibility(View.GONE);
			mHolder.item_sourcethree.setText(news.getBySource());
			imageLoader.displayImage(listfile.get(0).getUrl(), mHolder.large_image, options);
		}
		// A new listener is made on every bind so that a recycled row carries the position it now
		// shows, not the one it was first built for.
		mHolder.article_layout.setOnClickListener(new LinAction(position));
		return convertView;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setDatas(List<NewsMode> newsList) {
		this.newsList = newsList;
	}

	/**
	 * Static so it holds no reference to the adapter; its fields are filled once per inflated row
	 * and read on every later bind.
	 */
	static class ViewHolder {
		LinearLayout article_layout;
		TextView item_title;
		TextView item_sourceone;
		TextView item_sourcetwo;
		TextView item_sourcethree;
		ImageView right_image;
		ImageView guanggao;
		ImageView video_start;
		LinearLayout item_image_layout;
		RelativeLayout images_layout;
		RelativeLayout video_layout;
		ImageView item_image_0;
		ImageView item_image_1;
		ImageView item_image_2;
		ImageView large_image;
	}

	/**
	 * Click listener that records the row position it was created for.
	 */
	public class LinAction implements OnClickListener{
		int position;
		public LinAction(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * With isfavor true the result is always ic_mark_favor, whatever the mark. Otherwise marks 0
	 * to 4 map to recommend, hot, first, exclusive and favor, and any other mark gives -1. For
	 * example, mark 2 with isfavor false gives ic_mark_first, and mark 7 gives -1.
	 */
	public int getAltMarkResID(int mark, boolean isfavor) {
		int id = R.drawable.ic_mark_favor;//图片收藏类型标识
		if (!isfavor) {
			switch (mark) {
			case 0:
				id = R.drawable.ic_mark_recommend;
				break;
			case 1:
				id = R.drawable.ic_mark_hot;
				break;
			case 2:
				id = R.drawable.ic_mark_first;
				break;
			case 3:
				id = R.drawable.ic_mark_exclusive;
				break;
			case 4:
				id = R.drawable.ic_mark_favor;
				break;
			default:
				id = -1;
				break;
			}
		}
		return id;
	}

	private void initPopWindow() {
		View contentView = inflater.inflate(R.layout.list_item_pop, null);
		// Wrap-content size lets the popup size itself to the list_item_pop layout.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A non-null background, here transparent, is what lets the window react to outside
		// touches and back presses on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		btn_pop_close = (ImageView) contentView.findViewById(R.id.btn_pop_close);
	}

	public void showPop(View parent,int x,int y,int position) {
		// NO_GRAVITY makes x and y absolute screen coordinates for the popup's top-left corner.
		// The focus and outside-touch settings come after showing, so update() is needed to apply
		// them to the window already on screen.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		if (popupWindow.isShowing()) {
		}
		// The listener is set again on each call, replacing the previous one on the same button.
		btn_pop_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				popupWindow.dismiss();
			}
		});
	}

	public class popAction implements OnClickListener{
		int position;
		public popAction(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// getLocationOnScreen fills [x, y] with the view's top-left screen position, so the
			// popup opens at the clicked view's top-left corner.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v,x,y, position);
		}
	}

}
