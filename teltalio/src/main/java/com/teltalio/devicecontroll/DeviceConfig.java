/*
 * Maps device model names to the fully qualified class names of their drivers, so callers can look
 * up a driver or check whether a model is supported. The map is built on the first call to
 * getSupportDevices and reused after that. getDeviceDriverName reads it and returns an empty
 * string for an empty or unknown model. deviceIsSupport falls back to the plugin registry when the
 * map has no entry. getSupportDeviceModels returns a separate list of model names that is kept by
 * hand.
 */
package com.teltalio.devicecontroll;

import android.content.Context;

import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.PluginManager;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备集成管理工具，通过该工具可以调用多种设备
 */
public class DeviceConfig {
	/**
	 * Cache from model name to driver class name; it stays null until the first getSupportDevices
	 * call fills it.
	 */
	private static Map<String, String> supportDevices;

	/**
	 * Lookups are exact and case-sensitive. For example, "M20" gives the hisense M20 class name,
	 * while "m20" or an unknown model gives "".
	 */
	public static String getDeviceDriverName(String deviceModel) {
		if (StringUtil.isEmpty(deviceModel))
			return "";

		String driverName = "";
		Map<String, String> maps = getSupportDevices();
		if (maps.containsKey(deviceModel)) {
			driverName = maps.get(deviceModel);
		}
		return driverName;
	}

	/**
	 * A model counts as supported when the built-in map or a plugin of the same name gives a
	 * non-empty launch name. A null or empty model returns false without checking either source.
	 */
	public static boolean deviceIsSupport(Context context, String deviceModel) {
		boolean result = false;
		if (deviceModel != null && deviceModel.length() > 0) {
			String lanuch = getDeviceDriverName(deviceModel);
			if (StringUtil.isEmpty(lanuch)) {
				// The plugin registry is reached only when the built-in map has no driver for this
				// model.
				Plugin plugin = PluginManager.getInstance(context).getPlugin(deviceModel);
				if (plugin != null)
					lanuch = plugin.lanuch;
			}
			if (!StringUtil.isEmpty(lanuch))
				result = true;
		}
		return result;
	}


	public static Map<String, String> getSupportDevices() {
		// Entries are added once, on the first call; later calls return the same map object.
		if (supportDevices == null) {
			supportDevices = new HashMap<String, String>();

			supportDevices.put("ME11","com.teltalio.device.newland.ME11");
			supportDevices.put("S506","com.teltalio.device.singular.SS506");

			supportDevices.put("QPOS3.0","com.teltalio.qpos.QPOS");
			supportDevices.put("M20", "com.teltalio.device.hisense.M20");
			supportDevices.put("X300", "com.teltalio.device.hisense.X300");
			supportDevices.put("HSM0518","com.teltalio.device.itron.HSM0518");

            supportDevices.put("M168A","com.teltalio.device.bbpos.M168A");
            supportDevices.put("M188", "com.teltalio.device.bbpos.M188");

            // Several models share one driver class: MI1210 uses the M168A driver, and A80 uses
            // the A60BT driver.
            supportDevices.put("MI1210","com.teltalio.device.bbpos.M168A");
            supportDevices.put("M368", "com.teltalio.device.bbpos.M368");

            supportDevices.put("M88", "com.teltalio.device.singular.M88");
            supportDevices.put("M60", "com.teltalio.device.jinghonglin.M60");
            supportDevices.put("I21", "com.teltalio.device.itron.I21");
            supportDevices.put("A60", "com.teltalio.device.jinghonglin.A60");
			supportDevices.put("A60BT", "com.teltalio.device.jinghonglin.A60BT");
			supportDevices.put("A80", "com.teltalio.device.jinghonglin.A60BT");
            supportDevices.put("K6600", "com.teltalio.device.cking.K6600");

            supportDevices.put("SP210", "com.teltalio.device.hanxin.SP210");
            supportDevices.put("V8", "com.teltalio.device.lkl.V8");

            supportDevices.put("ANF", "com.teltalio.device.anf.ANF");
            supportDevices.put("G30", "com.teltalio.device.anf.G30");
            supportDevices.put("F200", "com.teltalio.device.ruifu.F200");
            supportDevices.put("HI96", "com.teltalio.device.hisense.HI96");
            supportDevices.put("HI98", "com.teltalio.device.hisense.HI98");
            supportDevices.put("L12", "com.teltalio.device.lepos.L12");
            supportDevices.put("P2000", "com.teltalio.device.shengben.P2000");
            supportDevices.put("WIN9","com.teltalio.device.mofang.WIN9");
		}
		return supportDevices;
	}

	/**
	 * Builds a new list on every call, so a caller may change it freely. The list is not derived
	 * from the map. S506 is in the map but not here, so adding a model means updating both places.
	 */
	public static List<String> getSupportDeviceModels() {

		List<String> models = new ArrayList<String>();
		models.add("M168A");
		models.add("M188");
		models.add("MI1210");

		models.add("ME11");
		models.add("QPOS3.0");

		models.add("M20");
		models.add("X300");
		models.add("HSM0518");
		models.add("M368");
		models.add("M88");
		models.add("M60");
		models.add("I21");
		models.add("A60");
		models.add("A60BT");
		models.add("K6600");
		models.add("SP210");
		models.add("V8");
		models.add("ANF");
		models.add("G30");
		models.add("F200");
		models.add("HI96");
		models.add("HI98");
		models.add("A80");
		models.add("L12");
		models.add("P2000");
		models.add("WIN9");
		return models;
	}

}
