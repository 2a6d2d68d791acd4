package com.teltalio.model;

import java.util.List;

/**
 * IC卡参数: the AIDs and CA public keys handed to the device.
 */
public class ICParams {
	public List<ICAID> aids;
	public List<ICCA> cas;

	public ICParams(List<ICAID> aids, List<ICCA> cas) {
		this.aids = aids;
		this.cas = cas;
	}
}
