/*
 * Checks that a reply reaches only the client registered under the instance id its request named.
 * Two clients take ids from InstanceIdRegistry, and a 3632 request goes out under the second one's
 * id.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.InstanceIdRegistry;
import com.evtanix.optimize.NetworkClient;
import com.evtanix.optimize.ResponseStruct;
import com.evtanix.optimize.TextResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest {

	static class Client implements NetworkClient {
		final List<ResponseStruct> replies = new ArrayList<>();

		public synchronized void receive(ResponseStruct response) {
			replies.add(response);
		}

		public void request() {
		}
	}

	@Test
	public void repliesGoToTheClientOfTheirInstanceId() throws Exception {
		StandIn.start("page_jinhuijinrong");
		Client first = new Client();
		Client second = new Client();
		// The first client is registered only so that another id exists that must not get the
		// reply.
		InstanceIdRegistry.getId(first);
		int id = InstanceIdRegistry.getId(second);

		AppCore.request(3632, 1, id, "ctrlcount=0");
		assertTrue(StandIn.waitFor(() -> !second.replies.isEmpty()));
		assertEquals(-1, ((TextResponse) second.replies.get(0)).getId());
		assertTrue(first.replies.isEmpty());
	}
}
