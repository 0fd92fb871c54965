/*
 * Shows project rows in a RecyclerView with the same optional header and footer position scheme as
 * the news adapter. Each row binds title, address and creation date and rebuilds a strip of name
 * labels from getRealName. Tapping a row checks the stored token and tag and opens LoginActivity,
 * WanshanActivity, or a WebViewActivity detail page.
 */
package selledex.longxiaoone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.WanshanActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.GongzModel;
import selledex.longxiaoone.bean.ProjectModel;
import selledex.longxiaoone.tool.Options;
import selledex.longxiaoone.view.CircleImageView;

/**
 * Project list adapter. It uses the same header and footer layout as the news adapter, so the same
 * position minus one mapping applies when a header is set.
 */
public class MyAdapterProjectList extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_FOOTER = 1;
	public static final int TYPE_NORMAL = 2;
	/**
	 * Null means no header. When set, position 0 is reserved and each item moves down one
	 * position.
	 */
	private View mHeaderView;
	private View mFooterView;
	Activity activity;
	public List<ProjectModel> newsList = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MyAdapterProjectList(Activity activity, List<ProjectModel> newsList) {

		this.activity = activity;
		this.newsList = newsList;
		options = Options.getListOptions();

	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		// Reports a single insert at position 0 to match the row the header now occupies.
		notifyItemInserted(0);
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
		// The new footer is already counted, so count minus one is its position. For example, 3
		// projects with no header give 4 - 1 = 3.
		notifyItemInserted(getItemCount() - 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header when a header is set, and the last position the footer when a
		// footer is set.
		if (mHeaderView == null && mFooterView == null) {
			return TYPE_NORMAL;
		}
		if (mHeaderView != null && position == 0) {
			// 第一个item应该加载Header
			return TYPE_HEADER;
		}
		// The footer position is re-derived from the live count, so it moves whenever the list
		// size changes.
		if (mFooterView != null && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// The caller's header and footer views become holders directly. All other rows inflate
		// xiangmitem.
		if (mHeaderView != null && viewType == TYPE_HEADER) {
			return new ListHolder(mHeaderView);
		}
		if (mFooterView != null && viewType == TYPE_FOOTER) {
			return new ListHolder(mFooterView);
		}
		View layout = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.xiangmitem, parent, false);
		return new ListHolder(layout);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (getItemViewType(position) == TYPE_NORMAL) {

			if (viewHolder instanceof ListHolder) {
				final ProjectModel news;
				// With a header present, adapter position minus one gives the list index.
				if (mHeaderView == null) {
					news = newsList.get(position);
				} else {
					news = newsList.get(position - 1);
				}

				((ListHolder) viewHolder).item_name.setText(news.getTitle());
				((ListHolder) viewHolder).address.setText(news.getAddress());
				((ListHolder) viewHolder).time.setText(news.getCreateDate());
				// The first data row hides its divider. That row is at position 0, or at 1 when a
				// header is present.
				if (position == (mHeaderView == null ? 0 : 1)) {
					((ListHolder) viewHolder).viewline.setVisibility(View.GONE);
				} else {
					((ListHolder) viewHolder).viewline
							.setVisibility(View.VISIBLE);
				}
				if (news != null) {
					List<GongzModel> listhgongz = news.getRealName();
					((ListHolder) viewHolder).linadd.removeAllViews();
					for (int i = 0; i < listhgongz.size(); i++) {
						// The first label keeps the default parameters from addView. Each later
						// label gets a 5-pixel left margin, so names A, B, C give A flush and B
						// and C each spaced 5 pixels apart.
						if (i == 0) {
							View view = LayoutInflater.from(activity).inflate(
									R.layout.btnview, null);
							TextView tn = (TextView) view
									.findViewById(R.id.btnview);
							tn.setText(listhgongz.get(i).getRealname());
							((ListHolder) viewHolder).linadd.addView(view);
						} else {
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(5, 0, 0, 0);
							View view = LayoutInflater.from(activity).inflate(
									R.layout.btnview, null);
							view.setLayoutParams(lp);
							TextView tn = (TextView) view
									.findViewById(R.id.btnview);
							tn.setText(listhgongz.get(i).getRealname());
							((ListHolder) viewHolder).linadd.addView(view);
						}
					}
				}

				((ListHolder) viewHolder).linlay
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Unlike the news adapter, this checks that the token for the
								// current user id is a non-empty string, not isLogin. A passing
								// user still goes to WanshanActivity when getWanshanTag is false.
								if (!"".equals(BaseActivity.preferenceStorageService
										.getToken(BaseActivity.preferenceStorageService
												.getUserId()))) {
									if (!BaseActivity.preferenceStorageService
											.getWanshanTag(BaseActivity.preferenceStorageService
													.getToken(BaseActivity.preferenceStorageService
															.getUserId()))) {
										Intent intent = new Intent();
										intent.setClass(activity,
												WanshanActivity.class);
										activity.startActivity(intent);
									} else {
										// The detail URL is yuming +
										// "/labor/api/BusProject/toDetail?id=" + the project id.
										// The project's user id and id are also passed along.
										WebViewActivity
												.startAc(activity,
														"项目详情",
														3,
														ConstantUrl.yuming
																+ "/labor/api/BusProject/toDetail?id="
																+ news.getId(),
														"", news.getUserId(),
														news.getId());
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
			// Header and footer rows bind nothing. Their content is whatever the caller put in
			// those views.
			return;
		}

	}

	@Override
	public int getItemCount() {
		// Adds one row for each of header and footer that is present. For example, 8 projects with
		// both give 10.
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
	 * Swaps the list reference without notifying the RecyclerView. Visible rows change only after
	 * a later notify or rebind.
	 */
	public void setDatas(List<ProjectModel> newsList) {
		this.newsList = newsList;
	}

	/**
	 * A non-static inner class so it can test against the adapter's header and footer views. For
	 * those it skips every findViewById, leaving all fields null.
	 */
	class ListHolder extends RecyclerView.ViewHolder {
		public TextView item_name;
		public TextView item_age;
		public TextView time;
		public TextView address;
		private LinearLayout linadd;
		private LinearLayout linlay;
		private CircleImageView img_avatar;
		private View viewline;

		public ListHolder(View itemView) {
			super(itemView);
			if (itemView == mHeaderView) {
				return;
			}
			if (itemView == mFooterView) {
				return;
			}
			time = (TextView) itemView.findViewById(R.id.time);
			address = (TextView) itemView.findViewById(R.id.address);
			item_name = (TextView) itemView.findViewById(R.id.rencainame);
			item_age = (TextView) itemView.findViewById(R.id.age);
			viewline = itemView.findViewById(R.id.viewline);
			linadd = (LinearLayout) itemView.findViewById(R.id.linaddgz);
			linlay = (LinearLayout) itemView.findViewById(R.id.linlay);
			img_avatar = (CircleImageView) itemView
					.findViewById(R.id.img_avatar);

		}
	}

}
