/*
 * Routes a purchased product by classification ID once ProcessController.exitProcess has run. "22"
 * launches MipcaActivityCapture with the product PID, order string and trade number, while "5" and
 * "10" open AccountRechargeActivity only if the logged-in user's device model is supported. Other
 * IDs do nothing further.
 */
package com.teltalio.customer.hisence;

import android.app.Activity;
import android.widget.Toast;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.tools.AccountRechargeActivity;
import com.teltalio.customer.weixinpayment.MipcaActivityCapture;
import com.teltalio.devicecontroll.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

public class HisenceProductProcessController {

    public static void process(Activity context, String classificationID, Product pro, List<Object> params, String num, String ordersp, String out_trade_no) {

		ProcessController.exitProcess();
		switch (classificationID)
		{
			
			case "22":
				MipcaActivityCapture.launch(context, pro.getPID(), ordersp, out_trade_no);
				break;
			
			case "5":
			case "10":
				ResponseLogin mLoginUser = BaseApplication.getLoginUser();
			  if(!DeviceConfig.deviceIsSupport(context, mLoginUser.getDeviceModel()))
			  {
				  Toast.makeText(context, "该功能不支持该用户的设备", Toast.LENGTH_SHORT).show();
				  return;
			  }
			  if (!"17".equals(classificationID))
    		  {
				  // The recharge screen gets a new list holding the order string and then the
				  // trade number, not the params argument.
				  List<Object> params1 = new ArrayList<Object>();
				  params1.add(ordersp + "");
				  params1.add(out_trade_no);
				  //转到充值网络
                  AccountRechargeActivity.open(context, pro, params1);
    		  }
				break;

		}
    }

}
