/*
 * Drives the "my account" screen: it shows the logged-in customer's phone, name, status and
 * balances, and routes taps on each entry to another screen, or to the login screen when nobody is
 * logged in. onCreate calls init, which binds the views, sets visibility from system configuration
 * and login flags, and starts a merchant account fetch. onResume then fetches account information
 * and balance again, or resets the screen to its logged-out state. Each network request is an
 * anonymous CustomerAsyncTask that is built on first use, kept in a field and re-run on later
 * calls; its onPosExcute writes results onto the shared login user in BaseApplication and redraws
 * through putUserInfo or showData.
 */
package com.teltalio.customer.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.bean.CustomerBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.dailytable.DailyTableActivity;
import com.teltalio.customer.account.detial.AccountDetialActivity;
import com.teltalio.customer.account.expensehistory.ExpenseHistoryActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.account.settlement.TodaySettlementActivity;
import com.teltalio.customer.balancebao.BalanceBaoActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.enty.CustomerInfo;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.regist.RegistBankActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.tools.MessageActivity;
import com.teltalio.customer.tools.QaActivity;
import com.teltalio.customer.tools.SystemSettingActivity;
import com.teltalio.devicecontroll.DeviceConfig;
import com.teltalio.model.SystermConfig;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FileServer;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerInfoActivity extends WeijinBaseActivity implements
		View.OnClickListener {

	private TextView account;
	private TextView name;
	private RelativeLayout customer_login;
	private RelativeLayout customer_init;
	/**
	 * Built once by getHistory and re-executed on every later call.
	 */
	private CustomerAsyncTask task = null;
	/**
	 * Read by getHistory's task in onPrepare to decide whether to set a progress message; every
	 * call shown here passes false.
	 */
	private boolean isRefursh = true;
	/**
	 * Built once by getData and reused on later calls.
	 */
	private CustomerAsyncTask mmTask = null;
	/**
	 * 获取商户账户余额
	 */
	private CustomerAsyncTask mTask = null;
	private TextView accountMoney;
	private TextView account_profiles;
	private TextView account_profile;
	private TextView customerStatus;
	private TextView tv_login;

	private TextView customer_status_bt;
	private TextView customer_active_status_bt;
	/* 激活客户 */
	private CustomerAsyncTask mActiveCustomerTask;
	private TextView wxBind;
	private TextView account_money2;
	private TextView account_financial;
	private TextView account_settlement;
	private TextView account_title;
	private RelativeLayout district_accounts_lout;

	View line_one_end;
	View line_one_end1;
	View line_two_3;

	/**
	 * parsJson appends each fetched order list here with addAll.
	 */
	private List<CustomerInfo> orders = new ArrayList<CustomerInfo>();

	/**
	 * Static, so the last balance set by getAccountBalance outlives this activity instance.
	 */
	public static String mbalance;

	/**
	 * Set from the balance response; putUserInfo uses whether it is empty to choose the title and
	 * show or hide the district account row.
	 */
	String BusinessAreaMoney; // 区域账户的总额

	private TextView balancebaoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_info);
		// init must run after setContentView because every findViewById inside it looks up views
		// in this layout.
		init();
	}

	@Override
	public void onClick(View view) {
		// Most entries follow one pattern: open the target screen when logged in, otherwise open
		// login with MainActivity as the target.
		switch (view.getId()) {
		case R.id.tv_login:
			gotoLogin();
			break;
		case R.id.account_passwd:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, PwdManagerActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_credit:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, CreditInfoActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_payhistory:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this,
						PaymentHistoryActivityNEW.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_accountdetail:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, AccountDetialActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_consumehistory:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, ExpenseHistoryActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_dailytable:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, DailyTableActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.customer_status:
			// Without a login the tap opens the login; activation is offered only while the
			// status is "20". For any other status the tap does nothing.
			if (!BaseApplication.isLogin() || "20".equals(BaseApplication.getLoginUser().getStatus())) {
				if (BaseApplication.isLogin()) {
					activeCustomer();
				} else {
					gotoLogin();
				}
			}
			break;

		case R.id.wxAuthentication:
			if (BaseApplication.isLogin()) {
				WXBindActivity.open(this);
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_profile:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, ShareActivity.class));
			} else {
				gotoLogin();
			}
			break;

		case R.id.account_message:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, MessageActivity.class));
			} else {
				gotoLogin();
			}
			break;

		case R.id.account_qa:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, QaActivity.class));
			} else {
				gotoLogin();
			}
			break;

		case R.id.account_setting:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, SystemSettingActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_settlement:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, TodaySettlementActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_financial:
			toP2P();
			break;
		case R.id.balancebaoText:
			if (BaseApplication.isLogin()) {
				startActivity(new Intent(this, BalanceBaoActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.account_back_card:
			if (BaseApplication.isLogin()) {
				ResponseLogin login = BaseApplication.getLoginUser();
				// Bank card payment needs device support for the logged-in user's device model;
				// unsupported devices only get a toast.
				if (DeviceConfig.deviceIsSupport(this, login.getDeviceModel())) {
					ProductsActivity.open("银行卡支付", this, "5,13,10,80", "银行卡支付");
				} else {
					Toast.makeText(this, "该功能不支持该用户的设备", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Logged out, the login screen gets ProductsActivity as its target together with
				// the same code list and title that the logged-in branch passes to
				// ProductsActivity.open.
				Bundle params = new Bundle();
				params.putString("code", "5,13,10,80");
				params.putString("content", "银行卡支付");
				LoginActivity.lanuch(this, ProductsActivity.class, params);
			}
			break;


		case R.id.account_withdraw:
			if (BaseApplication.isLogin()) {
				// Same pattern as the bank card entry, with a different code list and no device
				// check.
				ProductsActivity.open("提现", this, "2,72", "提现");
			} else {
				Bundle params = new Bundle();
				params.putString("code", "2,72");
				params.putString("content", "提现");
				LoginActivity.lanuch(this, ProductsActivity.class, params);
			}
			break;
		case R.id.customer_status_bt:
			// This button becomes visible only in putUserInfo's status "6" branch; it opens bank
			// registration for the stored customer.
			RegistBankActivity.lanuch(this, BaseApplication.getLoginUser()
					.getCustomer());
			break;
		}
	}

	/**
	 * 转向P2P应用
	 */
	private void toP2P() {
		// Starts the P2P module with the customer ID, the P2P account ID and the server IP;
		// without a login it goes to the login screen instead.
		if (BaseApplication.isLogin()) {
			ResponseLogin login = BaseApplication.getLoginUser();
			BaseApplication
					.getInstance()
					.mP2P
					.start(login.getCustomerID(), login.getP2PAccountID(),
							BaseApplication.serverIP, this);
		} else {
			LoginActivity.lanuch(this, MainActivity.class, null);
		}
	}

	private void init() {
		SystermConfig sc = BaseApplication.getSystemConfig();
		String yeb = null;
		// yeb stays null when the configuration is missing or its value is empty, which leaves the
		// balance bao entry at its layout visibility.
		if (sc != null && !StringUtil.isEmpty(sc.getYuEBao())) {
			yeb = sc.getYuEBao();
		}
		district_accounts_lout = (RelativeLayout) findViewById(R.id.district_accounts_lout);
		account_title = (TextView) findViewById(R.id.account_title);
		tv_login = (TextView) findViewById(R.id.tv_login);
		customer_login = (RelativeLayout) findViewById(R.id.customer_login);
		customer_init = (RelativeLayout) findViewById(R.id.customer_init);

		accountMoney = (TextView) findViewById(R.id.account_money);
		account_profiles = (TextView) findViewById(R.id.account_profiles);
		account_money2 = (TextView) findViewById(R.id.account_money2);

		account = (TextView) findViewById(R.id.customer_account);
		name = (TextView) findViewById(R.id.customer_name);
		customerStatus = (TextView) findViewById(R.id.customer_status);
		account_profile = (TextView) findViewById(R.id.account_profile);
		account_profile.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		customerStatus.setOnClickListener(this);
		line_one_end = findViewById(R.id.line_one_end);
		line_one_end1 = findViewById(R.id.line_one_end1);
		line_two_3 = findViewById(R.id.line_two_3);
		
		account_financial = (TextView) findViewById(R.id.account_financial);
		account_financial.setOnClickListener(this);

		wxBind = (TextView) findViewById(R.id.wxAuthentication);
		wxBind.setOnClickListener(this);

		customer_status_bt = (TextView) findViewById(R.id.customer_status_bt);
		customer_active_status_bt = (TextView) findViewById(R.id.customer_active_status_bt);
		customer_status_bt.setOnClickListener(this);

		// stays null when logged out, so only the flag stored by FileServer can then enable the
		// WeChat binding entry.
		String loginCanBindWx = null;
		if (BaseApplication.isLogin()) {
			customer_login.setVisibility(View.GONE);
		}


		if (BaseApplication.isLogin()) {
			loginCanBindWx = BaseApplication.getLoginUser().getCanBindWx();

		}
		String signCanBidWx = FileServer.getInstance(this).getCanBindWX(
				BaseApplication.getLoginUserAccount());
		// The WeChat binding row and its divider are shown when either the login user's flag or
		// the flag stored for this account equals CanBindWX; neither flag hides them.
		if ((loginCanBindWx != null && loginCanBindWx
				.equals(BaseApplication.CanBindWX))
				|| (signCanBidWx != null && signCanBidWx
						.equals(BaseApplication.CanBindWX))) {
			line_one_end1.setVisibility(View.VISIBLE);
			wxBind.setVisibility(View.VISIBLE);
		}
		// The P2P finance entry and its divider are visible only when P2PConfiguration is exactly
		// "2".
		if (!(BaseApplication.P2PConfiguration.equals("2"))) {
			line_one_end.setVisibility(View.GONE);
			account_financial.setVisibility(View.GONE);
		}else{
			line_one_end.setVisibility(View.VISIBLE);
			account_financial.setVisibility(View.VISIBLE);
		}
		balancebaoText = (TextView) findViewById(R.id.balancebaoText);

		// A value of "0" hides the balance bao entry and any other value shows it; showData can
		// later override this from the account's YuEBao account ID.
		if (yeb != null) {
			if (yeb.equals("0")) {
				balancebaoText.setVisibility(View.GONE);
			} else {
				balancebaoText.setVisibility(View.VISIBLE);
			}
		}
		balancebaoText.setOnClickListener(this);
		findViewById(R.id.account_passwd).setOnClickListener(this);
		findViewById(R.id.account_credit).setOnClickListener(this);
		findViewById(R.id.account_payhistory).setOnClickListener(this);
		findViewById(R.id.account_accountdetail).setOnClickListener(this);
		findViewById(R.id.account_consumehistory).setOnClickListener(this);
		findViewById(R.id.account_dailytable).setOnClickListener(this);
		findViewById(R.id.account_message).setOnClickListener(this);
		findViewById(R.id.account_qa).setOnClickListener(this);
		findViewById(R.id.account_setting).setOnClickListener(this);
		findViewById(R.id.account_back_card).setOnClickListener(this);
		findViewById(R.id.account_settlement).setOnClickListener(this);
		findViewById(R.id.account_withdraw).setOnClickListener(this);

		setCenter("我的账户");
		// Any exception while reading the login user is swallowed so the screen still opens; the
		// account fetch starts only when a customer ID is present.
		try {
			if (BaseApplication.getLoginUser().getCustomerID() != null) {
				getHistory(false);
			}
		} catch (Exception e) {

		}

	}

	private void gotoLogin() {
		LoginActivity.lanuch(this, MainActivity.class, null);
	}

	private void putUserInfo() {
		// Promotion mode "1" shows the share entry, the promoted-count text and their divider; any
		// other value hides all three.
		if (BaseApplication.isPromotion().equals("1")) {
			account_profile.setVisibility(View.VISIBLE);
			account_profiles.setVisibility(View.VISIBLE);
			line_two_3.setVisibility(View.VISIBLE);
		} else {
			account_profile.setVisibility(View.GONE);
			account_profiles.setVisibility(View.GONE);
			line_two_3.setVisibility(View.GONE);
		}

		// A non-empty district total, as in "350.00", switches the title to the platform account
		// and shows the district row; empty or null keeps the plain account title.
		if (!StringUtil.isEmpty(BusinessAreaMoney)) {
			district_accounts_lout.setVisibility(View.VISIBLE);
			account_title.setText("平台账户");

		} else {
			account_title.setText("账户信息");
			district_accounts_lout.setVisibility(View.GONE);
		}

		customer_login.setVisibility(View.GONE);
		customer_init.setVisibility(View.VISIBLE);
		// appendText skips null values, so a missing phone or name leaves the previous text in
		// place.
		appendText(account, "", BaseApplication.getLoginUser()
				.getMobilePhone());
		appendText(name, "", BaseApplication.getLoginUser().getCustomerName());
		// Status "20" gets the filled highlight and no bank button; status "6" gets inverted
		// colours and shows the bank registration button; every other status gets inverted colours
		// without the button.
		if ("20".equals(BaseApplication.getLoginUser().getStatus())) {
			customerStatus.setBackgroundColor(getResources().getColor(
					R.color.textcolor_jihuo));
			customerStatus.setTextColor(Color.WHITE);
			customerStatus.setText(CustomerBean.getStatusName(BaseApplication
					.getLoginUser().getStatus()));
			customer_active_status_bt.setText(CustomerBean
					.getActiveStatus(BaseApplication.getLoginUser()
							.getActiveStatus()));
			customer_status_bt.setVisibility(View.GONE);
		} else if ("6".equals(BaseApplication.getLoginUser().getStatus())) {
			customerStatus.setBackgroundColor(Color.WHITE);
			customerStatus.setTextColor(getResources().getColor(
					R.color.textcolor_jihuo));
			customerStatus.setText(CustomerBean.getStatusName(BaseApplication
					.getLoginUser().getStatus()));
			customer_active_status_bt.setText(CustomerBean
					.getActiveStatus(BaseApplication.getLoginUser()
							.getActiveStatus()));
			customer_status_bt.setBackgroundColor(getResources().getColor(
					R.color.textcolor_jihuo));
			customer_status_bt.setTextColor(Color.WHITE);
			customer_status_bt.setVisibility(View.VISIBLE);
		} else {
			customer_status_bt.setVisibility(View.GONE);
			customerStatus.setBackgroundColor(Color.WHITE);
			customerStatus.setTextColor(getResources().getColor(
					R.color.textcolor_jihuo));
			customerStatus.setText(CustomerBean.getStatusName(BaseApplication
					.getLoginUser().getStatus()));
			customer_active_status_bt.setText(CustomerBean
					.getActiveStatus(BaseApplication.getLoginUser()
							.getActiveStatus()));

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both fetches run on every resume while logged in, so returning from another screen
		// refreshes the data.
		if (BaseApplication.isLogin()) {

			getHistory(false);
			getAccountBalance();
		} else {
			// Logged out: both amounts reset to zero, the district row and promotion texts are
			// hidden, and the login panel replaces the customer panel.
			accountMoney.setText("￥ 0");
			account_money2.setText("￥ 0");
			account_title.setText("账户信息");
			district_accounts_lout.setVisibility(View.GONE);
			customer_login.setVisibility(View.VISIBLE);
			customer_init.setVisibility(View.GONE);
			account_profile.setVisibility(View.GONE);
			account_profiles.setVisibility(View.GONE);
		}
	}

	private void appendText(TextView tv, String prefix, String content) {
		// A null content leaves the view's current text unchanged instead of showing "null".
		if (content != null) {
			tv.setText(prefix + content);
		}
	}

	private void getTiXian() {
		String code = "2";
		ProductsActivity.open("", this, code, "提现");
	}

	private void getData() {
		if (mmTask == null) {
			// A PayException in doInBack is turned into a failed Response with flag 0, so
			// onPosExcute always has a result to read.
			mmTask = new CustomerAsyncTask(this) {
				@Override
				public void onPrepare() {
					setMessage("正在获取用户信息...");
					super.onPrepare();
				}

				Response res;

				@Override
				public void doInBack() {
					try {
						res = getApi().getCreditInfo(CustomerInfoActivity.this,
								BaseApplication.getLoginUser().getCustomerID());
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
					// Here flag 0 means failure; on success the returned data is stored as the
					// login user.
					if (res.flag == 0) {
						showToast(res.errorMsg);
					} else {
						try {
							BaseApplication
									.saveLoginUser(res.data.toString());

						} catch (Exception e) {
							e.printStackTrace();
							showMsg(e.getMessage());
						}
					}

				}

			};
		}
		mmTask.excute();
	}

	/**
	 * 获取商户账户余额
	 */
	private void getAccountBalance() {
		if (mTask == null) {
			mTask = new CustomerAsyncTask(this) {
				Response customerInfoResponse;
				Response res;

				@Override
				public void doInBack() {
					// The task is reused: a credit info of an earlier run must not be applied again.
					customerInfoResponse = null;
					try {
						// If the balance call throws, the credit info call is skipped and
						// customerInfoResponse stays null; if the credit call throws, res is
						// replaced by a failure, so neither result is applied.
						res = getApi().getAccountBalance(
								CustomerInfoActivity.this,
								BaseApplication.getLoginUser().getCustomerID());
						customerInfoResponse = getApi().getCreditInfo(
								CustomerInfoActivity.this,
								BaseApplication.getLoginUser().getCustomerID());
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
					// Flag 1 means success. For data {"balance":"12.50","BusinessAreaMoney":""}
					// the main amount becomes "￥ 12.50", the district amount is left as it was,
					// and optString yields "" for a missing key.
					if (res.flag == 1) {
						String balance = ((JSONObject) res.data)
								.optString("balance");
						BusinessAreaMoney = ((JSONObject) res.data)
								.optString("BusinessAreaMoney");
						mbalance = balance;
						accountMoney.setText("￥ " + balance);
						if (!StringUtil.isEmpty(BusinessAreaMoney)){
							account_money2.setText("￥ " + BusinessAreaMoney);
						}

						// The balance is copied onto the login user and into the static mbalance
						// so both hold the same value.
						BaseApplication.getLoginUser().setBalance(balance);
					}

					if (customerInfoResponse != null) {
						if (customerInfoResponse.flag == 1) {
							// The credit info data is an array of JSONObject, and only its first
							// element is read.
							Customer customer = new Customer(
									((JSONObject[]) customerInfoResponse.data)[0]);
							ResponseLogin loginUser = BaseApplication
									.getLoginUser();
							BaseApplication.getLoginUser().setCustomer(customer);
							loginUser.setCustomerName(customer
									.getCustomerName());
							// This overwrites the balance set just above with the customer's
							// balance money, then putUserInfo redraws the status and visibility
							// from the updated login user.
							loginUser.setBalance(customer.getBalanceMoney());
							loginUser.setIds(customer.getIDs());
							loginUser.setStatus(customer.getStatus());
							putUserInfo();
						}
					}
				}
			};
		}
		mTask.excute();
	}

	/**
	 * 激活客户
	 */
	private void activeCustomer() {
		if (mActiveCustomerTask == null) {
			mActiveCustomerTask = new CustomerAsyncTask(this) {

				@Override
				public void onPrepare() {
					// The progress message is set before super.onPrepare, which makes it the text
					// used for this request.
					setMessage("正在激活商户,请稍等...");
					super.onPrepare();
				}

				Response res;

				@Override
				public void doInBack() {
					try {
						res = getApi().activeCustomer(CustomerInfoActivity.this,
								BaseApplication.getLoginUser().getCustomerID());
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
					// Here flag 0 means failure and its message is shown.
					if (res.flag == 0) {
						showMsg(res.errorMsg);
					} else {
						// On success the status becomes "3" both in memory and inside the stored
						// login JSON, so the saved login data matches the screen.
						BaseApplication.getLoginUser().setStatus("3");
						String logUserInfo = BaseApplication.getLoginUser().responseDate;
						try {
							JSONObject jsonObject = new JSONObject(logUserInfo);
							jsonObject.put("status", "3");
							BaseApplication.saveLoginUser(jsonObject.toString());
						} catch (Exception e) {
							e.printStackTrace();
							// If the stored JSON cannot be parsed or saved, the user is asked to
							// log in again and the status label keeps its old text.
							showMsg("激活成功!更新状态失败，请重新登录商户");
							return;
						}
						showMsg("激活成功!");
						customerStatus
								.setText(CustomerBean
										.getStatusName(BaseApplication
												.getLoginUser().getStatus()));
					}

				}

			};
		}
		mActiveCustomerTask.excute();
	}

	private void getHistory(boolean flag) {
		// The flag is kept in a field because the anonymous task is built only once and must read
		// the current value on each run.
		this.isRefursh = flag;
		if (task == null) {
			task = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					if (isRefursh) {
						setMessage("正在获取数据...");
					}
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						res = getApi().getMerchant_Account_Information(
								CustomerInfoActivity.this,
								BaseApplication.getLoginUser().getCustomerID());
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						// A failed request is marked with flag 1, which under this request's
						// inverted convention sends onPosExcute to the error branch with the
						// exception's message.
						res.flag = 1;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					// this request reports success with flag 0
					if (res.flag == 0) {
						JSONObject jsonObject = (JSONObject) res.data;
						parsJson(jsonObject);
					} else {
						showMsg(res.errorMsg);
					}
				}
			};
		}

		task.excute();
	}

	private void parsJson(JSONObject jsonObject) {
		List<CustomerInfo> temp = null;
		CustomerInfo info = null;
		// A null object yields no orders and no info, but putUserInfo still runs so the customer
		// panel is drawn.
		if (jsonObject != null) {
			temp = CustomerInfo.getBaseOrders(jsonObject);
			info = new CustomerInfo(jsonObject);
		}
		if (temp != null && temp.size() > 0) {
			orders.addAll(temp);
		}
		// putUserInfo runs before showData, so the district row visibility chosen by showData from
		// this response wins over the one chosen from BusinessAreaMoney.
		putUserInfo();
		if (info != null) {
			showData(info);
		}
	}

	private void showData(CustomerInfo info) {
		if (info.getBusinessAreaMoney() != null
				&& info.getBusinessAreaMoney().length() > 0) {
			district_accounts_lout.setVisibility(View.VISIBLE);
			account_money2.setText("￥ " + info.getBusinessAreaMoney());
		} else {
			district_accounts_lout.setVisibility(View.GONE);
		}

		// An empty money string keeps whatever amount the balance request already showed.
		if (info.getMoney().length() > 0) {
			accountMoney.setText("￥ " + info.getMoney());
		}
		// The promoted count is the size of the info's list; for three entries it reads "已推广3人".
		account_profiles.setText("已推广" + info.getList().size() + "人");
		// 余额宝
		if (info.getYuEBaoAccountID().length() <= 0) {
			balancebaoText.setVisibility(View.GONE);
		} else {
			balancebaoText.setVisibility(View.VISIBLE);
		}
	}

}
