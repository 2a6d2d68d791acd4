/*
 * Shows the details of one payment order. init reads the order ID, the entered amount, a
 * serialized order and a member flag from the launching intent, and fills in the entered amount
 * and the fee row. Each onResume fetches the order detail for the logged-in customer on a
 * CustomerAsyncTask. The parsed BaseOrder replaces `order`, and showOrderDetail writes its fields
 * into the text views. The ticket row opens SmallticketActivity with the current order, and a
 * RESULT_OK reply replaces `order` again.
 */
package com.teltalio.customer.account.paymenthistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.order.SmallticketActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class Payment_InfoActivity extends WeijinBaseActivity implements
		View.OnClickListener {

	private LinearLayout llyProduct, jinfens, yues, pages;

	private TextView orderCustomerName, transOrderName, orderNumber, orderName,
			orderMoney, orderFee, orderStatus, orderTime, InputMoney, jinfen,
			yue;
	private RelativeLayout relativeLayout1;
	/**
	 * Comes first from the intent. Each successful fetch replaces it, and so does a ticket result;
	 * showOrderDetail reads whichever value is current.
	 */
	protected BaseOrder order;
	private String orderID;
	// 输入金额
	private String Input = "";

	private LayoutInflater inflater = null;

	private boolean isMember;

	/**
	 * Amount of the intent order, captured once in init; stays null when no order was passed.
	 */
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_payment_info);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again each time the screen returns to the front. onActivityResult runs before
		// this, so an order returned from the ticket screen is replaced as soon as this fetch
		// succeeds.
		getOrderDetail();
	}

	private void init() {
		orderCustomerName = (TextView) findViewById(R.id.order_detail_customerName);
		orderNumber = (TextView) findViewById(R.id.order_detail_orderNumber);
		orderName = (TextView) findViewById(R.id.order_detail_orderName);
		transOrderName = (TextView) findViewById(R.id.transOrderName);

		orderMoney = (TextView) findViewById(R.id.order_detail_orderMoney);
		orderStatus = (TextView) findViewById(R.id.order_detail_orderStatus);
		orderTime = (TextView) findViewById(R.id.order_detail_orderTime);
		orderFee = (TextView) findViewById(R.id.order_detail_orderFee);
		InputMoney = (TextView) findViewById(R.id.InputMoney);
		jinfen = (TextView) findViewById(R.id.jifen);
		yue = (TextView) findViewById(R.id.yue);
		llyProduct = (LinearLayout) findViewById(R.id.order_detail_products);
		jinfens = (LinearLayout) findViewById(R.id.jifens);
		yues = (LinearLayout) findViewById(R.id.yues);
		pages = (LinearLayout) findViewById(R.id.pages);
		pages.setOnClickListener(this);
		orderID = getIntent().getStringExtra("orderId");
		Input = getIntent().getStringExtra("inputmoney");
		order = (BaseOrder) getIntent().getSerializableExtra("order");
		isMember=getIntent().getBooleanExtra("isMember", false);
		if (order!=null) {
			money = order.getMoney();
		}
		// Only an exactly empty string leaves the label as laid out.
		if (!"".equals(Input)) {
			InputMoney.setText("￥" + Input);
		}
		// SoloCredit falls back to "0.00" when the fee is blank; a fee equal to "", or no order,
		// hides the whole row instead.
		if (order != null && !"".equals(order.getFee())) {
			SoloCredit = order.getFee();
			if (StringUtil.isEmpty(SoloCredit)) {
				SoloCredit = "0.00";
			}
			jinfen.setText(SoloCredit);
		} else {
			jinfens.setVisibility(View.GONE);
		}
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(this);
	}

	private void getOrderDetail() {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {

			Response res = null;

			@Override
			public void onPrepare() {
				setMessage("获取订单详细");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					// A PayException becomes a flag-0 Response carrying its message, so
					// onPosExcute reports it through showMsg instead of parsing.
					res = getApi().getOrderDetail(Payment_InfoActivity.this,
							BaseApplication.getLoginUser().getCustomerID(),
							orderID);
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
				// Flag 0 marks failure; any other flag is treated as success and res.data is
				// parsed.
				if (res.flag == 0) {
					showMsg(res.errorMsg);
				} else {
					// Parsing also overwrites SoloCredit with the response's "fee" field as a side
					// effect.
					order = onParseResponse(res);
					if (order != null) {
						showOrderDetail();
					}
				}
			}
		};
		task.excute();
	}

	/**
	 * Needs a non-null order and a logged-in user. Each server string goes through Html.fromHtml,
	 * so markup in it renders as styled text rather than raw tags.
	 */
	protected void showOrderDetail() {

		String html = BaseApplication.getLoginUser().getCustomerName();
		orderCustomerName.setText(Html.fromHtml(html));

		html = order.getOrderId();
		orderNumber.setText(Html.fromHtml(html));

		// The label comes from the intent flag, not from the fetched order: member transaction or
		// non-member transaction.
		if(isMember){
			html = "会员交易";
		}
		else {
			html = "非会员交易";
		}
		orderName.setText(Html.fromHtml(html));

		// Uses the amount captured from the intent order in init, not the refreshed order, so the
		// displayed amount never changes after a refetch; without an intent order, the fetched one.
		html = money != null ? money : order.getMoney();
		orderMoney.setText("￥" + Html.fromHtml(html));

		html = order.getFee();
		orderFee.setText("￥" + Html.fromHtml(html));

		html = order.getStatusName();
		orderStatus.setText(Html.fromHtml(html));

		html = order.getOrderTime();
		orderTime.setText(Html.fromHtml(html));

		html = order.getOrderName();
		transOrderName.setText(Html.fromHtml(html));

		html = order.getCredit();
		yue.setText("￥" + Html.fromHtml(html));

		// Status "4" reveals the ticket row. Nothing here hides it again, so for other statuses
		// its visibility is whatever the layout sets.
		if ("4".equals(order.getStatus())) {
			pages.setVisibility(View.VISIBLE);
		}
	}

	protected ViewGroup getProductViewGroup() {
		return llyProduct;
	}

	/**
	 * Protected so a subclass can change the confirm action; here it only delegates to doLeft.
	 */
	protected void doConfirm() {
		doLeft();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout1:
			doConfirm();
			break;

		case R.id.pages:
			Intent intents = new Intent(Payment_InfoActivity.this,
					SmallticketActivity.class);
			// Passes whichever order is current, from the intent or from the last fetch.
			intents.putExtra("order", order);
			startActivityForResult(intents, 0);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the ticket launch in onClick. The superclass is only notified
		// when the result is RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				order = (BaseOrder) data.getSerializableExtra("order");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void refurshOrder() {
		getOrderDetail();
	}

	/**
	 * Creates the inflater on first use and reuses it afterwards. Each row gets a 1-pixel top
	 * margin, which leaves a thin gap between stacked rows.
	 */
	protected View getItemView() {
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		TextView view = (TextView) inflater.inflate(R.layout.order_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 1, 0, 0);
		view.setLayoutParams(params);
		return view;
	}

	protected BaseOrder onParseResponse(Response res) {
		// optString returns "" when "fee" is absent, so SoloCredit is never null after a parse.
		JSONObject json = (JSONObject) res.data;
		SoloCredit = json.optString("fee");

		return new BaseOrder(json);
	}

	/**
	 * Fee text. init sets it and each parse overwrites it, but only the value set in init is ever
	 * written to the jinfen view.
	 */
	String SoloCredit = "";
}
