/*
 * Loads a POS device driver by model name, connects it, passes the app's calls on to it, and sends
 * its responses back. init takes the driver class from DeviceConfig or, failing that, from the
 * plugin manager, creates it, registers itself as its listener and connects. Most other methods
 * test which capability interface the driver implements and return false, null or an empty string
 * when it lacks one. Device responses reach onResponse, are packed into a Bundle and posted to a
 * Handler, so the registered listener gets them in handleMessage. onDestory disconnects and drops
 * both the device and the listener.
 */
package com.teltalio.devicecontroll;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.teltalio.device.CardType;
import com.teltalio.device.DealType;
import com.teltalio.device.Device;
import com.teltalio.device.DeviceBase;
import com.teltalio.device.DeviceListener;
import com.teltalio.device.define.DeviceState;
import com.teltalio.device.define.PinPad;
import com.teltalio.device.define.PrintContent;
import com.teltalio.device.define.ReceiptType;
import com.teltalio.device.interf.ChannelPosInterface;
import com.teltalio.device.interf.PinPadInterface;
import com.teltalio.device.interf.PosInterface;
import com.teltalio.device.interf.PrinterInterface;
import com.teltalio.model.ICParams;
import com.teltalio.model.Pos;
import com.teltalio.model.WorkingKey;
import com.teltalio.plugin.DBOpenHelper;
import com.teltalio.plugin.PluginManager;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;

/**
 * 设备控制器
 */
public class DeviceController implements DeviceListener {
	private DBOpenHelper db = null;
	/**
	 * Receives device responses on the handler's thread. onDestory clears it, so responses still
	 * queued after that are dropped.
	 */
	private DeviceControllListener listener;
	/**
	 * Driver created by init; it is null before init and after onDestory.
	 */
	private DeviceBase mPosDevice;
	private final String TAG = "DeviceController";
	private Context context;

	public DeviceController(Context _context) {
		context = _context;
	}

	public void setListener(DeviceControllListener _listener) {
		this.listener = _listener;

	}

	/**
	 * 初始化指定的设备
	 * 
	 * @param posModel
	 *            设备型号
	 * @param workingKey
	 *            密钥
	 * @param icParam
	 *            IC参数
	 * @throws Exception
	 */
	public void init(String posModel, WorkingKey workingKey, ICParams icParam)
			throws Exception {
		// Passes an empty deal code.
		init(posModel, workingKey, icParam, "");
	}

	/**
	 * 初始化指定的设备
	 * 
	 * @param posModel
	 *            设备型号
	 * @param workingKey
	 *            密钥
	 * @param icParam
	 *            IC参数
	 * @throws Exception
	 */
	public void init(String posModel, WorkingKey workingKey, ICParams icParam,
			String dealCode) throws Exception {
		try { // 根据设备型号加载对应的支持类
			Class<?> dClass = null;
			String driverName = DeviceConfig.getDeviceDriverName(posModel);

			LogUtil.log(TAG, "driverName:" + driverName);
			if (!StringUtil.isEmpty(driverName)) {
				try {

					// A failure here is only logged, so a built-in class that cannot be loaded
					// falls through to the plugin lookup below.
					dClass = Class.forName(driverName);
					LogUtil.log(TAG, "dClass:" + dClass);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.log(TAG, "dClass  Exception:" + e.toString());
				}
			}

			if (dClass == null)// 设备库中没找到，再找插件库是否有支持
			{
				dClass = PluginManager.getInstance(context)
						.loadPlugin(posModel);
			}

			LogUtil.log(TAG, "init dClass:" + dClass);
			// The driver class needs an accessible no-argument constructor. The listener is set
			// before connect, so responses sent during connection already reach onResponse.
			mPosDevice = (DeviceBase) dClass.newInstance();
			mPosDevice.setListener(this);
			// Working key and IC parameters go only to drivers that implement PosInterface; other
			// drivers never receive them.
			if (mPosDevice instanceof PosInterface) {
				((PosInterface) mPosDevice).setWorkingKey(workingKey);
				((PosInterface) mPosDevice).setICParam(icParam);
			}
			mPosDevice.setDealName(dealCode);
			mPosDevice.connect(context);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			log("初始化指定的设备失败,找不到设备驱动");
			throw new Exception("初始化指定的设备失败");
		} catch (InstantiationException e) {
			e.printStackTrace();
			log("初始化指定的设备失败");
			throw new Exception("初始化指定的设备失败");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			log("初始化指定的设备失败");
			throw new Exception("初始化指定的设备失败");
		}
	}

	/**
	 * Returns "" when no device is loaded; getSN below follows the same rule.
	 */
	public String getDeviceSN() {
		if (mPosDevice != null) {
			return mPosDevice.getDeviceSN();
		}
		return "";
	}

	public String getSN() {
		if (mPosDevice != null) {
			return mPosDevice.getSN();
		}
		return "";
	}

	/**
	 * Disconnects before clearing the references. Messages still queued in handler then find no
	 * listener and are ignored.
	 */
	public void onDestory() {
		if (mPosDevice != null) {
			mPosDevice.disconnect(context);
		}

		listener = null;
		mPosDevice = null;
	}

	/**
	 * 处理IC卡联网结果
	 * 
	 * @param isSucess
	 *            成功或失败
	 * @param psamSN
	 *            联网结果
	 */
	public void doPosResult(boolean isSucess, String psamSN) {
		// Does nothing when no device is loaded, because instanceof is false for null, and also
		// when the driver lacks PosInterface.
		if (mPosDevice instanceof PosInterface) {
			((PosInterface) mPosDevice).doDealICResult(isSucess, psamSN);
		}
	}

	private void log(String msg) {
		LogUtil.log(TAG, msg);
	}

	@Override
	public void onResponse(DeviceState state, Object obj) {
		if (obj != null)
			log("state:" + state + ",response:" + obj.toString());
		else
			log("state:" + state);
		// The state and payload are copied into a Bundle and posted to handler, so the listener
		// runs on the handler's thread rather than the driver's.
		Message message = new Message();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("DeviceState", state);

		// A String or Bundle payload is stored as such. Any other payload must be Serializable,
		// otherwise the cast throws ClassCastException.
		if (obj != null) {
			if (obj instanceof String)
				mBundle.putString("obj", obj.toString());
			else if (obj instanceof Bundle)
				mBundle.putBundle("obj", (Bundle) obj);
			else
				mBundle.putSerializable("obj", (Serializable) obj);
		}
		message.obj = mBundle;
		handler.sendMessage(message);
	}

	/**
	 * True only when a device is loaded and implements PrinterInterface.
	 */
	public boolean supportPrint() {
		if (mPosDevice != null) {
			if (mPosDevice instanceof PrinterInterface)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * 放入打印内容
	 * 
	 * @param mPrintContent
	 *            小票内容
	 * @return 设备是否支持打印
	 */
	public boolean onPutPrintBuff(PrintContent mPrintContent) {
		// Returns whether the content was handed to the driver; it is false with no device or no
		// printer support.
		if (mPosDevice != null) {
			if (mPosDevice instanceof PrinterInterface) {
				((PrinterInterface) mPosDevice)
						.onPutPrintBuffer(mPrintContent);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 打印内容
	 */
	public void onPrint() {
		if (mPosDevice != null) {
			if (mPosDevice instanceof PrinterInterface) {
				((PrinterInterface) mPosDevice).onPrint();
			}
		}
	}

	/**
	 * 打印，附带小票类型
	 */
	public void onPrint(ReceiptType receiptType) {
		if (mPosDevice != null) {
			if (mPosDevice instanceof PrinterInterface) {
				((PrinterInterface) mPosDevice).onPrint(receiptType);
			}
		}
	}

	/**
	 * 加密Pin
	 * 
	 * @param pin
	 *            pin
	 */
	public boolean onEncrptPin(String pin) {
		// Returns the driver's result, or false when no device is loaded or it lacks PosInterface.
		if (mPosDevice != null) {
			if (mPosDevice instanceof PosInterface) {
				return ((PosInterface) mPosDevice).encrptPin(pin);
			}
		}
		return false;
	}

	/**
	 * Created during construction, so it binds to the Looper of the thread that constructs this
	 * controller. That thread needs a Looper, and listener callbacks run on it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = (Bundle) msg.obj;
			DeviceState mDeviceState = (DeviceState) bundle
					.getSerializable("DeviceState");

			// Holds the String, Bundle or Serializable stored by onResponse, or null when the
			// response had no payload.
			Object obj = bundle.get("obj");
			if (listener != null)
				listener.onResponse(mDeviceState, obj);
		}
	};

	/**
	 * 选择初始化的设备的其余参数(串口或者蓝牙)
	 * 
	 * @param device
	 *            参数
	 */
	public boolean selectDevice(Device device) {
		// Unlike the other pass-through methods this has no null check, so it needs a successful
		// init first.
		return mPosDevice.select(device);
	}

	/**
	 * 选择读卡方式(IC或者磁条等)
	 */
	public boolean selectCardType() {
		// Returns true when the driver lacks PosInterface, including when no device is loaded.
		if (mPosDevice instanceof PosInterface) {
			return ((PosInterface) mPosDevice).selectCardType();
		}
		return true;
	}

	/**
	 * 开始读卡(包括读IC 和磁条)
	 * 
	 * @param money
	 *            交易金额
	 */
	public void readData(String money) {
		// Does nothing when the driver lacks PosInterface; the other readData overloads follow the
		// same rule.
		if (mPosDevice instanceof PosInterface) {
			((PosInterface) mPosDevice).readData(money);
		}
	}

	/**
	 * 开始读卡
	 * 
	 * @param money
	 *            交易金额
	 * @param mCardType
	 *            指定的读卡类型
	 */
	public void readData(String money, CardType mCardType) {
		if (mPosDevice instanceof PosInterface) {
			((PosInterface) mPosDevice).readData(money, mCardType);
		}
	}

	/**
	 * 密码键盘时,需要获取密钥
	 */
	public boolean getPin() {
		if (mPosDevice instanceof PosInterface) {
			return ((PosInterface) mPosDevice).getPin();
		}
		return false;
	}

	/**
	 * 开始读卡(包括读IC 和磁条)
	 * 
	 * @param money
	 *            交易金额
	 * @param dealType
	 *            交易类型
	 */
	public void readData(String money, DealType dealType) {
		if (mPosDevice instanceof PosInterface) {
			((PosInterface) mPosDevice).readData(money, dealType);
		}
	}

	/**
	 * 是否需要密码键盘输入密码
	 */
	public boolean needShowPinInput() {
		if (mPosDevice instanceof PosInterface) {
			return ((PosInterface) mPosDevice).needShowPinInput();
		}
		return false;
	}

	/**
	 * 判断设备是否匹配
	 * 
	 * @param mPos
	 *            根据Pos的序列号或SN号判断是否匹配
	 * @return 匹配或者不匹配
	 */
	public boolean DeviceIsOk(Pos mPos) {
		// Returns false when the device or mPos is null. Returns true when the device reports
		// neither a serial nor an SN. Otherwise returns true only if a non-empty serial equals
		// mPos.getPosSerial() or a non-empty SN equals mPos.getSn(). Example: device serial "",
		// device SN "A1" and pos SN "A1" gives true; pos SN "B2" gives false.
		boolean result = true;
		if (mPosDevice != null && mPos != null) {
			if (mPosDevice instanceof DeviceBase) {
				String posserial = mPosDevice.getDeviceSN();
				String sn = mPosDevice.getSN();

				if (StringUtil.isEmpty(posserial) && StringUtil.isEmpty(sn)) {
					result = true;
				} else {
					if (!StringUtil.isEmpty(posserial)
							&& posserial.equals(mPos.getPosSerial())) {
						return true;
					}
					if (!StringUtil.isEmpty(sn) && sn.equals(mPos.getSn())) {
						return true;
					}
					result = false;
				}
			} else {
				result = false;
			}

		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 获取mac
	 * 
	 * @param macData
	 *            要获取mac的数据
	 * @return mac
	 * @throws Exception
	 */
	public byte[] calMac(byte[] macData) throws Exception {
		// Returns null rather than throwing when the driver lacks ChannelPosInterface, so the
		// caller must check the result; encodeTrack below does the same.
		if (mPosDevice instanceof ChannelPosInterface) {
			return ((ChannelPosInterface) mPosDevice).calMac(macData);
		}
		return null;
	}

	/**
	 * 加密
	 * 
	 * @param macData
	 *            要加密的数据
	 * @throws Exception
	 */
	public String encodeTrack(String macData) throws Exception {
		if (mPosDevice instanceof ChannelPosInterface) {
			return ((ChannelPosInterface) mPosDevice).encodeTrack(macData);
		}
		return null;
	}

	/**
	 * 使用带密码键盘的设备时，需要调用此方法去获取密码键盘对应的设置值
	 * 
	 * @return 返回密码键盘值，不支持密码键盘时返回null
	 */
	public PinPad showPinPad() {
		// Returns null when pin pads are not supported; setPinPad ignores its argument for those
		// same drivers.
		if (mPosDevice instanceof PinPadInterface) {
			return ((PinPadInterface) mPosDevice).showPinPad();
		}
		return null;
	}

	/**
	 * 使用带密码键盘的设备时，需要在创建密码键盘之前调用此方法去设置密码键盘相关结构，比如隐藏，只显示等
	 * 
	 * @param param
	 *            需要设置的密码键盘，之前从showPinPad方法中获取到
	 */
	public void setPinPad(PinPad param) {
		if (mPosDevice instanceof PinPadInterface) {
			((PinPadInterface) mPosDevice).setPinPad(param);
		}
	}

}
