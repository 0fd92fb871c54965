/*
 * Fills a RecyclerView with news rows, optionally framed by a caller-supplied header view and
 * footer view. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all derive
 * positions from whether mHeaderView and mFooterView are null, so they must agree on that layout.
 * Each news row picks a layout from its lb value and loads its pictures through the shared
 * ImageLoader. Tapping a row checks the stored login state and opens LoginActivity,
 * WanshanActivity, or a full-screen detail page.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.FullScreenActivity;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.WanshanActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.FileListModel;
import selledex.longxiaoone.bean.NewsMode;
import selledex.longxiaoone.tool.Options;

/**
 * Binds news items to a RecyclerView with an optional header and footer. When a header is set, list
 * index is adapter position minus one; a footer takes the last position.
 */
public class MyAdapterNewsList extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View type codes returned by getItemViewType and handed back to onCreateViewHolder. The
	 * header and footer codes are produced only while the matching view is set.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_FOOTER = 1;
	public static final int TYPE_NORMAL = 2;
	/**
	 * Backing list, held by the reference passed to the constructor or setDatas. Every count and
	 * index below comes from its current size.
	 */
	public List<NewsMode> newsList = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Null means no header. A non-null header shifts every news item down one position.
	 */
	private View mHeaderView;
	private View mFooterView;
	Activity activity;
	/**
	 * Built once in the constructor and passed to every displayImage call.
	 */
	DisplayImageOptions options;

	public MyAdapterNewsList(Activity activity, List<NewsMode> newsList) {

		this.activity = activity;
		this.newsList = newsList;
		options = Options.getListOptions();

	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		// Reports one new row at position 0, so existing rows are shifted rather than rebound.
		notifyItemInserted(0);
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
		// getItemCount already counts the footer once mFooterView is set, so count minus one is
		// the footer's own position. With 5 news items and a header, that is 7 - 1 = 6.
		notifyItemInserted(getItemCount() - 1);
	}

	@Override
	public int getItemViewType(int position) {
		// With no header and no footer, every position is a plain item. A header takes position 0
		// and a footer the last position.
		if (mHeaderView == null && mFooterView == null) {
			return TYPE_NORMAL;
		}
		if (mHeaderView != null && position == 0) {
			// 第一个item应该加载Header
			return TYPE_HEADER;
		}
		// With only a footer and 4 items, the count is 5. Positions 0 to 3 are normal and 4 is the
		// footer.
		if (mFooterView != null && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Header and footer holders wrap the caller's own views. Every other type inflates a fresh
		// newslayout row.
		if (mHeaderView != null && viewType == TYPE_HEADER) {
			return new ListHolder(mHeaderView);
		}
		if (mFooterView != null && viewType == TYPE_FOOTER) {
			return new ListHolder(mFooterView);
		}
		View layout = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.newslayout, parent, false);
		return new ListHolder(layout);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (getItemViewType(position) == TYPE_NORMAL) {

			// Every holder from onCreateViewHolder is a ListHolder, but only normal rows have
			// their child views looked up.
			if (viewHolder instanceof ListHolder) {
				final NewsMode news;
				// The shift of one applies whenever a header exists.
				if (mHeaderView == null) {
					news = newsList.get(position);
				} else {
					news = newsList.get(position - 1);
				}
				// Read once. The lb branches below index into this list.
				List<FileListModel> listfile = news.getFileList();

				((ListHolder) viewHolder).item_title.setText(news.getTitle());

				// The divider is hidden on the first item, at position 1 when there is a header.
				if (position == (mHeaderView == null ? 0 : 1)) {
					((ListHolder) viewHolder).viewline.setVisibility(View.GONE);
				} else {
					((ListHolder) viewHolder).viewline
							.setVisibility(View.VISIBLE);
				}
				// lb chooses the layout: "1" is text with images, "2" is a large image with a
				// start icon, "3" is a large image with the guanggao icon; each shows the row. Any
				// other value hides the whole row. Holders are recycled, so each branch must reset
				// every view it affects.
				if ("1".equals(news.getLb())) {
					((ListHolder) viewHolder).article_layout.setVisibility(View.VISIBLE);
					// Three or more files use the three-image strip and only the first three are
					// shown. Fewer files use one right-hand image from file 0, left empty when
					// there is no file.
					if (listfile.size() >= 3) {
						((ListHolder) viewHolder).right_image
								.setVisibility(View.GONE);
						((ListHolder) viewHolder).item_sourceone
								.setVisibility(View.GONE);
						((ListHolder) viewHolder).images_layout
								.setVisibility(View.VISIBLE);
						((ListHolder) viewHolder).video_layout
								.setVisibility(View.GONE);
						((ListHolder) viewHolder).item_sourcetwo.setText(news
								.getBySource());
						// These three calls fill strip slots 0, 1 and 2 from files 0, 1 and 2. The
						// size check above guarantees those files exist.
						imageLoader
								.displayImage(
										listfile.get(0).getUrl(),
										((ListHolder) viewHolder).item_image_0,
										options);
						imageLoader
								.displayImage(
										listfile.get(1).getUrl(),
										((ListHolder) viewHolder).item_image_1,
										options);
						imageLoader
								.displayImage(
										listfile.get(2).getUrl(),
										((ListHolder) viewHolder).item_image_2,
										options);
					} else {
						((ListHolder) viewHolder).item_sourceone
								.setVisibility(View.VISIBLE);
						((ListHolder) viewHolder).right_image
								.setVisibility(View.VISIBLE);
						((ListHolder) viewHolder).images_layout
								.setVisibility(View.GONE);
						((ListHolder) viewHolder).video_layout
								.setVisibility(View.GONE);
						((ListHolder) viewHolder).item_sourceone.setText(news
								.getBySource());
						// An empty file list passes a null URL to the loader instead of reading
						// file 0.
						imageLoader
								.displayImage(
										listfile.isEmpty() ? null : listfile.get(0).getUrl(),
										((ListHolder) viewHolder).right_image,
										options);

					}

				} else if ("2".equals(news.getLb())) {
					((ListHolder) viewHolder).article_layout.setVisibility(View.VISIBLE);
					((ListHolder) viewHolder).guanggao.setVisibility(View.GONE);
					((ListHolder) viewHolder).item_sourceone
							.setVisibility(View.GONE);
					((ListHolder) viewHolder).item_sourcethree
							.setVisibility(View.VISIBLE);
					((ListHolder) viewHolder).right_image
							.setVisibility(View.GONE);
					((ListHolder) viewHolder).images_layout
							.setVisibility(View.GONE);
					((ListHolder) viewHolder).video_layout
							.setVisibility(View.VISIBLE);
					((ListHolder) viewHolder).video_start
							.setVisibility(View.VISIBLE);
					((ListHolder) viewHolder).item_sourcethree.setText(news
							.getBySource());
					// lb "2" and lb "3" share the large_image slot. Only the start and guanggao
					// icons differ between them.
					imageLoader.displayImage(listfile.isEmpty() ? null : listfile.get(0).getUrl(),
							((ListHolder) viewHolder).large_image, options);
				} else if ("3".equals(news.getLb())) {
					((ListHolder) viewHolder).article_layout.setVisibility(View.VISIBLE);
					((ListHolder) viewHolder).guanggao
							.setVisibility(View.VISIBLE);
					((ListHolder) viewHolder).item_sourceone
							.setVisibility(View.GONE);
					((ListHolder) viewHolder).item_sourcethree
							.setVisibility(View.VISIBLE);
					((ListHolder) viewHolder).right_image
							.setVisibility(View.GONE);
					((ListHolder) viewHolder).images_layout
							.setVisibility(View.GONE);
					((ListHolder) viewHolder).video_layout
							.setVisibility(View.VISIBLE);
					((ListHolder) viewHolder).video_start
							.setVisibility(View.GONE);
					((ListHolder) viewHolder).item_sourcethree.setText(news
							.getBySource());
					imageLoader.displayImage(listfile.isEmpty() ? null : listfile.get(0).getUrl(),
							((ListHolder) viewHolder).large_image, options);
				} else {
					((ListHolder) viewHolder).article_layout
							.setVisibility(View.GONE);
				}

				((ListHolder) viewHolder).article_layout
						.setOnClickListener(new View.OnClickListener() {

							// A new listener is set on every bind and replaces the one from the
							// holder's previous item. So the captured news is always the item
							// bound at this position.
							@Override
							public void onClick(View v) {
								// A user who is not logged in goes to LoginActivity. A logged-in
								// user whose getWanshanTag is false for the current user's token
								// goes to WanshanActivity. Everyone else gets the detail page.
								if (BaseActivity.preferenceStorageService.isLogin()) {
									if (!BaseActivity.preferenceStorageService
											.getWanshanTag(BaseActivity.preferenceStorageService
													.getToken(BaseActivity.preferenceStorageService
															.getUserId()))) {
										Intent intent = new Intent();
										intent.setClass(activity,
												WanshanActivity.class);
										activity.startActivity(intent);
									} else {
										Intent intent = new Intent(activity,
												FullScreenActivity.class);
										// For example, id 42 and lb "2" give yuming +
										// "/labor/api/NewsInfo/toDetail?id=42&lb=2".
										intent.putExtra(
												"url",
												ConstantUrl.yuming
														+ "/labor/api/NewsInfo/toDetail?id="
														+ news.getId()
														+ "&lb="
														+ news.getLb());
										activity.startActivity(intent);
									}
								} else {
									final Intent intent = new Intent();
									intent.setClass(activity,
											LoginActivity.class);
									activity.startActivity(intent);
								}
							}
						});
			}
		} else if (getItemViewType(position) == TYPE_HEADER) {
			// Header and footer rows bind nothing here, because their content lives in the
			// caller's views. Footer positions also fall through untouched.
			return;
		}

	}

	@Override
	public int getItemCount() {
		// Adds one row for each of header and footer that is present. With 10 items and both set,
		// the count is 12: header at 0, items at 1 to 10, footer at 11.
		if (mHeaderView == null && mFooterView == null) {
			return newsList.size();
		}

		if (mHeaderView == null && mFooterView != null) {
			return newsList.size() + 1;
		}

		if (mHeaderView != null && mFooterView == null) {
			return newsList.size() + 1;
		}
		return newsList.size() + 2;
	}

	/**
	 * Replaces only the list reference and sends no change notification, so laid-out rows keep old
	 * data until the RecyclerView is told of the change.
	 */
	public void setDatas(List<NewsMode> newsList) {
		this.newsList = newsList;
	}

	/**
	 * A non-static inner class, so it can compare against the adapter's current header and footer
	 * views. For either of those it returns before any lookup and leaves every field null.
	 */
	class ListHolder extends RecyclerView.ViewHolder {
		public LinearLayout article_layout;
		public TextView item_title;
		public TextView item_sourceone;
		public TextView item_sourcetwo;
		public TextView item_sourcethree;
		public ImageView right_image;
		public ImageView guanggao;
		public ImageView video_start;
		public LinearLayout item_image_layout;
		public RelativeLayout images_layout;
		public RelativeLayout video_layout;
		public ImageView item_image_0;
		public ImageView item_image_1;
		public ImageView item_image_2;
		public ImageView large_image;

		private View viewline;

		public ListHolder(View itemView) {
			super(itemView);
			if (itemView == mHeaderView) {
				return;
			}
			if (itemView == mFooterView) {
				return;
			}
			article_layout = (LinearLayout) itemView
					.findViewById(R.id.article_layout);
			item_title = (TextView) itemView.findViewById(R.id.item_title);
			item_sourceone = (TextView) itemView
					.findViewById(R.id.item_resourceone);
			item_sourcetwo = (TextView) itemView
					.findViewById(R.id.item_resourcetwo);
			item_sourcethree = (TextView) itemView
					.findViewById(R.id.item_resourcethree);
			right_image = (ImageView) itemView.findViewById(R.id.right_image);
			guanggao = (ImageView) itemView.findViewById(R.id.guanggao);
			video_start = (ImageView) itemView.findViewById(R.id.vedio_start);
			item_image_layout = (LinearLayout) itemView
					.findViewById(R.id.item_image_layout);
			images_layout = (RelativeLayout) itemView
					.findViewById(R.id.images_layout);
			video_layout = (RelativeLayout) itemView
					.findViewById(R.id.vedio_layout);
			item_image_0 = (ImageView) itemView.findViewById(R.id.item_image_0);
			item_image_1 = (ImageView) itemView.findViewById(R.id.item_image_1);
			item_image_2 = (ImageView) itemView.findViewById(R.id.item_image_2);
			large_image = (ImageView) itemView.findViewById(R.id.large_image);
			viewline = itemView.findViewById(R.id.viewline);
		}
	}

}
