/*
 * Lets a logged-in customer withdraw money from the account linked to one product to a bank card.
 * On creation, a background task loads the card and balance data. The screen then shows the
 * withdrawable amount, card number, balance and a settlement date rewritten as a day label. A text
 * watcher and an input filter keep the typed amount to two decimals, and the button is enabled
 * only while the amount is a number no larger than the withdrawable amount. Pressing the button
 * opens a payment-password keypad; when it completes, a worker thread submits the withdrawal and a
 * main-thread handler opens a result or error screen.
 */
package com.teltalio.customer.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.tools.SearchResultErrorActivity;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.pay.InputPayPasswd;
import com.teltalio.util.StringUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ExtractionActivity extends ProcessBaseActivity implements View.OnClickListener,BaseViewListener {
	private Button tixian_now;
	private SharedPreferences sp;
	private TextView ToCard;
	public String balance;
	private EditText tixian_size;
	private TextView cardBalance;
	private String pid;
	private AlertDialog pwd;
	private InputPayPasswd keyBoard;
	public static final int PAGE_INDEX_TIXIAN = 3;
	private Product product=null;

	/**
	 * Starts this screen. The product travels as a serializable extra and supplies both the pid
	 * sent with each request and the title.
	 */
	public static void open(Context context,Product product){
		Intent intent=new Intent(context,ExtractionActivity.class);
		intent.putExtra("product", product);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		product=(Product)getIntent().getSerializableExtra("product");
		BaseApplication.instance.addActivity(this);
		// This call must come before setContentView, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian);
		sp = this.getSharedPreferences("pre_setting", Context.MODE_PRIVATE);
		tixian_now = (Button) findViewById(R.id.tixian_now);
		tixian_now.setOnClickListener(this);
		ToCard = (TextView) findViewById(R.id.tixian_tocard);
		mBalance  = (TextView)findViewById(R.id.mbalance);
		cardBalance  = (TextView)findViewById(R.id.cardBalance);
		mtime = (TextView) findViewById(R.id.mtime);
		tixian_size = (EditText) findViewById(R.id.tixian_size_edit);
		tixian_size.addTextChangedListener(mTextWatcher);
		tixian_size.setFilters(new InputFilter[]{lengthfilter});
		Product item = (Product) getIntent().getSerializableExtra("product");
		if(item!=null)
		{
			pid = item.getPID();
		}

		// The balance request starts only after every view is found, because its completion writes
		// into mBalance, ToCard, cardBalance and mtime.
		getAccountBalance();
		setLeft(R.drawable.icon_arrow_left);
		if(product!=null)
			setCenter(product.getpName()); 
	}
	private String settleTime ;
	private String DepositAbleMoney;
	private String BankCardNumber;
	private TextView mBalance;
	private void getAccountBalance(){
		// The task is built once and kept in mTask, so later calls reuse the same task object
		// instead of creating a new one.
		if (mTask == null) {
			mTask = new CustomerAsyncTask(this) {
				Response res;
				@Override
				public void doInBack() {
					try {
						res = getApi().getCardInfo(ExtractionActivity.this,BaseApplication.getLoginUser().getCustomerID(),pid);
					} catch (PayException e1) {
						e1.printStackTrace();
						// A failed call becomes a flag 0 response carrying the exception message,
						// so onPosExcute handles success and failure in one place.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e1.getMessage();
					}
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// A failed request has no data, only its message.
					if (res.data == null) {
						showMsg(res.errorMsg);
						return;
					}
					// If the flag is 0 but data is present, the keys are read with capitalised
					// names and failInfo is shown. Any other flag reads the lower-case names.
					// optString returns an empty string for a missing key instead of throwing.
					if (res.flag == 0)
					{
						balance =((JSONObject) res.data).optString("AccountBanlance");
						BankCardNumber=((JSONObject) res.data).optString("BankCardNumber");
						DepositAbleMoney=((JSONObject) res.data).optString("DepositAbleMoney");
						settleTime=((JSONObject) res.data).optString("SettleTime");
						showMsg(((JSONObject) res.data).optString("failInfo"));
					}
					else
					{
						balance =((JSONObject) res.data).optString("accountBanlance");
						BankCardNumber=((JSONObject) res.data).optString("bankCardNumber");
						DepositAbleMoney=((JSONObject) res.data).optString("depositAbleMoney");
						settleTime=((JSONObject) res.data).optString("settleTime");
					}
					
					mBalance.setText(StringUtil.formatMoneyNoFlag(DepositAbleMoney, 2));
					ToCard.setText(BankCardNumber);
					cardBalance.setText(StringUtil.formatMoneyNoFlag(balance,2));
					// istodayOrtomorrow stores its bucket in dayIndex, which data then reads. data
					// rewrites settleTime before mtime displays it.
					if(istodayOrtomorrow(settleTime)==0){
						data(settleTime,dayIndex);
					}
					if(istodayOrtomorrow(settleTime)==1){
						data(settleTime,dayIndex);
					}else{
  						data(settleTime,dayIndex);
					}
					mtime.setText(settleTime);
				}
			};
		}
		mTask.excute();
	}int dayIndex=0;
	
    /**
     * Compares the yyyy-MM-dd date, parsed as local midnight, with the current instant, and both
     * stores the bucket in dayIndex and returns it. At 15:00, today's date gives days = -0.625, so
     * 0; tomorrow gives 0.375, so 1; the day after gives 1.375, so 2; later dates give 3. If the
     * text does not parse, dayIndex keeps its previous value.
     */
    public int istodayOrtomorrow(String time){
    	
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	Date date1 = new Date();
    	Date date2 ;
    	try {
			date2 = df.parse(time);
			// difference in days
			double days=(date2.getTime()-date1.getTime())/(1000.0*60*60*24);
			if(days<0){
				dayIndex=0;
			}else if(days>=0&&days<1){
				dayIndex= 1;
			}else if(days>=1&&days<2){
				dayIndex=2;
			}else{
				dayIndex=3;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return dayIndex;
    	
    	
    }
    
    /**
     * Rewrites the settleTime field from bucket i. Buckets 0 and 1 each give a fixed word, while 2
     * and 3 give the same yyyy-MM-dd date followed by the weekday name in the default locale. On a
     * parse failure, settleTime keeps the raw text.
     */
    public void data(String time,int i){
    	//设置SimpleDateFormat 对象支持的格式
    	SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd");
    	Date d1;
    	try {
    		d1 = sd.parse(time);
    		//使用来自 Date 的毫秒时间值创建一份日期副本
    		long l=d1.getTime();
    		Date d3=new Date(l);
    		//日期格式化
    		SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd");
    		System.out.println("time1="+sd2.format(d3));
    		String Nowadays = sd2.format(d3);
    		if(i==0){
    			settleTime = "今天";
    		}
    		if(i==1){
    			settleTime = "明天";
    		}
    		SimpleDateFormat sd3 = new SimpleDateFormat("EEEE");
    		System.out.println("time5="+sd3.format(d3));
    		if(i==2||i==3){
    			settleTime = Nowadays +" " +sd3.format(d3);
    		}
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    }
  
    
    
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// keyBoard exists only once the password dialog has been opened, which is why it is
		// checked for null.
		if (keyBoard != null) {
			keyBoard.onDestory();
		}
		super.onDestroy();
	}

	/**
	 * Holds the parsed amount. The value -1 marks empty or unparsable input, and onClick opens the
	 * keypad only while this is above zero.
	 */
	private Float size_standard = -1.0f;
	private TextView mtime;
	 boolean isexcInt;
	 private ResponseDepositCard mToCardText;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tixian_now:
			if (size_standard > 0) {// 提现金额大于0时输入支付密码
				showInputPwdDialog(ExtractionActivity.this, "");
			} else if (isexcInt) {
				showMsg("提现金额大于账户余额！");
				
			}else {
				showMsg("提现金额大于0!");
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Shows a dialog whose window content is replaced by dialog_style_2 after show(), so the stock
	 * AlertDialog layout is overwritten. The OK view just cancels it.
	 */
	private void showHintDialog(Context context, String hint) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_style_2);
		TextView hint_size = (TextView) window.findViewById(R.id.dialog_message);
		hint_size.setText(hint);
		TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	/**
	 * Fetches the customer's deposit bank card and writes its number into ToCard through
	 * ResponseDepositCard. A flag 0 reply only shows the error message.
	 */
	private void getDepositPidAndCard(){
		CustomerAsyncTask task = new CustomerAsyncTask(this){
			Response res=null;
			@Override
			public void doInBack() {
        		try {
        			res=getApi().getDepositBankcard(ExtractionActivity.this,BaseApplication.getLoginUser().getCustomerID());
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
        		if (res.flag == 0)
        			showMsg(res.errorMsg);
        		else{
        			mToCardText = new ResponseDepositCard(res);
        			ToCard.setText(mToCardText.getCardNum());
        		}
        	}
		};
		task.excute();
	}

	private void showInputPwdDialog(Context context, String response_str) {
		pwd = new AlertDialog.Builder(context).create();
		pwd.show();
		Window window = pwd.getWindow();
		// The keypad gets this activity as its BaseViewListener, so onCancel, onCompelete and
		// onError below are its callbacks.
		keyBoard = getNewApi().getInputPayPasswd(context,BaseApplication.getLoginUser().getCustomerID(),this);
		// The keypad view is sized to the screen width minus 50 by half the screen height plus
		// 120, and centred.
		window.addContentView(keyBoard.getContentView(), new RelativeLayout.LayoutParams(Config._ScreenWidth-50, (Config._ScreenHeight / 2) + 120));
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onCancel(Object obj) {
		try{
			pwd.dismiss();
		}catch(Exception e)
		{
			
		}
	}

	@Override
	public void onCompelete(Object obj) {
		try {
			pwd.dismiss();
		} catch (Exception e) {
			showMsg(e.toString());
		}
		// The keypad's completion object is taken as the password text.
		final String passwd = obj.toString();
		// the amount as typed: a float would lose the cents of a large amount
		final String money = new BigDecimal(tixian_size.getText().toString()).toPlainString();
		showProgress("正在提交申请...");
		// The network call runs off the main thread. Its response, or a flag 0 response built from
		// a PayException, is posted to mTixianHandler with what set to the flag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response res = getApi().deposit(ExtractionActivity.this, BaseApplication.getLoginUser().getCustomerID(),pid,
							passwd,money);

					Message msg = new Message();
					msg.what = res.flag;
					msg.obj = res;
					mTixianHandler.sendMessage(msg);
				}catch (PayException e) {
					Message msg = new Message();
					Response res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
					msg.what = res.flag;
					msg.obj = res;
					mTixianHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onError(Object obj) {
		showToast(obj.toString());
	}
	
	/**
	 * Returning null accepts the input unchanged. Input after the point is cut to what still fits
	 * in two decimals: num is how many digits it would go over. With "12.34", num is 1, so a typed
	 * "5" is cut to "" and the entry stays at two decimals; the integer part stays editable.
	 */
	InputFilter lengthfilter = new InputFilter() { 

	    public CharSequence filter(CharSequence source, int start, int end, 
	            Spanned dest, int dstart, int dend) { 
	        // 删除等特殊字符，直接返回 
	        CharSequence s=null;
	        if ("".equals(source.toString())) { 
	        }else{ 
				String str = dest.toString(); 
				String[] strs = str.split("\\.", -1); 
				// Only edits placed after an existing point are checked; with no point, strs has
				// one element and the input passes. For example, typing "45" at the end of "12.3"
				// gives num = 1 + 2 - 0 - 2 = 1, so only "4" is kept and the field becomes
				// "12.34".
				if (strs.length > 1 && dstart > str.indexOf('.')) { 
					String str1 = strs[1]; 
					int num = str1.length() + (end - start) - (dend - dstart) - 2; 
					if (num > 0) { 
						s=source.subSequence(start, end - num); 
					} 
					
				} 
	        }
			return s; 

	    } 
	}; 
	private CustomerAsyncTask mTask = null;
	private TextWatcher mTextWatcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			try{
			// With DepositAbleMoney "100.00", typing "150" disables the button and turns it grey,
			// while "80" enables it. An empty field or a DepositAbleMoney still null makes
			// Float.valueOf throw, which lands in the catch block.
			size_standard = Float.valueOf(s.toString());
		Float f = Float.valueOf(DepositAbleMoney);
		if(size_standard > f){
			tixian_now.setEnabled(false);
			tixian_now.setBackgroundColor(getResources().getColor(R.color.gray));
		} else{
			tixian_now.setEnabled(s.length() > 0 ? true : false);
			tixian_now.setBackgroundColor(getResources().getColor(R.color.theme_color));
		}
		isexcInt = false;
			}
			catch(Exception e){
        		tixian_now.setBackgroundColor(getResources().getColor(R.color.gray));
        	isexcInt = true;	
        		size_standard = -1.0f;
        	}
		}
		
	};
	   /**
	    * Created as a field on the main thread, so handleMessage runs there and may touch views. A
	    * what of 0 opens the error screen with the response, and 1 wraps it in ResponseDeposit for
	    * the success screen. Any other flag only closes the progress indicator.
	    */
	   private Handler mTixianHandler = new Handler(){ 
	        @Override 
	        public void handleMessage(Message msg) { 
	            super.handleMessage(msg); 
	            switch(msg.what){ 
	                case 0: 
	                	SearchResultErrorActivity.open(ExtractionActivity.this, (Response)msg.obj);
	                    break; 
	                case 1: 
	                	ResponseDeposit result = new ResponseDeposit((Response)msg.obj);
	                	ExtractionSuccessActivity.open(ExtractionActivity.this,result);
	                    break; 

	            } 
	            cancelProgress();
	        } 
	   }; 
}
