/*
 * Opens a mall for the logged-in customer when the open button is tapped. The background task
 * calls openMall with the customer ID; on success the saved login JSON is reloaded from
 * responseDate, given IsOpenMall "1" and saved again, which ResponseLogin reads as an open mall.
 * It then returns RESULT_OK and finishes; a flag-0 reply shows its message and stays.
 */
package com.teltalio.customer.mall;

import android.os.Bundle;
import android.view.View;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import org.json.JSONObject;

/**
 * Opening a mall for a user without one (MainActivity waits for its result): once the server has
 * opened it, the saved login user has IsOpenMall "1" and the answer is RESULT_OK.
 */
public class MallNewRegistActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_new_regist);
		setCenter("开通商城");
		setLeft(R.drawable.icon_arrow_left);
		findViewById(R.id.btnOpen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMall();
			}
		});
	}

	private void openMall() {
		CustomerAsyncTask.commit(new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void doInBack() {
				try {
					res = getApi().openMall(MallNewRegistActivity.this, BaseApplication.getLoginUserCustromID());
				} catch (PayException e) {
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// Any failure, including a thrown PayException, returns here, so the saved user is
				// untouched and no result is set.
				if (res.flag == 0) {
					showMsg(res.errorMsg);
					return;
				}
				try {
					JSONObject user = new JSONObject(BaseApplication.getLoginUser().responseDate);
					user.put("IsOpenMall", "1");
					BaseApplication.saveLoginUser(user.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
