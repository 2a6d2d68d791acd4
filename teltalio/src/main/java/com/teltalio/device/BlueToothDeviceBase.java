/*
 * Drives Bluetooth device discovery and selection for subclasses. connect turns the adapter on,
 * switching it off and on again if it was already on, registers a receiver and starts a scan that
 * restarts each time it finishes. Bonded and found devices are collected, keyed by address, and
 * the whole list is pushed to listeners through notifyResponse. select stops scanning and passes a
 * bonded device to the subclass's connectDevice, or waits for the bond broadcast while pairing is
 * under way. disconnect stops scanning, turns Bluetooth back off if it had been off, and
 * unregisters the receiver.
 */
package com.teltalio.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.teltalio.device.define.DeviceState;
import com.teltalio.util.ClsUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BlueToothDeviceBase extends DeviceBase {
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Records whether the adapter was on before connect; disconnect disables it only when this is
     * false.
     */
    private boolean boolToothOpened = false;
    /**
     * Set by select; the bond-state receiver compares a newly bonded device against it by address.
     */
    protected BluetoothDevice device = null;
    String tag = "BlueToothDeviceBase";
    protected Context mContext;
    /**
     * While true, a finished discovery is started again; code sets it false before cancelling.
     */
    private boolean detectCompelete = true;
    /**
     * Set true by startDiscover; the adapter turned off while detecting reports an error.
     */
    private boolean detecting = false;
    /**
     * Listeners receive devices, which holds only entries accepted by isMyDevice. btdevices maps
     * addresses, including rejected ones, to the platform objects that select needs.
     */
    private Map<String, Device> devices;                //记录设备列表
    private Map<String, BluetoothDevice> btdevices;     //用于配对的蓝牙设备列表

    public static boolean ismatching = true;

    @Override
    public void connect(Context context) {
        mContext = context;
        Log.v(tag, "2--");
        devices = new HashMap<>();              //记录设备列表
        btdevices = new HashMap<>();            //用于配对的蓝牙设备列表
        // 重置打开蓝牙
        if (OpenBluetooth()) {
            Log.v(tag, "3--");
            registReceiver();
            startDiscover();
        } else {
            notifyResponse(DeviceState.CONNECT_ERROR, "设备不支持蓝牙功能无法使用该设备");
        }
    }

    @Override
    public void disconnect(Context context) {
        LogUtil.log(tag, "BlueToothDeviceBase:disconnect------" + boolToothOpened);

        // 未开启，则禁用蓝牙
        if (mBluetoothAdapter != null) {
            if (!boolToothOpened) {
                // Turns Bluetooth off only if it was off before connect, leaving the user's
                // setting as it was found.
                boolean flag = mBluetoothAdapter.disable();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.log(tag, "BlueToothDeviceBase:disconnect close booltooth state ------" + flag);
            }
            LogUtil.log(tag, "stopDiscover------");
            // stopDiscover clears detectCompelete before cancelling, so the finish broadcast does
            // not start another scan.
            stopDiscover();
        }

        try {
            // If there was no adapter in connect, the receiver was never registered and this
            // throws; the exception is caught and logged.
            mContext.unregisterReceiver(receiver);
        } catch (Exception ex) {
            LogUtil.log(tag, "注销  Bluetooth \n" + ex.getMessage());
        }
    }

    // 重置手机 蓝牙开关
    private boolean OpenBluetooth() {
        // Returns false only when there is no adapter; otherwise it returns the result of the
        // enable request. Each disable or enable on an adapter that was already on is followed by
        // a 500 ms pause on the calling thread.
        boolean ret;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {// 设备不支持蓝牙功能
            ret = false;
        } else { // 设备支持蓝牙功能
            boolToothOpened = mBluetoothAdapter.isEnabled();
            if (boolToothOpened) {
                boolean ret1 = mBluetoothAdapter.disable();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.log(tag, "reset blueTooth close " + ret1);
                ret = mBluetoothAdapter.enable();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.log(tag, "reset blueTooth open " + ret);
            } else {
                ret = mBluetoothAdapter.enable();
                LogUtil.log(tag, "reset blueTooth open " + ret);
            }
            // Devices listed here are cleared and listed again when startDiscover runs.
            getBondedDevices();
        }
        return ret;
    }

    private void getBondedDevices() {
        Set<BluetoothDevice> pairedevices = mBluetoothAdapter.getBondedDevices();
        // A null or empty bonded set lists and notifies nothing.
        if (pairedevices != null && pairedevices.size() > 0) {
            for (BluetoothDevice _device : pairedevices) {
                String id = _device.getAddress();
                String name = _device.getName();
                if (StringUtil.isEmpty(name))
                    name = id;
                // The device goes into btdevices before the isMyDevice check, so rejected devices
                // stay resolvable there but never appear in devices.
                if (!btdevices.containsKey(id))
                    btdevices.put(id, _device);
                if (!devices.containsKey(id)) {
                    Device d = new Device();
                    d.id = id;
                    d.name = name;
                    if (!isMyDevice(d)) {
                        LogUtil.log(tag, "排除设备  " + name);
                        continue;
                    }
                    devices.put(d.id, d);
                }
            }
            // The whole map is sent, so each notification carries the full current list, not just
            // new entries.
            if (devices != null && devices.size() > 0) {
                notifyResponse(DeviceState.SELECT_DEVICE, devices);
            }
        }
    }

    /**
     * Called for each ACTION_FOUND. A device already in devices triggers another notify with the
     * unchanged map, while a rejected one returns before any notify.
     */
    private void addDeviceToList(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null) {
            String id = bluetoothDevice.getAddress();
            String name = bluetoothDevice.getName();
            if (StringUtil.isEmpty(name))
                name = id;
            if (!btdevices.containsKey(id))
                btdevices.put(id, bluetoothDevice);
            if (!devices.containsKey(id)) {
                Device d = new Device();
                d.id = id;
                d.name = name;
                if (!isMyDevice(d)) {
                    LogUtil.log(tag, "排除设备  " + name);
                    return;
                }
                devices.put(d.id, d);
            }

            LogUtil.log(tag, "发现设备  name:" + name + ",id:" + id);
            notifyResponse(DeviceState.SELECT_DEVICE, devices);
        }
    }

    protected boolean autoBond(BluetoothDevice device) {
        // Overload that pairs with a fixed PIN string.
        return autoBond(device, "12345");
    }

    // 配对蓝牙设备
    protected boolean autoBond(BluetoothDevice device, String pinStr) {
        // Returns true when none of the three ClsUtils calls throws, and false, after printing the
        // exception, otherwise. The receiver's BOND_BONDED branch handles a completed bond.
        try {
            ClsUtils.setPin(device.getClass(), device, pinStr); // 手机和蓝牙采集器配对
            ClsUtils.createBond(device.getClass(), device);
            ClsUtils.cancelPairingUserInput(device.getClass(), device);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startDiscover() {
        Log.v(tag, "5--");
        if (mBluetoothAdapter.isDiscovering()) {
            // Cleared before cancelling because the cancel also ends in ACTION_DISCOVERY_FINISHED,
            // which would otherwise restart the scan.
            detectCompelete = false;
            mBluetoothAdapter.cancelDiscovery();
        }
        // The bonded devices are listed again: discovery does not report them.
        devices.clear();
        btdevices.clear();
        mBluetoothAdapter.startDiscovery();
        detecting = true;
        notifyResponse(DeviceState.DETECTING_DEVICE, "");
        getBondedDevices();

    }

    // 停止扫描
    private void stopDiscover() {
        detectCompelete = false;
        LogUtil.log(tag, "cancelDiscovery1-----");
        mBluetoothAdapter.cancelDiscovery();
        LogUtil.log(tag, "cancelDiscovery2-----");
    }

    // 注册 Receiver
    private void registReceiver() {
        LogUtil.log(tag, "regist Bluetooth");
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(receiver, mIntentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.log(tag, action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 每扫描到一个设备，系统都会发送此广播。
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDeviceToList(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 当全部设备扫描完毕后，系统会发送此广播。
                // 设备扫描完毕，重新扫描
                if (detectCompelete) {
                    // Keeps scanning continuously until a cancel in this class clears
                    // detectCompelete.
                    mBluetoothAdapter.startDiscovery();
                    Log.v(tag, "扫描结束重新扫描");
                }

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // 监视蓝牙关闭和打开的状态
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                // enable returns before the adapter is on; when STATE_ON arrives, startDiscover
                // runs again, clearing and relisting the devices.
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        startDiscover();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // Clearing the flag reports the error once, until startDiscover sets it
                        // again.
                        if (detecting) {
                            detecting = false;
                            notifyResponse(DeviceState.ERROR, "蓝牙已关闭,请打开蓝牙/或者退出刷卡");
                        }
                        break;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice d = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);

                LogUtil.log(tag,"bondState:" +bondState);
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        LogUtil.log(tag,"绑定失败");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        LogUtil.log(tag,"绑定成功");
                        // Connects only when the newly bonded device has the address of the one
                        // chosen in select; bonds of other devices are ignored.
                        if((device != null) && (d != null) && (d.getAddress().equals(device.getAddress()))){
                            connectDevice(device);
                        }
                        break;
                }
            }
        }
    };

    //用于判断是否为本司生产或使用的设备
    protected boolean isMyDevice(Device d) {
        // Accepts every device; subclasses override it to filter what is listed in devices.
        return true;
    }

    /**
     * Stops scanning, then resolves the chosen entry to its BluetoothDevice and connects at once
     * if it is bonded. If it is still bonding, this returns true and the BOND_BONDED broadcast
     * makes the connection. Any other bond state returns false, and this method starts no pairing.
     */
    @Override
    public boolean select(Device d) {
        boolean ret = false;
        notifyResponse(DeviceState.CONNECTING, "已找到设备开始连接");
        LogUtil.log(tag, "选定设备");
        if (mBluetoothAdapter.isDiscovering()) {
            detectCompelete = false;
            mBluetoothAdapter.cancelDiscovery();
        }

        LogUtil.log(tag, "btdevices:" + btdevices);
        LogUtil.log(tag, "d:" + d.id);
        // d.id is a key of btdevices: a listed device, found or bonded.
        device = btdevices.get(d.id);
        LogUtil.log(tag, "device:" + device);
        LogUtil.log(tag, "device.getBondState():" + device.getBondState());
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            connectDevice(device);
            ret = true;
        } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
            ret = true;
        }
        return ret;
    }

    /**
     * Receives the selected device once it is bonded, called either from select or from the
     * bond-state receiver.
     */
    protected abstract void connectDevice(BluetoothDevice device);
}
