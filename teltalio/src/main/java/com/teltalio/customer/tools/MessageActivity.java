/*
 * Shows messages that combine a local cache with server fetches, plus a detail pane for one
 * message. onCreate fills the adapter from MessageFile slot REQUEST_INDEX, each onResume fetches
 * from the server and appends the results, and onDestroy writes the whole adapter back to that
 * slot. Tapping a row swaps the list for the detail pane; the left button and the back key close
 * the pane before they leave the screen. Deleting from a row icon, from the detail pane or with
 * the trash button goes through one confirm dialog, and the isdelOne flag decides what its OK
 * does.
 */
package com.teltalio.customer.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.MessageFile;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Message;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends WeijinBaseActivity implements View.OnClickListener {
	/**
	 * MessageFile slot used for loading, saving and the update time; the server request sends the
	 * type as the separate literal "3".
	 */
	private static final int REQUEST_INDEX = 3;
    private ListView mList;
    private ArrayAdapter<Message> listAdapter;
    private RelativeLayout mDetialLayout;
    private TextView mMsgDtlTitle;
    private TextView mMsgDtlCtime;
    private TextView mMsgDtlContent;
    private ImageView mMsfDtlDel;
    /**
     * True while the detail pane replaces the list; doLeft reads it to close the pane instead of
     * leaving.
     */
    private boolean isDetialListVisible;
    /**
     * Last tapped message, the one the detail pane's delete icon removes.
     */
    private Message mClickMsg;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mList = (ListView) findViewById(R.id.message_list);
		mDetialLayout = (RelativeLayout) findViewById(R.id.message_detial_layout);
		mMsgDtlTitle = (TextView) findViewById(R.id.message_title);
		mMsgDtlCtime = (TextView) findViewById(R.id.message_creattime);
		mMsgDtlContent = (TextView) findViewById(R.id.message_content);
		mMsfDtlDel = (ImageView) findViewById(R.id.message_detial_del);
		mMsfDtlDel.setOnClickListener(this);
		loadLocalData();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The message comes from the row tag set in getView, not from position.
				Message msg = (Message)view.getTag();
				mClickMsg = msg;
				mList.setVisibility(View.GONE);
				mDetialLayout.setVisibility(View.VISIBLE);
				isDetialListVisible = true;
				mMsgDtlTitle.setText(msg.getTitle());
				mMsgDtlCtime.setText(msg.getCreateTime());
				mMsgDtlContent.setText(msg.getContent());
			}
		});
		setCenter("消息列表");
		setLeft(R.drawable.icon_arrow_left);
		setRight(R.drawable.icon_trach);
	}
    
    /**
     * Trash button: returns to the list and passes no message, relying on isdelOne being false so
     * OK clears everything.
     */
    @Override
    protected void doRight() {
    	super.doRight();
    	mDetialLayout.setVisibility(View.GONE);
		isDetialListVisible = false;
		mList.setVisibility(View.VISIBLE);
		showDelConfirmDialog(getString(R.string.message_del_hint), null);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen appends whatever the server sends.
		getMessage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Everything left in the adapter is saved; after a clear-all an empty array replaces the
		// cache.
		JSONArray jsonArray = new JSONArray();
		if(listAdapter != null && !listAdapter.isEmpty()){
			for(int i=0;i<listAdapter.getCount(); i++){
				Message ms = listAdapter.getItem(i);
				jsonArray.put(ms.toJSONObject());
			}
		}
		MessageFile.getInstance().saveMessage(REQUEST_INDEX, jsonArray);
	}

	@Override
	public void onClick(View v) {
		if(v == mMsfDtlDel){
			// Arms a single delete of mClickMsg before the pane closes.
			isdelOne = true;
			showDelConfirmDialog(getString(R.string.message_delone_hint), mClickMsg);
			mDetialLayout.setVisibility(View.GONE);
			isDetialListVisible = false;
			mList.setVisibility(View.VISIBLE);
		}else{
	        switch (v.getId()) {
	            case R.id.back:
	                // Back closes the detail pane if it is visible and finishes otherwise.
	                if(mDetialLayout.isShown()){
	                	mDetialLayout.setVisibility(View.GONE);
	                	 isDetialListVisible = false;
	                	mList.setVisibility(View.VISIBLE);
	                }else{
	                	this.finish();
	                }
	                break;
	        }
		}
	}
	
	/**
	 * Chooses what the confirm dialog's OK does: true removes one message, false clears all. OK
	 * after a single delete and cancel reset it to false.
	 */
	private boolean isdelOne =false;
	
	/**删除内容确认
	 * @param str
	 */
	private void showDelConfirmDialog(String str, final Message msg) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes first so the dialog window exists when its content is replaced by the
		// custom layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_4);
		TextView message = (TextView) window.findViewById(R.id.dialog_message);
		message.setText(str);

		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK removes one message and disarms the flag, or else clears the whole list;
				// either way the adapter is bound again.
				if(isdelOne){
					deleteMessage(msg);
					isdelOne = false;
				}else{
					listAdapter.clear();
					listAdapter.notifyDataSetChanged();
				}
				mList.setAdapter(listAdapter);
				dlg.cancel();
			}
		});

		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disarming here makes the next trash-button dialog clear all instead of deleting
				// a stale message.
				isdelOne = false;
				dlg.cancel();
			}
		});

	}
    
    DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    
    /**
     * 加载本地数据
     */
    private void loadLocalData(){
    	// Rows are inflated by getView from message_list_item, so the layout id given here is not
    	// used for rows.
    	listAdapter = new CustomListAdapter(this, R.layout.qa_list_item);
		List<Message> msgs = MessageFile.getInstance().getLocalMessage(REQUEST_INDEX);
		if (msgs != null && msgs.size() > 0) {
			for (Message message : msgs) {
				listAdapter.add(message);
			}
		} 
		mList.setAdapter(listAdapter);
    }
    
    /**
	 * 从服务器获取消息
	 */
	private void getMessage() {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			private Response res = null;

			@Override
			public void onPrepare() {
				// The loading text appears only when there is no cached message to show.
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
					// onPosExcute always has a result to read.
					res = MessageActivity.this.getApi().getMessage(MessageActivity.this,
							BaseApplication.getLoginUser().getCustomerID(), "3",lastTime, 1, 50);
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
					// For a caught exception, errorCode keeps whatever value a new Response holds.
					MessageActivity.this.showMsg(res.errorCode + ":" + res.errorMsg);
				} else {
					// Parsed messages are appended after the existing entries; nothing is replaced
					// or merged.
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
	
	/**
	 * Delete icon on a row: holds that row's message and arms a single delete.
	 */
	private class DelMessageClick implements View.OnClickListener{
		private Message msg;
		public DelMessageClick(Message msg){
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			
			isdelOne = true;
			showDelConfirmDialog(getString(R.string.message_delone_hint), msg);	
		}
		
	}
	
	/**
	 * 删除
	 * @param msg
	 */
	private void deleteMessage(Message msg){
		// ArrayAdapter.remove drops the first entry equal to msg.
		listAdapter.remove(msg);
		listAdapter.notifyDataSetChanged();
		showToast("删除成功");
	}
	
	/**
	 * 自定义适配器
	 */
     class CustomListAdapter extends ArrayAdapter<Message>{

		public CustomListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.message_list_item, null);
			}
			// The tag carries the message to the item click handler.
			convertView.setTag(getItem(position));
			((TextView) convertView.findViewById(R.id.message_item_title)).setText(getItem(position).getTitle());
			((TextView) convertView.findViewById(R.id.message_item_creattime)).setText(getItem(position).getCreateTime());
			ImageView del = (ImageView) convertView.findViewById(R.id.message_item_del);
			// A new listener on each bind keeps a recycled row deleting its current item, not the
			// one it showed before.
			del.setOnClickListener(new DelMessageClick(getItem(position)));
	        return convertView;
	    }
		
    };
    
    @Override
	protected void doLeft() {
		// Closes the detail pane first; only a second press leaves through the base class.
		if(isDetialListVisible){
			mDetialLayout.setVisibility(View.GONE);
			isDetialListVisible = false;
			mList.setVisibility(View.VISIBLE);
		}else{
			super.doLeft();
		}
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is handled here alone; other keys keep their default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		doLeft();
    		return true;
    	}
		return super.onKeyDown(keyCode, event);
	}
}
