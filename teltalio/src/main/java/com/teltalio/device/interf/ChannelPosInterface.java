package com.teltalio.device.interf;

/**
 * A device that computes the MAC and encrypts the track itself.
 */
public interface ChannelPosInterface {
	byte[] calMac(byte[] macData) throws Exception;

	String encodeTrack(String track) throws Exception;
}
