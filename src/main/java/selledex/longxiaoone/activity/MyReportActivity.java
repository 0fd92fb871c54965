/*
 * Shows two paged lists, talent entries and project entries, each requested with the current
 * user's stored token and shown in its own tab with pull-to-refresh and load-more. A swipe, or a
 * scroll to the end of a list, waits one second and then posts a message to the main-thread
 * handler. The handler resets or advances that tab's page counter and calls its fetch method. A
 * fetch posts page and limit=10 over OkHttp, parses the reply with Gson, builds the new list and
 * posts footer, empty-panel and adapter updates to the UI thread. The tabs share no list or
 * counter; TextL and TextR only switch which pair of views is visible.
 */
package selledex.longxiaoone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.fangx.haorefresh.HaoRecyclerView;
import me.fangx.haorefresh.LoadMoreListener;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import selledex.longxiaoone.R;
import selledex.longxiaoone.adapter.MyAdapterProjectListDel;
import selledex.longxiaoone.adapter.MyAdapterTalentListDel;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.ProjectModel;
import selledex.longxiaoone.bean.TalentModel;
import selledex.longxiaoone.event.request.ProjectResponse;
import selledex.longxiaoone.event.request.TalentResponse;
import selledex.longxiaoone.view.ProgressView;

/**
 * 我的发布
 * 
 */
public class MyReportActivity extends BaseActivity implements View.OnClickListener {

	public static final int SET_NEWSLIST = 0;
	private TextView tv_title;
	private TextView tv_rencai;
	private TextView tv_xiangm;
	private TextView tv_right;// 暂时没用
	private ImageView iv_right;
	private SwipeRefreshLayout swiperefresh;
	private SwipeRefreshLayout swiperefreshpro;
	private HaoRecyclerView mListView;
	private HaoRecyclerView mListViewpro;
	private TextView textView;
	private TextView textView2;
	/**
	 * Empty-state panels, one per tab. Each is shown with an image and a message when its list is
	 * empty after a request, whether the request failed or returned no rows.
	 */
	RelativeLayout view_empty,view_emptypro;
	ImageView imgmess,imgmesspro;
	MyAdapterTalentListDel mAdapterTal;
	MyAdapterProjectListDel mAdapterPro;
	/**
	 * Rows behind the talent adapter. A successful response assigns this field a new list object:
	 * the reply's list for page 1, or a copy with the new page appended. It then hands that list
	 * to the adapter with setDatas, so the list object shown before is never added to.
	 */
	public List<TalentModel> listTal = new ArrayList<TalentModel>();
	public List<ProjectModel> listPro = new ArrayList<ProjectModel>();
	private View header;
	private View imageline1, imageline2;
	TextView textmess,textmesspro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before the two fetches, because their callbacks use the views and
		// adapters it creates. The page counters are already 1 from their initializers, so each
		// tab first loads its first page, and both requests run at the same time.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreport);
		initView(); 
		getReportRencaiData(currentPagetal);
		getReportXiangmuData(currentPagepro);
	}

	private void initView() {
		view_empty = (RelativeLayout) findViewById(R.id.enptyrel);
		imgmess = (ImageView) findViewById(R.id.icon_image);
		textmess = (TextView) findViewById(R.id.messtips);
		
		view_emptypro = (RelativeLayout) findViewById(R.id.enptyrelpro);
		imgmesspro = (ImageView) findViewById(R.id.icon_imagepro);
		textmesspro = (TextView) findViewById(R.id.messtipspro);
		imageline1 = findViewById(R.id.colleft);
		imageline2 = findViewById(R.id.colright);
		iv_right = (ImageView) findViewById(R.id.rightview);
		tv_rencai = (TextView) findViewById(R.id.rencai_fabu);
		tv_xiangm = (TextView) findViewById(R.id.xingmu_fabu);
		iv_right.setVisibility(View.GONE);
		tv_rencai.setClickable(true);
		tv_xiangm.setClickable(true);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("我的发布");

		mListView = (HaoRecyclerView) findViewById(R.id.mListView);
		mListViewpro = (HaoRecyclerView) findViewById(R.id.mListViewpro);
		swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		swiperefreshpro = (SwipeRefreshLayout) findViewById(R.id.swiperefreshpro);

		swiperefresh.setColorSchemeResources(R.color.textBlueDark,
				R.color.textBlueDark, R.color.textBlueDark, R.color.textBlueDark);

		swiperefreshpro.setColorSchemeResources(R.color.textBlueDark,
				R.color.textBlueDark, R.color.textBlueDark, R.color.textBlueDark);

		// 需要设置下拉刷新监听器
		swiperefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe does not fetch directly. After one second it sends
						// SET_NEWSLIST2 to the field handler, which clears the talent rows and
						// reloads page 1. The project listener below does the same through
						// SET_NEWSLIST3.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.obtainMessage(SET_NEWSLIST2).sendToTarget();
							}
						}, 1000);
					}
				});
		swiperefreshpro
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.obtainMessage(SET_NEWSLIST3).sendToTarget();
							}
						}, 1000);
					}
				});
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				MyReportActivity.this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mListView.setLayoutManager(layoutManager);
		// Footer spinner shown while a further page loads. The text view set as foot end view
		// below replaces it once loadMoreEnd is called.
		ProgressView progressView = new ProgressView(this);
		progressView.setIndicatorId(0);
		progressView.setIndicatorColor(0xff69b3e0);
		mListView.setFootLoadingView(progressView);
		mAdapterTal = new MyAdapterTalentListDel(MyReportActivity.this,listTal);
		mListView.setAdapter(mAdapterTal);
		// Adapter callback that restarts the talent list. It resets to page 1, clears the rows at
		// once so the old ones vanish, then fetches. onLocateClick does nothing here.
		mAdapterTal.setOnCityClickListener(new MyAdapterTalentListDel.OnCityClickListener() {
			@Override
			public void onLocateClick() {
			}

			@Override
			public void onCityClick(String name) {
				currentPagetal=1;
				listTal.clear();
				mAdapterTal.notifyDataSetChanged();
				getReportRencaiData(currentPagetal);
			}
		});
		setHeaderView(mListView);

		textView = new TextView(this);
		textView.setText("数据加载完啦~");
		mListView.setFootEndView(textView);
		// Reaching the end of the list waits one second, then posts SET_NEWLISTADD4, which
		// advances the talent page and fetches it. The project list does the same with
		// SET_NEWLISTADD5.
		mListView.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(SET_NEWLISTADD4).sendToTarget();
					}
				}, 1000);
			}
		});

		LinearLayoutManager layoutManager2 = new LinearLayoutManager(
				MyReportActivity.this);
		layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
		mListViewpro.setLayoutManager(layoutManager2);
		ProgressView progressView2 = new ProgressView(this);
		progressView2.setIndicatorId(0);
		progressView2.setIndicatorColor(0xff69b3e0);
		mListViewpro.setFootLoadingView(progressView2);

		mAdapterPro = new MyAdapterProjectListDel(MyReportActivity.this,listPro);
		// Same restart as the talent adapter's callback. The literal 1 passed to the fetch equals
		// the counter that was just reset.
		mAdapterPro.setOnCityClickListener(new MyAdapterProjectListDel.OnCityClickListener() {
			@Override
			public void onLocateClick() {
			}
			@Override
			public void onCityClick(String name) {
				currentPagepro = 1;
				listPro.clear();
				mAdapterPro.notifyDataSetChanged();
				getReportXiangmuData(1);
			}
		});
		mListViewpro.setAdapter(mAdapterPro);
		setHeaderView2(mListViewpro);

		textView2 = new TextView(this);
		textView2.setText("数据加载完啦~");
		mListViewpro.setFootEndView(textView2);
		mListViewpro.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(SET_NEWLISTADD5).sendToTarget();
					}
				}, 1000);
			}
		});

	}

	/**
	 * Last page requested for each tab. Refresh or an adapter restart sets it to 1, and load-more
	 * raises it before fetching. A failed fetch for a page past 1 lowers it again.
	 */
	int currentPagetal = 1;
	int currentPagepro = 1;

	/**
	 * Both header methods write the same header field, so after initView it refers to the project
	 * list's header, while each adapter is given its own inflated view. Inflating with the list as
	 * parent and attachToRoot false gives the view layout params without adding it to the list.
	 */
	private void setHeaderView(RecyclerView view) {
		header = LayoutInflater.from(this).inflate(R.layout.headviewnull, view,
				false);
		mAdapterTal.setHeaderView(header);
	}

	private void setHeaderView2(RecyclerView view) {
		header = LayoutInflater.from(this).inflate(R.layout.headviewnull, view,
				false);
		mAdapterPro.setHeaderView(header);
	}

	/**
	 * Message codes for the handler below: refresh talent, refresh project, load more talent, load
	 * more project. They only need to differ from one another and from SET_NEWSLIST.
	 */
	public static final int SET_NEWSLIST2 = 2222;
	public static final int SET_NEWSLIST3 = 3333;
	public static final int SET_NEWLISTADD4 = 4444;
	public static final int SET_NEWLISTADD5 = 5555;
	/**
	 * Created without a Looper on the thread that builds the activity, so it handles messages on
	 * the main thread. This lets the cases touch adapters and start fetches directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST2:
				// The rows are cleared and the adapter is notified before the fetch, so old
				// entries are gone while page 1 loads.
				currentPagetal = 1;
				listTal.clear();
				mAdapterTal.notifyDataSetChanged();
				getReportRencaiData(currentPagetal);
				break;
			case SET_NEWSLIST3:
				currentPagepro = 1;
				listPro.clear();
				mAdapterPro.notifyDataSetChanged();
				getReportXiangmuData(currentPagepro);
				break;
			case SET_NEWLISTADD4:
				// The counter is advanced before the request and is given back if it fails, so
				// the next load-more asks for the same page again.
				currentPagetal++;
				getReportRencaiData(currentPagetal);
				break;
			case SET_NEWLISTADD5:
				// Mirrors the talent case: for example, counter 2 becomes 3 and page 3 is
				// requested, and a failed request sets it back to 2.
				currentPagepro++;
				getReportXiangmuData(currentPagepro);
				break;				
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 人才数据查询
	 * 
	 * @param currentPagetal
	 */
	public void getReportRencaiData(final int currentPagetal) {

		// Posts the form fields page and limit=10 to the talent endpoint. The token stored for the
		// current user id is sent as a header, using the inherited preferenceStorageService. The
		// page-size checks in onResponse compare against this limit of 10.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		RequestBody formBody = new FormBody.Builder()
				.add("page",currentPagetal+"").add("limit", "10")
				.build();
		Request request = new Request.Builder()
				.url(ConstantUrl.yuming + "/labor/api/PersonInfo/sPerson")
				.post(formBody)
				.addHeader("token",
						preferenceStorageService
								.getToken(preferenceStorageService.getUserId()))
				.build();
		Call mcall = mOkHttpClient.newCall(request);
		// The callback runs on an OkHttp worker thread, so every view call below goes through
		// runOnUiThread; the list the adapter shows is not changed off the UI thread.
		mcall.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						swiperefresh.setRefreshing(false);
						mListView.loadMoreComplete();
						// Here currentPagetal is the method parameter, the page this call asked
						// for, while the decrement changes the field. A failed page 3 sets the
						// field from 3 to 2, and page 1 is left alone.
						if (currentPagetal > 1) {
							MyReportActivity.this.currentPagetal--;
						}
						Toast.makeText(MyReportActivity.this, "", Toast.LENGTH_SHORT).show();
						// On failure the error panel appears only when nothing is listed;
						// otherwise the rows from earlier pages stay visible.
						if (MyReportActivity.this.listTal==null || MyReportActivity.this.listTal.size()==0) {
							view_empty.setVisibility(View.VISIBLE);
							imgmess.setImageResource(R.drawable.nosign);
							textmess.setText("请求错误");
						}else{
							view_empty.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// A body that is not valid JSON leaves talentResponse null, which sends it down
				// the failure path below.
				Gson gson = new Gson();
				TalentResponse talentResponse = null;
				try {
					talentResponse = gson.fromJson(response.body().string(),TalentResponse.class);
				} catch (JsonSyntaxException e) {
				}
				// An error reply carries no list; it is handled as a failed request.
				if (talentResponse == null || talentResponse.getResult() == null) {
					// Calls this callback's own onFailure with a null exception. That method only
					// posts UI work, so the spinner stops and the page counter is handed back just
					// as for a network error.
					onFailure(call, null);
					return;
				}
				// Page 1 replaces the field with the returned list object rather than filling the
				// old one, and a later page fills a copy, so the adapter is handed the new
				// reference through setDatas further down.
				if (currentPagetal == 1) {
					listTal = talentResponse.getResult();

				} else {
					Log.i("currentPage","currentPage=="+currentPagetal);
					listTal = new ArrayList<TalentModel>(listTal);
					listTal.addAll(talentResponse.getResult());
				}
				// Page 1 ends any pull-to-refresh. Fewer than 10 rows means there is no further
				// page: 7 rows calls loadMoreEnd, while 10 rows calls loadMoreComplete so
				// load-more stays possible. With 0 rows neither is called, and the empty panel
				// below takes over.
				if (currentPagetal == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListView.refreshComplete();
							swiperefresh.setRefreshing(false);
						}
					});
					if (listTal.size() < 10) {
						Log.i("listTallistTal", "listTal");
							if (MyReportActivity.this.listTal.size()!=0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mListView.loadMoreEnd();
									}
								});
							}

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListView.loadMoreComplete();
							}
						});
					}

				} else {
					// Later pages compare the running total with page × 10. On page 3, a total of
					// 27 rows means the last page was short, so loadMoreEnd is called; a total of
					// 30 keeps load-more open.
					if (listTal.size() < currentPagetal * 10) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListView.loadMoreEnd();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListView.loadMoreComplete();
							}
						});
					}
				}

				// Runs last on the UI thread. The adapter gets the new list reference in both
				// branches, so an empty result also clears the rows it showed, while the panel
				// switches to the no-data image and text.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (MyReportActivity.this.listTal==null || MyReportActivity.this.listTal.size()==0) {
							view_empty.setVisibility(View.VISIBLE);
							imgmess.setImageResource(R.drawable.nodata);
							textmess.setText("暂无数据");
							
							mAdapterTal.setDatas(MyReportActivity.this.listTal);
							mAdapterTal.notifyDataSetChanged();
						}else{
							view_empty.setVisibility(View.GONE);
							mAdapterTal.setDatas(MyReportActivity.this.listTal);
							mAdapterTal.notifyDataSetChanged();
						}
					}
				});
			}
		});

	}

	/**
	 * 项目数据查询
	 * 
	 * @param currentPagepro
	 */

	private void getReportXiangmuData(final int currentPagepro) {

		// Mirrors getReportRencaiData for the project tab, with its own endpoint, list, counter,
		// adapter and views, and the same ten-row paging.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		RequestBody formBody = new FormBody.Builder()
				.add("page", currentPagepro + "").add("limit", "10")
				.build();
		Request request = new Request.Builder()
				.url(ConstantUrl.yuming + "/labor/api/BusProject/sPerson")
				.post(formBody)
				.addHeader("token",
						preferenceStorageService
								.getToken(preferenceStorageService.getUserId()))
				.build();
		Call mcall = mOkHttpClient.newCall(request);
		mcall.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						swiperefreshpro.setRefreshing(false);
						mListViewpro.loadMoreComplete();
						// Same page hand-back as the talent tab: the requested page is the
						// parameter, and the field is what gets decremented.
						if (currentPagepro > 1) {
							MyReportActivity.this.currentPagepro--;
						}
						Toast.makeText(MyReportActivity.this, "", Toast.LENGTH_SHORT).show();
						if (MyReportActivity.this.listPro==null || MyReportActivity.this.listPro.size()==0) {
							view_emptypro.setVisibility(View.VISIBLE);
							imgmesspro.setImageResource(R.drawable.nosign);
							textmesspro.setText("请求错误");
						}else{
							view_emptypro.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				Gson gson = new Gson();
				ProjectResponse projectResponse = null;
				try {
					projectResponse = gson.fromJson(response.body().string(),ProjectResponse.class);
				} catch (JsonSyntaxException e) {
				}
				// A missing or unparsable reply goes to onFailure, as on the talent tab.
				if (projectResponse == null || projectResponse.getResult() == null) {
					onFailure(call, null);
					return;
				}
				
				if (currentPagepro == 1) {
					listPro = projectResponse.getResult();
				} else {
					Log.i("currentPage", "currentPage=="+currentPagepro);
					listPro = new ArrayList<ProjectModel>(listPro);
					listPro.addAll(projectResponse.getResult());
				}
				if (currentPagepro == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListViewpro.refreshComplete();
							swiperefreshpro.setRefreshing(false);
						}
					});
					if (listPro.size() < 10) {
						Log.i("listTallistTal", "listTal222");
							if (MyReportActivity.this.listPro.size()!=0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mListViewpro.loadMoreEnd();
									}
								});
							}

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListViewpro.loadMoreComplete();
							}
						});
					}

				} else {
					// For example, page 2 with 14 rows in total falls short of 20, so the footer
					// switches to the end text.
					if (listPro.size() < currentPagepro * 10) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListViewpro.loadMoreEnd();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListViewpro.loadMoreComplete();
							}
						});
					}
				}

				// Hands the new listPro to the adapter and shows or hides the project empty panel,
				// as on the talent tab.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (MyReportActivity.this.listPro==null || MyReportActivity.this.listPro.size()==0) {
							view_emptypro.setVisibility(View.VISIBLE);
							imgmesspro.setImageResource(R.drawable.nodata);
							textmesspro.setText("暂无数据");
							
							mAdapterPro.setDatas(MyReportActivity.this.listPro);
							mAdapterPro.notifyDataSetChanged();
						}else{
							view_emptypro.setVisibility(View.GONE);
							mAdapterPro.setDatas(MyReportActivity.this.listPro);
							mAdapterPro.notifyDataSetChanged();
						}
					}
				});
			}
		});
	}

	/***
	 * 返回按钮事件
	 * 
	 * @param view
	 */
	public void back(View view) {
		MyReportActivity.this.finish();
	}

	/***
	 * 招人
	 * 
	 * @param view
	 */
	public void TextL(View view) {
		// Shows the talent list and its refresh layout and hides the project pair; the label
		// colors and the two line views mark the active tab. Nothing here resets either list or
		// counter, so each tab keeps its rows across switches.
		tv_rencai.setTextColor(getResources().getColor(R.color.tabcolo));
		tv_xiangm.setTextColor(getResources().getColor(
				R.color.darkgray));
		imageline1.setVisibility(View.VISIBLE);
		imageline2.setVisibility(View.INVISIBLE);
		swiperefresh.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);

		swiperefreshpro.setVisibility(View.GONE);
		mListViewpro.setVisibility(View.GONE); 
	}

	/***
	 * 招活
	 * 
	 * @param view
	 */
	public void TextR(View view) {
		// The reverse of TextL: the project pair becomes visible and the talent pair is removed
		// from the layout.
		tv_rencai.setTextColor(getResources().getColor(
				R.color.darkgray));
		tv_xiangm.setTextColor(getResources().getColor(R.color.tabcolo));
		imageline1.setVisibility(View.INVISIBLE);
		imageline2.setVisibility(View.VISIBLE);

		swiperefresh.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		swiperefreshpro.setVisibility(View.VISIBLE);
		mListViewpro.setVisibility(View.VISIBLE);
	}

	/****
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
