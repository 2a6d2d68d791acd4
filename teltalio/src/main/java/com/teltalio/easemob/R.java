package com.teltalio.easemob;

public final class R {

	/** String值 */
	public static final class string {

		/** 应用程序名称 */
		public static final int app_name = 0x7f060054;
	}
}
