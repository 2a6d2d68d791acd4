/*
 * Shows Q&A entries that share the message cache and fetch cycle: slot REQUEST_INDEX is loaded in
 * onCreate, appended to by a server fetch of type "1" on each resume, and saved back in onDestroy.
 * Each row's answer area starts collapsed, and tapping the row runs an ExpandAnimation on it.
 */
package com.teltalio.customer.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.MessageFile;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Message;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ExpandAnimation;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QaActivity extends WeijinBaseActivity implements View.OnClickListener {
    /**
     * MessageFile slot used for loading, saving and the update time; the request sends the type as
     * the separate literal "1".
     */
    private static final int REQUEST_INDEX = 1;
    private static final String QA_CACHE = "QaCache";
    private static final String QA_LASTTIME = "QaLasttime";
    private ListView mList;
    private ArrayAdapter<Message> listAdapter;
    private SharedPreferences sp;
    DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa);
		mList = (ListView) findViewById(R.id.udiniList);
		loadLocalData();
	    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // getView leaves this answer area collapsed; the tap hands it to ExpandAnimation
	            // with 500.
	            View  toolbar= view.findViewById(R.id.toolbar);
	            ExpandAnimation  expandAni = new ExpandAnimation(toolbar,500);
	            toolbar.startAnimation(expandAni);
	        }
	    });
		setLeft(R.drawable.icon_arrow_left);
		setCenter(getString(R.string.qa));
	}
    
    /**
     * 加载本地数据
     */
    private void loadLocalData(){
    	listAdapter = new CustomListAdapter(this, R.layout.qa_list_item);
		List<Message> msgs = MessageFile.getInstance().getLocalMessage(REQUEST_INDEX);
		if (msgs != null && msgs.size() > 0) {
			for (Message message : msgs) {
				listAdapter.add(message);
			}
		} 
		mList.setAdapter(listAdapter);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		getMessage();
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is saved to the cache before the base onDestroy runs; an empty list saves an
		// empty array.
		JSONArray jsonArray = new JSONArray();
		if(listAdapter != null && !listAdapter.isEmpty()){
			for(int i=0;i<listAdapter.getCount(); i++){
				Message ms = listAdapter.getItem(i);
				jsonArray.put(ms.toJSONObject());
			}
		}
		MessageFile.getInstance().saveMessage(REQUEST_INDEX, jsonArray);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes the screen.
            case R.id.back:
                QaActivity.this.finish();
                break;
        }
	}
	
	private void getMessage() {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			private Response res = null;

			@Override
			public void onPrepare() {
				// The loading text appears only when the cache gave nothing to show.
				if(listAdapter.getCount() <= 0){
					setMessage("正在获取消息...");
				}
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					//消息文件更新时间
					String lastTime = MessageFile.getInstance().getTagFileUpdateTime(REQUEST_INDEX);
					// A PayException becomes a Response with flag 0 and the exception text, so
					// onPosExcute always has a result.
					res = QaActivity.this.getApi().getMessage(QaActivity.this,
							BaseApplication.getLoginUser().getCustomerID(), "1",lastTime, 1, 50);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 0) {
					QaActivity.this.showMsg(res.errorCode + ":" + res.errorMsg);
				} else {
					// Parsed entries are appended after the cached ones; nothing is replaced.
					JSONArray json = ((JSONObject) res.data)
							.optJSONArray("list");
					List<Message> temp = Message.parseJson(json);
					if(temp!=null && temp.size()>0){
						for(Message message:temp){
							listAdapter.add(message);
						}
					}

					listAdapter.notifyDataSetChanged();
				}
			}
		};
		task.excute();
	}
	
     class CustomListAdapter extends ArrayAdapter<Message>{

		public CustomListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.qa_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getTitle());
            ((TextView) convertView.findViewById(R.id.qa_a)).setText(getItem(position).getContent());
            LinearLayout toolbar = (LinearLayout) convertView.findViewById(R.id.toolbar);
            // Each bind collapses the answer, so a recycled row that was expanded starts closed
            // again. measure(0, 0) gets its natural height, and a height of 120 gives a bottom
            // margin of -120 before the view is set to GONE.
            toolbar.measure(0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.bottomMargin = 0 - toolbar.getMeasuredHeight();
            toolbar.setVisibility(View.GONE);
	        return convertView;
	    }
		
	};
}
