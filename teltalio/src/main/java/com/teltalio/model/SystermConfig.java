/*
 * Holds the YuEBao value from the system config reply; a missing key gives an empty string.
 */
package com.teltalio.model;

import org.json.JSONObject;

/**
 * 系统配置 (getsystemconfig): {YuEBao, P2PConfiguration, PromotionType}
 */
public class SystermConfig {
	private String yuEBao;

	public SystermConfig(JSONObject json) {
		// optString never returns null here, so getYuEBao needs no null check.
		yuEBao = json.optString("YuEBao");
	}

	public String getYuEBao() {
		return yuEBao;
	}
}
