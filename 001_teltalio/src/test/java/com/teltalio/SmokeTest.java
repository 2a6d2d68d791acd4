package com.teltalio;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test public void t() { assertEquals("商户通", RuntimeEnvironment.getApplication().getString(com.teltalio.customer.R.string.app_name)); }
}
