/*
 * Parses TLV-encoded AID and CA strings, each held in a JSON array, into ICAID and ICCA objects
 * and reads their values by tag. It also round-trips a WorkingKey through its JSON form. toString
 * of a parsed entry must give back the exact input string, and an empty array or non-JSON text
 * yields null rather than an empty list.
 */
package com.teltalio.model;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICDataTest {
	/**
	 * Each piece is tag, length, value: 9F06 08 carries 8 bytes, A000000333010101; DF01 01 carries
	 * 00; 9F08 02 carries 0020; and 50 0A carries 10 bytes.
	 */
	static final String AID = "9F0608A000000333010101" + "DF010100" + "9F08020020" + "500A" + "50424F4344454249543F";
	/**
	 * Gives 144 bytes, 00 up to 8F, as 288 hex characters, which is too long for a single length
	 * byte.
	 */
	static String modulus() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 144; i++)
			sb.append(String.format("%02X", i));
		return sb.toString();
	}
	/**
	 * The DF02 length is 8190: 81 says one length byte follows, and 0x90 = 144, the size of
	 * modulus().
	 */
	static final String CA = "9F0605A000000333" + "9F220102" + "DF028190" + modulus() + "DF040103";

	@Test
	public void aidAndCaReadTheirTags() {
		List<ICAID> aids = ICAID.ICAID(new JSONArray().put(AID).toString());
		assertEquals(1, aids.size());
		ICAID aid = aids.get(0);
		assertEquals("A000000333010101", aid.getValueByTag(ICAID.Key));
		assertEquals("00", aid.getValueByTag(ICAID.ASI));
		assertEquals("50424F4344454249543F", aid.getValueByTag("50"));
		// CVM is not in AID, so a missing tag reads as null.
		assertNull(aid.getValueByTag(ICAID.CVM));
		assertEquals(AID, aid.toString());

		ICCA ca = ICCA.ICCA(new JSONArray().put(CA).toString()).get(0);
		assertEquals("02", ca.getValueByTag(ICCA.Index));
		assertEquals(modulus(), ca.getValueByTag(ICCA.CAModel));
		assertEquals("8190", ca.tlvs.get(ICCA.CAModel).lengthString);
		assertEquals(144, ca.tlvs.get(ICCA.CAModel).length);
		assertEquals("03", ca.getValueByTag(ICCA.CAInde));
		assertEquals(CA, ca.toString());

		// An empty array gives null, not an empty list.
		assertNull(ICAID.ICAID("[]"));
		assertNull(ICCA.ICCA("not json"));
	}

	@Test
	public void workingKeyJsonRoundTrip() throws Exception {
		JSONObject json = new JSONObject().put("MAC", "11AA").put("PIN", "22BB").put("TRACK", "33CC")
				.put("MKCV", "01").put("PKCV", "02").put("TKCV", "03").put("MainKey", "44DD")
				.put("MainKeyCV", "04").put("M1Key", "55EE").put("DATA", "d").put("PAY", "66FF").put("ProductVersion", "2")
				.put("signtime", 1234L);
		WorkingKey key = new WorkingKey(json);
		// used is set before serialising, so the round trip shows the flag is kept in the JSON
		// form.
		key.setUsed(true);
		WorkingKey back = new WorkingKey(key.toJsonString());
		assertEquals(key.toString(), back.toString());
		assertEquals(1234L, back.getSignTime());
		assertEquals("2", back.getProductVersion());
		assertTrue(back.isUsed());
		// A missing MAC reads as an empty string rather than null.
		assertEquals("", new WorkingKey("{}").getMac());
	}
}
