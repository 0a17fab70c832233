/*
 * Shows, in a pull-to-refresh list, the records that Constant.getAllDbRecords returns for the
 * logged-in user with db_status "yicanyu", ten per request. onCreateView builds one ContentPage
 * and reuses it, and initView wires its list for three kinds of load: pull-down reloads page 1,
 * while pull-up and scrolling to the end fetch the next page. Each fetch runs getData, which
 * stores the response body in the shared field data and posts to updateHan. updateHan's
 * handleMessage passes that body to parseJson, which replaces orderList or appends to it depending
 * on isLoading. MyAdapter reads orderList directly, so notifyDataSetChanged after each change
 * redraws the rows.
 */
package com.britetor.rxjrj.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.DbRecordEntity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class PingouJoinFragment extends BaseFragment implements View.OnClickListener {
	private ContentPage rootView;

	private String url;
	private String orderStatus = "";
	private ListView listview;
	private MyAdapter adapter;

	/**
	 * Page number sent as the offset parameter. It starts at 1, is reset to 1 by pull-down and by
	 * the buttons, and rises by one for each load-more, so the first scroll to the end asks for 2.
	 */
	int currentIndex = 1;
	/**
	 * Sent as the limit parameter, so each request asks for 10 records.
	 */
	int totalSize = 10;
	/**
	 * Rows shown by MyAdapter. parseJson either swaps in the response list or appends to this one,
	 * and the adapter reads the field on every call, so a swapped list shows on the next
	 * notifyDataSetChanged.
	 */
	List<DbRecordEntity.Data.Records> orderList;

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * True while a load-more is outstanding. parseJson reads it to choose between appending and
	 * replacing, and clears it only after a page that has records.
	 */
	boolean isLoading = false;
	List<Button> blist;

	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The page is built once per fragment instance. A later call detaches the same page from
		// its old parent and returns it, so the list and the paging state survive.
		if (rootView == null) {
			orderList = new ArrayList<DbRecordEntity.Data.Records>();
			blist = new ArrayList<Button>();
			rootView = new ContentPage(getActivity()) {
				@Override
				public View createSuccessView() {
					// The layout must contain the PullToRefreshListView with id lv_main that
					// initView looks up.
					View view = View.inflate(getActivity(),
							R.layout.fragment_kaijiang, null);
					initView(view);
					return view;
				}

				@Override
				public Object loadData() {
					// Returns what getData left in data: an empty string when no user is logged
					// in, null if the request threw, otherwise the response body.
					getData();
					return data;
				}
			};
		} else {
			CommonUtil.removeSelfFromParent(rootView);
		}
		return rootView;
	}

	/**
	 * getData writes this field on whichever thread runs it, and updateHan reads it later on its
	 * own thread. parseJson therefore sees the value present when the message is handled, not the
	 * value present when it was sent.
	 */
	private String data;

	private void getData() {
		// Without a logged-in user no request is made and no message is posted, so the list stays
		// as it is.
		if (MyApplication.user == null) {
			data = "";
		} else {
			// Cleared first, so a request that throws leaves null here rather than the previous
			// response.
			data = null;
			try {
				// A blocking call, so it has to run off the main thread, as it does in GetDataTask
				// and in the scroll listener's thread. It asks for page currentIndex of size
				// totalSize for the current user's id.
				data = OkHttpUtils.get()
						.url(Constant.getAllDbRecords)
						.addParams("offset", currentIndex + "")
						.addParams("limit", totalSize + "")
						.addParams("db_status", "yicanyu")
						.addParams("user_id", MyApplication.user.data.id)
						.build().execute().body().string();
				if(data!=null){
					// Passes the response to updateHan, whose thread runs parseJson and touches
					// the adapter.
					updateHan.sendEmptyMessage(0);
				}
				LogUtils.i("响应的数据是getOrderLog" + data);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.i("载入数据异常了" + e.getMessage());
				if (isLoading) {
					// A failed load-more gives its page back, so the next scroll to the end
					// asks for it again.
					isLoading = false;
					currentIndex = currentIndex - 1;
				}
			}
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructed the fragment.
	 * Every message, whatever its what value, triggers parseJson on the current data field.
	 */
	Handler updateHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			parseJson(data);
		}
	};

	/**
	 * Shows the server's message when the result code is not SUCCESS. A page without records
	 * changes nothing. During a load-more, an empty page is dropped and isLoading stays true, so no
	 * further scroll load starts until pull-down or a button click clears it.
	 */
	private void parseJson(String data) {
		if (data != null) {
			JSONObject jobj = JSON.parseObject(data);
			if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
				LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
			} else {
				DbRecordEntity bean = JSON.parseObject(data,
						DbRecordEntity.class);
                // During a load-more, an empty page leaves the list and isLoading as they are.
                // During a refresh, isLoading is false, so an empty page falls through and
                // replaces the list with nothing.
                if (bean.data.records == null || (bean.data.records.size() == 0 && isLoading)) {
                } else {
					if (isLoading) {
						isLoading = false;
						orderList.addAll(bean.data.records);
						adapter.notifyDataSetChanged();
					} else {
						// Replaces the list with the page-1 response after pull-down or a button
						// click, which drops any appended pages.
						orderList = bean.data.records;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_main);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Starting again at page 1 with isLoading false makes parseJson replace
						// the list instead of appending to it.
						currentIndex = 1;
						isLoading = false;
						new GetDataTask().execute();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Fetches the next page and appends it, as a scroll load does.
						isLoading = true;
						currentIndex = currentIndex + 1;
						new GetDataTask().execute();
					}
				});
		// The inner ListView takes the adapter and the scroll listener, while the wrapper handles
		// only the pull gestures.
		listview = mPullToRefreshListView.getRefreshableView();
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checks only when scrolling stops or a fling starts, and only when the last row
				// is visible. With 10 rows, getCount() - 1 is 9, so seeing position 9 starts the
				// next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
					if (listview.getLastVisiblePosition() == listview
							.getAdapter().getCount() - 1) {
						if (!isLoading) {
							// Marks this fetch as a load-more so that parseJson appends. Set on the
							// main thread, so a second scroll callback starts no second fetch.
							isLoading = true;
							currentIndex++;
							// A bare thread runs this fetch, so unlike GetDataTask it never calls
							// onRefreshComplete. Its result still arrives through updateHan.
							new Thread() {
								public void run() {
									super.run();
									getData();
								}
							}.start();
							LogUtils.i("载入更多");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Runs getData off the main thread for the pull gestures. onPostExecute then ends the refresh
	 * indicator on the main thread, whether or not the fetch succeeded. The returned string is
	 * unused.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			getData();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Backed directly by orderList. getItem and getItemId carry no data, so rows are identified
	 * only by position.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled. A new row stores its ViewHolder as its tag and a reused row reads
			// it back, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_pingoujoin, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title reads as 【goodsName】 goodsDesc, and the image URL goes through
			// CommonUtil.getFinalUrl before it loads.
			holder.tv_name.setText("【" + orderList.get(position).goods.goodsName+ "】 " + orderList.get(position).goods.goodsDesc);
			holder.tv_time.setText(orderList.get(position).creatorTime);
			holder.tv_peroid.setText(orderList.get(position).goods.goodsPeriod);
			ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).goods.goodsPic), holder.imv_goods_pic, ImageLoaderOptions.options_loop);
			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public TextView tv_peroid;
			public TextView tv_time;
			public ImageView imv_goods_pic;

			public ViewHolder(View view) {
				imv_goods_pic = ((ImageView) view
						.findViewById(R.id.imv_goods_pic));
				tv_name = ((TextView) view.findViewById(R.id.tv_name));
				tv_peroid = ((TextView) view.findViewById(R.id.tv_peroid));
				tv_time = ((TextView) view.findViewById(R.id.tv_time));
			}
		}
	}

	/**
	 * Each case greys every button in blist, then colours the one at index 0, 1 or 2 for btn_all,
	 * btn_yzf or btn_ycd. It then resets to page 1 with isLoading false and stores a status string
	 * in orderStatus before calling setRefreshing on the list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_all:
				for (Button b : blist) {
					b.setTextColor(getResources().getColor(R.color.mygray));
				}
				currentIndex = 1;
				isLoading = false;
				blist.get(0).setTextColor(
						getResources().getColor(R.color.colorPrimary));
				orderStatus = "";
				mPullToRefreshListView.setRefreshing();
				break;
			case R.id.btn_yzf:
				for (Button b : blist) {
					b.setTextColor(getResources().getColor(R.color.mygray));
				}
				currentIndex = 1;
				isLoading = false;
				blist.get(1).setTextColor(
						getResources().getColor(R.color.colorPrimary));
				orderStatus = "yizhifu";
				mPullToRefreshListView.setRefreshing();
				break;
			case R.id.btn_ycd:
				for (Button b : blist) {
					b.setTextColor(getResources().getColor(R.color.mygray));
				}
				currentIndex = 1;
				isLoading = false;
				blist.get(2).setTextColor(
						getResources().getColor(R.color.colorPrimary));
				orderStatus = "yitaoxian";
				mPullToRefreshListView.setRefreshing();
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
