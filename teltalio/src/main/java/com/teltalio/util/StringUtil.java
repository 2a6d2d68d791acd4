package com.teltalio.util;

import java.math.BigDecimal;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** "12.5",2 → "12.50": the amount with the given scale, no currency sign */
	public static String formatMoneyNoFlag(String money, int scale) {
		if (isEmpty(money))
			money = "0";
		return new BigDecimal(money.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** what follows the last sep; the whole string when sep is absent */
	public static String interceptStringEnd(String s, String sep) {
		if (isEmpty(s) || isEmpty(sep))
			return s;
		int index = s.lastIndexOf(sep);
		return index < 0 ? s : s.substring(index + sep.length());
	}
}
