/*
 * Login screen that checks the account and password, logs in through the Pay client and, on
 * success, saves the user and opens a target screen. lanuch may pass a target class and a Bundle
 * of params; toTarget reads them back from the launching intent, defaults to MainActivity and
 * copies the params into the new intent's extras before finishing. The same screen starts merchant
 * registration, handing the account field's phone number and a Pos built from the chosen model and
 * serial to RegistReadSwiperActivity.
 */
package com.teltalio.customer.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.regist.RegistReadSwiperActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.devicecontroll.DeviceConfig;
import com.teltalio.model.Pos;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FileServer;
import com.teltalio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login: after a good login the user is saved and the target screen (the home screen when none is
 * given) opens with the params as its extras.
 */
public class LoginActivity extends WeijinBaseActivity implements View.OnClickListener {

	private static final String EXTRA_TARGET = "target";
	private static final String EXTRA_PARAMS = "params";

	private EditText etAccount;
	private EditText etPwd;
	private Spinner spModel;

	public static void lanuch(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	public static void lanuch(Context context, Class<?> target, Bundle params) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The Class object is stored as a Serializable extra; toTarget casts it back.
		intent.putExtra(EXTRA_TARGET, target);
		intent.putExtra(EXTRA_PARAMS, params);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setCenter("登录");
		setLeft(R.drawable.icon_arrow_left);
		etAccount = (EditText) findViewById(R.id.login_account);
		etPwd = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.login_btn).setOnClickListener(this);
		spModel = (Spinner) findViewById(R.id.regist_model);
		// The model choices come from DeviceConfig's supported models; regist reads the selected
		// one.
		spModel.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				DeviceConfig.getSupportDeviceModels()));
		findViewById(R.id.regist_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			login();
		} else if (v.getId() == R.id.regist_btn) {
			regist();
		}
	}

	/**
	 * Merchant registration through the card reader, with the account field's phone number and
	 * the chosen POS model and serial.
	 */
	private void regist() {
		Intent intent = new Intent(this, RegistReadSwiperActivity.class);
		intent.putExtra("phoneNum", etAccount.getText().toString().trim());
		try {
			// Model holds the selected spinner item and PosSerial the trimmed serial field; if
			// building the JSON throws, the intent still starts, without a pos extra.
			intent.putExtra("pos", new Pos(new JSONObject().put("Model", spModel.getSelectedItem())
					.put("PosSerial", ((EditText) findViewById(R.id.regist_serial)).getText().toString().trim())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}

	private void login() {
		final String account = etAccount.getText().toString().trim();
		// Unlike the account, the password is not trimmed, so surrounding spaces are sent as
		// typed.
		final String pwd = etPwd.getText().toString();
		if (StringUtil.isEmpty(account)) {
			showMsg("请输入账号");
			return;
		}
		if (StringUtil.isEmpty(pwd)) {
			showMsg("请输入密码");
			return;
		}
		CustomerAsyncTask.commit(new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void onPrepare() {
				setMessage("正在登录...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					res = getApi().login(LoginActivity.this, account, pwd);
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
				// Only flag 1 counts as success; the data is the user JSON, saved as text for
				// BaseApplication and also handed to FileServer before leaving.
				if (res.flag == 1) {
					JSONObject user = (JSONObject) res.data;
					BaseApplication.saveLoginUser(user.toString());
					FileServer.getInstance(LoginActivity.this).saveCanBindWX(user,
							BaseApplication.getLoginUserAccount());
					toTarget();
				} else {
					showMsg(res.errorMsg);
				}
			}
		});
	}

	private void toTarget() {
		Class<?> target = (Class<?>) getIntent().getSerializableExtra(EXTRA_TARGET);
		Bundle params = getIntent().getBundleExtra(EXTRA_PARAMS);
		Intent intent = new Intent(this, target == null ? MainActivity.class : target);
		if (params != null) {
			intent.putExtras(params);
		}
		startActivity(intent);
		// Finishing takes the login screen off the back stack, so back from the target does not
		// return here.
		finish();
	}
}
