/*
 * Lists today's settlement records with their totals and prints them as a detail or summary slip.
 * onCreate formats today's date two ways, sets up a DeviceController for the logged-in user's
 * device model, and records whether it can print. initView then builds the list and starts the
 * fetch. A successful fetch replaces settlementOrders, which the adapter, the header count, the
 * totals and the print content all read. Tapping the print icon opens PrintDialog; the choice sets
 * printDetail, and startPrint hands the built content to the controller, whose results come back
 * to onResponse as toasts.
 */
package com.teltalio.customer.account.settlement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.device.define.DeviceState;
import com.teltalio.device.define.PrintContent;
import com.teltalio.device.define.PrintItem;
import com.teltalio.device.define.PrintItemType;
import com.teltalio.device.define.ReceiptType;
import com.teltalio.devicecontroll.DeviceControllListener;
import com.teltalio.devicecontroll.DeviceController;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TodaySettlementActivity extends FragmentActivity implements View.OnClickListener, PrintDialog.PrintChooseListener, DeviceControllListener {
	private ListView listView;
	private MyAdapter adapter;
	private Context mContext;
	/**
	 * Long form, used in the print titles; the header uses the short MM-dd form below. Both use
	 * the default locale and are formatted once in onCreate.
	 */
	private DateFormat allDateFormat = new SimpleDateFormat("MM月dd日");
	private DateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private String today_Date;
	private String all_todayDate;
	private TextView headCenter;
	private TextView headLeft;
	private ImageView headRight;
	public ViewHolder holder;
	private TextView totalTrans;
	private TextView totalSettlement;
	private List<SettlementOrder> settlementOrders = new ArrayList<SettlementOrder>();
	private final static String TAG = "TodaySettlement";
	private PrintDialog printDialog;
	/**
	 * Only ever set to true, on a failed fetch or an empty result. Once set, print clicks are
	 * ignored for the rest of this activity's life.
	 */
	private boolean noPrintContent = false;//是否空单
	private boolean isSupprotPrint = true;//是否支持打印
	private boolean printDetail = true;//是否打印详细交易,默认交易
	/**
	 * Created on the first getData call and reused for every later fetch.
	 */
	CustomerAsyncTask task = null;
	private DeviceController deviceController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_settlement_main);
		today_Date = dateFormat.format(new Date());
		all_todayDate = allDateFormat.format(new Date());
		mContext = this;
		// 打印机配置
		deviceController = new DeviceController(mContext);
		try {
			// A failed init is only logged. The listener is still attached and supportPrint is
			// still asked afterwards.
			deviceController.init(BaseApplication.getLoginUser().getDeviceModel(), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceController.setListener(this);
		if (!deviceController.supportPrint()) {
			isSupprotPrint = false;
		}
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.settement_list);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		headCenter = (TextView) findViewById(R.id.tvHeaderCenter);
		headLeft = (TextView) findViewById(R.id.tvHeaderLeft);
		totalTrans = (TextView) findViewById(R.id.total_trans_money);
		totalSettlement = (TextView) findViewById(R.id.total_settlement_money);
		headRight = (ImageView) findViewById(R.id.tvHeaderRight);
		// At this point no data has loaded and noPrintContent is false, so the icon is greyed only
		// when the device cannot print.
		setPrintFlag(isSupprotPrint, noPrintContent);
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		setHeadCenter();
		getData();

	}

	private void getData() {
		if (task == null) {
			task = new CustomerAsyncTask(mContext) {
				Response res;

				@Override
				public void doInBack() {
					try {
						// Asks for the settlement details of the current date for the logged-in
						// customer. Any exception becomes a flag-0 response with the exception
						// text.
						res = PayInterface.getsettledetail(mContext, BaseApplication.baseUrl, BaseApplication.getLoginUserCustromID(), new Date());
					} catch (Exception e) {
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.toString();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// On failure the content is marked empty, so the print icon stops responding,
					// but setPrintFlag is not called, so the icon is not greyed on this path.
					if (res.flag == 0) {
						showMsg(res.errorMsg);
						noPrintContent = true;
					} else {
						if (settlementOrders != null) {
							settlementOrders.clear();
						}
						JSONObject json = (JSONObject) res.data;
						// The parsed list replaces the cleared one, and putInfo and the adapter
						// read it from this field.
						settlementOrders = SettlementOrder.onParseResponse(json);
						putInfo();
						adapter.notifyDataSetChanged();
					}
				}

			};
		}
		task.excute();
	}

	protected void showMsg(String msg) {
		if (msg != null && msg.length() > 0){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void putInfo() {
		// 头部
		if (settlementOrders.size() <= 0) {
			noPrintContent = true;
		}
		setHeadCenter();
		setPrintFlag(isSupprotPrint, noPrintContent);

		totalTrans.setText("总交易金额:¥" + getTotalTransMoney());
		totalSettlement.setText("总结算金额:¥" + getTotalSettleMoney());

	}

	/**
	 * Sums the order amounts as doubles and rounds to two decimals via Math.round. For example,
	 * 0.1 + 0.2 gives 0.30000000000000004, so round(30.000000000000004) = 30 and 30 / 100.0 prints
	 * "0.3". Whole or one-decimal sums therefore print like "12.5", and only an empty or null list
	 * yields "0.00".
	 */
	private String getTotalTransMoney() {
		String s;
		double tt = 0;
		if (settlementOrders != null && settlementOrders.size() > 0) {
			for (int i = 0; i < settlementOrders.size(); i++) {
				SettlementOrder order = settlementOrders.get(i);
				tt = tt + order.getMoney();
			}
			// 保留两位小数
			s = "" + Math.round(100.0 * tt) / 100.0;
		} else {
			s = "0.00";
		}
		return s;
	}

	/**
	 * Same rounding and formatting as getTotalTransMoney, applied to the receivable (settled)
	 * amounts.
	 */
	private String getTotalSettleMoney() {
		String s;
		double tt = 0;
		if (settlementOrders != null && settlementOrders.size() > 0) {
			for (int i = 0; i < settlementOrders.size(); i++) {
				SettlementOrder order = settlementOrders.get(i);
				tt = tt + order.getReceiveableMoney();
			}
			// 保留两位小数
			s = "" + Math.round(100.0 * tt) / 100.0;
		} else {
			s = "0.00";
		}
		return s;
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return settlementOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return settlementOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Looks the row's views up once per inflated row and keeps them in its tag. The shared
			// holder field is reassigned from the tag on every call, so it always refers to the
			// row being bound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_settlement_today_list, null);
				holder.orderName = (TextView) convertView.findViewById(R.id.order_name);
				holder.orderDate = (TextView) convertView.findViewById(R.id.order_date);
				holder.orderMoney = (TextView) convertView.findViewById(R.id.order_moeny);
				holder.orderTotalMoney = (TextView) convertView.findViewById(R.id.order_moeny_total);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			SettlementOrder order = (SettlementOrder) getItem(position);
			holder.orderName.setText(order.getOName());
			holder.orderDate.setText(order.getEntryTime());
			holder.orderMoney.setText("结算:¥" + order.getReceiveableMoney());
			holder.orderTotalMoney.setText("¥" + order.getMoney());
			return convertView;
		}

	}

	class ViewHolder {
		TextView orderName;
		TextView orderDate;
		TextView orderMoney;
		TextView orderTotalMoney;
	}

	private void setHeadCenter() {

		// Shows the short date and the current record count; it runs again in putInfo once data
		// has loaded.
		headCenter.setText("今日结算(" + today_Date + "," + settlementOrders.size() + "笔)");
	}

	/**
	 *
	 * @param isSupprotPrint
	 *            是否支持打印
	 * @param noPrintContent
	 *            是否空单
	 */
	private void setPrintFlag(boolean isSupprotPrint, boolean noPrintContent) {
		// Both branches set the grey icon, and nothing here restores another one, so once greyed
		// the icon stays grey.
		if (!isSupprotPrint) {
			headRight.setImageDrawable(getResources().getDrawable(R.drawable.settlement_print_gray));
		} else if (noPrintContent) {
			headRight.setImageDrawable(getResources().getDrawable(R.drawable.settlement_print_gray));

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(deviceController!=null){
			// Releases the printer controller before the open dialog is closed.
			deviceController.onDestory();
		}
		closePrintDialog();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvHeaderRight:
				// A device that can print but has no content ignores the tap without a message.
				if (isSupprotPrint) {
					if (!noPrintContent) {
						showPrintDialog();
					}
				} else {
					showMsg("该设备不支持打印");
				}
				break;
			case R.id.tvHeaderLeft:
				this.finish();
				break;
			default:
				break;
		}

	}

	/**
	 * 显示 选择“打印详细交易”和“打印交易汇总” 对话框
	 */
	private void showPrintDialog() {
		// Builds a new dialog with this activity as listener on every tap; the empty tag means no
		// existing dialog is looked up first.
		printDialog = PrintDialog.getInstance(this);
		printDialog.show(getSupportFragmentManager(), "");
	}

	private void closePrintDialog() {
		// Once the screen's fragments are destroyed (a rotation), the dialog is closed with them.
		if (printDialog != null && printDialog.isAdded()) {
			printDialog.dismiss();
		}
	}

	@Override
	public void onClickSummary() {//打印交易汇总
		printDetail = false;
		startPrint();
	}

	@Override
	public void onClickDetail() {//打印交易详细
		printDetail = true;
		startPrint();
	}

	@Override
	public void onResponse(DeviceState deviceState, Object obj) {

		switch (deviceState){
			case CONNECT_ERROR:
				showMsg("连接打印设备失败");
				LogUtil.log(TAG, "连接打印设备失败");
				break;
			case ERROR:
				showMsg("打印设备出现错误");
				break;
			case PRINT_ERROR:
				// The error text comes from the object the controller passes with the state.
				showMsg(obj.toString());
				break;
			case PRINT_COMPELETE:
				showMsg("打印完成");
				break;
			default:
				break;
		}
	}

	/**
	 * The content must be placed in the controller's buffer before the print is requested, since
	 * onPrint takes only the receipt type.
	 */
	private void startPrint() {
		deviceController.onPutPrintBuff(getPrintContent());
		deviceController.onPrint(ReceiptType.Customer);
	}

	// ==================== 构建打印内容
	private PrintContent getPrintContent() {
		PrintContent printContent = new PrintContent();
		// With no records, no items are added and an empty PrintContent is returned.
		if (settlementOrders.size() > 0) {
			printContent.mPrintItems = new ArrayList<>();
			if (printDetail) {
				printContent.mPrintItems.add(new PrintItem(
						PrintItemType.TITLE, all_todayDate + " 交易明细单"));
			} else {
				printContent.mPrintItems.add(new PrintItem(
						PrintItemType.TITLE, all_todayDate + " 交易汇总单"));
			}
			printContent.mPrintItems.add(new PrintItem(PrintItemType.TIP, "\n"));
			if (printDetail) {
				// Each detail line pads the order amount and the settled amount to 12 characters.
				// For example, "12.5" has length 4, so 8 spaces follow and the settled column
				// starts at character 13; values of 12 or more characters get no padding. The time
				// piece is cut from the entry time at a space by StringUtil.interceptStringEnd.
				printContent.mPrintItems.add(new PrintItem(PrintItemType.TIP, "订单金额    结算金额    时间"));
				for (int i = 0; i < settlementOrders.size(); i++) {
					String money = settlementOrders.get(i).getMoney() + "";
					String remoney = settlementOrders.get(i).getReceiveableMoney() + "";
					String date = StringUtil.interceptStringEnd(settlementOrders.get(i).getEntryTime(), " ");
					String spce1 = "";
					String spce2 = "";
					int spce1Size = money.length();
					int spce2Size = remoney.length();
					for (int j = 0; j < 12 - spce1Size; j++) {
						spce1 += " ";
					}
					for (int z = 0; z < 12 - spce2Size; z++) {
						spce2 += " ";
					}
					printContent.mPrintItems.add(new PrintItem(PrintItemType.TIP, money + spce1 + remoney + spce2 + date));
				}
			} else {
				// The summary prints the record count and the same two rounded totals shown on
				// screen.
				printContent.mPrintItems.add(new PrintItem(
						PrintItemType.TIP, "交易笔数:" + settlementOrders.size() + "\n"));
				printContent.mPrintItems.add(new PrintItem(
						PrintItemType.TIP, "订单金额:" + getTotalTransMoney() + "\n"));
				printContent.mPrintItems.add(new PrintItem(
						PrintItemType.TIP, "结算金额:" + getTotalSettleMoney()));
			}
		}
		return printContent;
	}

}
