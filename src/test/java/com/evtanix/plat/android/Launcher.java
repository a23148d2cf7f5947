package com.evtanix.plat.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's start command: mvn -q test -Dtest=Launcher -Dpage=LAYOUT starts the stand-in
 * server, starts Hexin on the page and prints what the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Hexin hexin = StandIn.start(System.getProperty("page", "page_stock_option_auth"));
		// The system's part: start the service Hexin asks for; -Dpush='{..}' first queues a push.
		if (System.getProperty("push") != null) {
			HttpURLConnection queue = (HttpURLConnection) new URL(System.getProperty("trade_server") + "/push").openConnection();
			queue.setDoOutput(true);
			queue.getOutputStream().write(System.getProperty("push").getBytes(StandardCharsets.UTF_8));
			queue.getInputStream().close();
		}
		Robolectric.buildService(CommunicationService.class, shadowOf(hexin).getNextStartedService()).create();
		StandIn.waitFor(() -> false);
		print(hexin.findViewById(android.R.id.content));
		if (ShadowDialog.getLatestDialog() != null) {
			System.out.println("[dialog]");
			print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		}
	}

	private static void print(View view) throws IOException {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
			// Robolectric's web view renders nothing: the launcher reads the loaded address itself.
			String html = data != null ? data.data : web.getLastLoadedUrl() + " " + new String(new URL(web.getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("[web] " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			// An image prints as its size and the colour of its first pixel (the images here are of one colour).
			Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			System.out.println("[ImageView] " + image.getWidth() + "x" + image.getHeight() + String.format(" #%06x", image.getPixel(0, 0) & 0xffffff));
		} else if (view instanceof TextView) {
			System.out.println("[" + view.getClass().getSimpleName() + (view.isEnabled() ? "" : ", disabled") + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
