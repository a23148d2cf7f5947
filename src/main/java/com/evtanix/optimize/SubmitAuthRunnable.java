package com.evtanix.optimize;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;

/**
 * Sends the permission application: step value 4 (完成) with the account fields that the last content
 * reply gave (credit and plain shareholder codes of Shenzhen and Shanghai, fund account).
 */
public class SubmitAuthRunnable implements Runnable {

	final StockOptionAuthToSimulation page;

	public SubmitAuthRunnable(StockOptionAuthToSimulation page) {
		this.page = page;
	}

	@Override
	public void run() {
		String params = "ctrlcount=6\r\nctrlid_0=36732\r\nctrlvalue_0=4"
				+ "\r\nctrlid_1=36733\r\nctrlvalue_1=" + StockOptionAuthToSimulation.getSzXyGdh(page)
				+ "\r\nctrlid_2=36734\r\nctrlvalue_2=" + StockOptionAuthToSimulation.getShXyGdh(page)
				+ "\r\nctrlid_3=36735\r\nctrlvalue_3=" + StockOptionAuthToSimulation.getSzGdh(page)
				+ "\r\nctrlid_4=36736\r\nctrlvalue_4=" + StockOptionAuthToSimulation.getShGdh(page)
				+ "\r\nctrlid_5=36737\r\nctrlvalue_5=" + StockOptionAuthToSimulation.getZjzh(page);
		AppCore.request(3632, 22038, StockOptionAuthToSimulation.getInstanceId(page), params);
	}
}
