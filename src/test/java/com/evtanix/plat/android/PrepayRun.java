package com.evtanix.plat.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * mvn -q test -Dtest=PrepayRun: saves three prepay orders for the signed-in account, as the 新建
 * page would (RzrqPrepayTest.save), then runs the Launcher on the prepay list.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepayRun {

	@Test
	public void launch() throws Exception {
		RzrqPrepayTest.save();
		System.setProperty("page", "page_weituo_prepay");
		new Launcher().launch();
	}
}
