/*
 * Subclasses the shared weixin entry activity unchanged, placing it in this wxapi package.
 */
package com.teltalio.customer.sjcy.wxapi;

public class WXEntryActivity extends com.teltalio.thirdplat.weixin.WXEntryActivity {

}
