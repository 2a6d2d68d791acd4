/*
 * Shows an account's transaction rows in three tabs (all, incoming and outgoing), all through one
 * list and adapter. Each tab's rows and paging counters live in a DetialStatus constant. When a
 * tab opens with no rows, its cached first page is read from SharedPreferences; only if none is
 * stored, or it fails to parse, does it start a header refresh and a network fetch. Pull-down
 * reloads page 1 and pull-up asks for the next page, and every reply goes through parsJson into
 * the tab that asked for it. Tapping a row fetches that order's detail and opens the order detail
 * screen.
 */
package com.teltalio.customer.account.detial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.detial.ResponseAccountDetial.Detial;
import com.teltalio.customer.controller.OrderDetailController;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ui.RefreshListView;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.SharedPreferenceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetialActivity extends WeijinBaseActivity
		implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		RefreshListView.OnRefreshListener,
		RadioGroup.OnCheckedChangeListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	
    /**
     * The tab shown now: onCheckedChanged writes it, while getHistory, getLocaData, parsJson and
     * the pull handlers read it.
     */
    private DetialStatus status;
	private ArrayList<Detial> mDataAll;
	private ArrayList<Detial> mDataIn;
	private ArrayList<Detial> mDataOut;
	private String REQUEST_INDEX = REQUEST_INDEX_ALL;
	private static final String REQUEST_INDEX_ALL = "0";
	private static final String REQUEST_INDEX_IN = "1";
	private static final String REQUEST_INDEX_OUT = "2";
	/**
	 * One adapter serves all three tabs; switching tabs swaps its list to the selected tab's
	 * mDataList rather than replacing the adapter.
	 */
	private mListAdapter mAllAdapter;
	private ResponseAccountDetial res;
	private ProgressDialog mProgress ;
	private ListView mAllList;
	CustomerAsyncTask task;
	private AbPullToRefreshView mAbPullToRefreshView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_detial);
		setCenter("账户明细");
		mAllList = (ListView) findViewById(R.id.account_detial_all_list);
		mAllList.setOnItemClickListener(this);
		mAllAdapter = new mListAdapter(this);
		mAllList.setAdapter(mAllAdapter);
		
		// Must run before getLocaData, which may call headerRefreshing on mAbPullToRefreshView.
		setListView();
		
		final RadioGroup title = (RadioGroup) findViewById(R.id.title_btn);
		title.setOnCheckedChangeListener(this);
		// Each opening starts every tab from an empty list at page 1.
		for (DetialStatus s : DetialStatus.values()) {
			s.mDataList = null;
			s.pageIndex = 1;
			s.pageTotal = 1;
		}
		// Set before getLocaData, which picks the cache key and request index from it.
		status = DetialStatus.STATUS_ALL;
		getLocaData();
		setLeft(R.drawable.icon_arrow_left);
	}
	
	private void setListView(){
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}
	
	private class mListAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Detial> mData;
		
		public void setmData(ArrayList<Detial> mData) {
			this.mData = mData;
		}

		public mListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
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
			if (position == mData.size()) {
				return null;
			}
			ResponseAccountDetial.Detial item = mData.get(position);

			// A recycled row view is reused, so inflation happens only when there is none.
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.account_detial_list_item, null);
			}
			// The tag carries the row's Detial so onItemClick can read it from the tapped view,
			// since getItem gives null.
			convertView.setTag(item);
			TextView pName = (TextView) convertView
					.findViewById(R.id.detial_pname);
			TextView money = (TextView) convertView
					.findViewById(R.id.detial_money);
			TextView date = (TextView) convertView
					.findViewById(R.id.detial_ordertime);
			try {
				pName.setText(item.getOrderName());
				StringBuilder sb = new StringBuilder();
				
				// type "0" is an outgoing amount
				if (item.getType().equals("0")) {
					sb.append("<font color=#EEAA3A>-");
				} else {
					sb.append("<font color=#188306>+");
				}
				// Example: type "0" with money "12.5" shows an orange "-12.5", and any other type
				// shows a green "+12.5", each followed by the grey currency suffix.
				sb.append(item.getMoney()+"</font><font color=#909090>   元</font>");
				money.setText(Html.fromHtml(sb.toString()));

				date.setText(item.getOrderTime());
			} catch (Exception e) {

			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showDetail((Detial) view.getTag());
	}
	
	private void showDetail(final Detial detial){
		// The order number is the only key sent to fetch the detail.
		final String mDetialId = detial.getOrderNum();
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			Response res = null;
			
			@Override
			public void onPrepare() {
				super.onPrepare();
				showProgress("正在获取订单数据");
			}
			
			@Override
			public void doInBack() {
				try {
					res = getApi().getOrderDetail(AccountDetialActivity.this,BaseApplication.getLoginUser().getCustomerID(), mDetialId);
				} catch (PayException e) {
					// A PayException becomes a Response with flag 0, so onPosExcute has one
					// failure path to check.
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}
			
			@Override
			public void onPosExcute() {
				cancelProgress();
				super.onPosExcute();
				// Flag 0 shows the error text; otherwise res.data is taken as a JSONObject and
				// parsed into a BaseOrder for the detail screen.
				if (res.flag == 0) {
					showMsg(res.errorMsg);
				} else {
					BaseOrder order = BaseOrder.onParseOrder((JSONObject)res.data);
					
					OrderDetailController.lanuchOrderDetail(AccountDetialActivity.this, order);
				}
			}
		};
		
		task.excute();
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Each call builds a task for the tab selected now, 8 rows per page; its reply goes to that
	 * tab even when the user has switched tabs meanwhile.
	 */
	private void getHistory() {
		task = new CustomerAsyncTask(this,mAbPullToRefreshView) {
			Response res = null;
			final DetialStatus status = AccountDetialActivity.this.status;

			@Override
			public void doInBack() {
				try {
					res = getApi().getAccountFlowList(AccountDetialActivity.this,
							BaseApplication.getLoginUser().getCustomerID(),status.getRequestIndex(),
							status.pageIndex,8);
					Log.i("aas", "BaseApplication.getLoginUser().getCustomerID()="+BaseApplication.getLoginUser().getCustomerID());
					Log.i("aas", "status.getRequestIndex()="+status.getRequestIndex());
					Log.i("aas", "status.pageIndex="+status.pageIndex);
					Log.i("aas", "ResponseAccountDetial.pageCount=8");
				} catch (PayException e) {
					Log.i("aas", "e="+e.toString());
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
					Log.i("aas", "BaseApplication.getLoginUser().getCustomerID()="+BaseApplication.getLoginUser().getCustomerID());
					Log.i("aas", "status.getRequestIndex()="+status.getRequestIndex());
					Log.i("aas", "status.pageIndex="+status.pageIndex);
					Log.i("aas", "ResponseAccountDetial.pageCount=8");
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();

				if (res.flag == 0) {
					showMsg(res.errorCode+":"+res.errorMsg);
					// a failed load of a further page is asked for again by the next one
					if (status.pageIndex > 1) {
						status.pageIndex--;
					}
				} else {
					JSONObject jsonObject = (JSONObject) res.data;
					// The reply goes to the tab captured when the task was built, not to whichever
					// tab is selected on return.
					parsJson(status, jsonObject.toString());
				}
				// Both finish calls run whatever gesture started the load, so whichever spinner is
				// showing stops, on success or failure.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		};

		task.excute();
	}

	private void getLocaData() {
		// The cache is keyed by both customer ID and tab, so users and tabs don't share cached
		// pages.
		String data = SharedPreferenceUtils.getRecor(getApplicationContext(),
				BaseApplication.getLoginUser().getCustomerID(),status.getLocaKey());
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				parsJson(status, jsonObject.toString());
				// A cached first page is shown without any network request; a later pull-down
				// fetches fresh data.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// pageIndex is 1 here after the reset in onCreate or a tab never loaded, so the fetch gets
		// the first page.
		mAbPullToRefreshView.headerRefreshing();
		getHistory();
	}

	/**
	 * Puts a page into the list of the tab it was asked for; the selected tab's list is shown.
	 */
	private void parsJson(DetialStatus tab, String jsonObjectString) {
		ResponseAccountDetial detial = new ResponseAccountDetial(
				jsonObjectString);
		ArrayList<Detial> temp = detial.getmDetialList();
		// Page 1 replaces the list and stores the raw JSON as the tab's cache; later pages append,
		// for example 8 rows plus a second page of 8 gives 16. Appending needs mDataList already
		// set, which holds because onFooterLoad only goes past page 1 once parsJson has raised
		// pageTotal.
		if(tab.pageIndex==1){
			tab.mDataList = temp;
			SharedPreferenceUtils.saveRecor(getApplicationContext(),BaseApplication.getLoginUser()
							.getCustomerID(), jsonObjectString,tab.getLocaKey());
		}else{
			tab.mDataList.addAll(temp);
		}
		// onFooterLoad compares this against pageIndex to decide whether another page exists.
		tab.pageTotal = detial.getTotal();
		// The adapter is bound to the selected tab, so a reply for a hidden tab updates that tab's
		// list but leaves the view showing the current one.
		mAllAdapter.setmData(status.mDataList);
		mAllAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.all){
			status = DetialStatus.STATUS_ALL;
		}else if(checkedId==R.id.income){
			status = DetialStatus.STATUS_IN;
		}else{
			status = DetialStatus.STATUS_OUT;
		}
		// A tab that already has rows is only rebound, with no request; an empty or never-loaded
		// tab goes through the cache, then the network.
		if(status.mDataList==null || status.mDataList.isEmpty()){
			getLocaData();
		}else{
			mAllAdapter.setmData(status.mDataList);
			mAllAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each tab's list and paging state; enum constants exist once per process, so onCreate
	 * resets them.
	 */
	enum DetialStatus {
		/**
		 * The first argument is sent as the request index; the second is the SharedPreferences key
		 * for that tab's cached first page.
		 */
		STATUS_ALL(REQUEST_INDEX_ALL, "RecorOfAccountDetailAllList"), 
		STATUS_IN(REQUEST_INDEX_IN, "RecorOfAccountDetailInList"), 
		STATUS_OUT(REQUEST_INDEX_OUT, "RecorOfAccountDetailOutList");

		private String requestIndex;
		private String locaKey;
		public ArrayList<Detial> mDataList;
		public int pageIndex = 1;
		public int pageTotal = 1;
		DetialStatus(String requestID, String key) {
			requestIndex = requestID;
			locaKey = key;
		}
		public String getLocaKey(){
			return locaKey;
		}
		public String getRequestIndex(){
			return requestIndex;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView pullToRefreshView) {
		// Example: with pageTotal 3 and pageIndex 2, pageIndex becomes 3 and that page is fetched;
		// on the next pull 3 is not below 3, so the bottom message shows instead.
		if(status.pageTotal > status.pageIndex){
			status.pageIndex++;
			getHistory();
		}else{
			showMsg(getResources().getString(R.string.has_bottom));
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView pullToRefreshView) {
		// Resetting to page 1 makes parsJson replace the list and rewrite the cache, not append.
		status.pageIndex = 1;
		getHistory();
	}
}
