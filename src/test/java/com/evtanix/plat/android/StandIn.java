/*
 * Shared start-up for the Robolectric tests above. The server method starts one TradeServer on
 * first use and writes its address into system properties, which the tests also override and
 * reset. The start method calls it before building Hexin on the named page, and waitFor polls a
 * condition while pumping the main looper.
 */
package com.evtanix.plat.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.TradeServer;

/**
 * Starts the stand-in trade server once, points the settings at it and starts Hexin on a page.
 */
final class StandIn {

	/**
	 * Null until the first server call; later calls reuse it.
	 */
	private static TradeServer server;

	private StandIn() {
	}

	static Hexin start(String page) throws IOException {
		server();
		// The page extra names the page Hexin opens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Hexin.class).putExtra(Hexin.EXTRA_PAGE, page);
		return Robolectric.buildActivity(Hexin.class, intent).setup().get();
	}

	/** The stand-in server's address; the first call starts it and points the settings at it. */
	static String server() throws IOException {
		if (server == null) {
			// Port 0 takes any free port, which getPort reads back for the address; the stub files
			// are found under stubs/server in the working directory.
			server = new TradeServer(0, new File("stubs/server"));
			String base = "http://127.0.0.1:" + server.getPort();
			System.setProperty("trade_server", base);
			System.setProperty("jinhuijinrong_url", base + "/content/jinhuijinrong.html");
			System.setProperty("zixun_url", base + "/content/zixun.html");
			System.setProperty("zhangshang_url", base + "/content/zhangshang.html");
			System.setProperty("company_notice_url", base + "/content/company_notice.txt");
			System.setProperty("zhengu_url", base + "/content/zhengu.html");
			System.setProperty("zhengu_list_url", base + "/content/zhengu_list.html");
			System.setProperty("zt_analysis_url", base + "/content/zt_analysis.json");
			System.setProperty("banner_ad_parameter_url", base + "/content/banner_ad_parameter.json");
			System.setProperty("banner_ad_list_url", base + "/content/banner_ad_list.json");
			System.setProperty("news_toutiao_ad_url", base + "/adlist/news_toutiao_ads.json");
			System.setProperty("news_toutiao_url", base + "/content/news_toutiao.json");
			System.setProperty("op_logo_url", base + "/adlist/op_logo.json");
			System.setProperty("statistics_url", base + "/stat");
		}
		return System.getProperty("trade_server");
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// One hundred rounds of 50 ms make the five seconds.
		for (int i = 0; i < 100; i++) {
			// Idling before each check delivers results that background work has posted to the
			// main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The sleep gives threads off the main looper time to progress.
			Thread.sleep(50);
		}
		return false;
	}
}
