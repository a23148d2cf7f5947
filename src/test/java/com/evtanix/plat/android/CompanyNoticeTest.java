package com.evtanix.plat.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evtanix.android.component.CompanyNoticeContent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompanyNoticeTest {

	private Hexin hexin;
	private CompanyNoticeContent page;

	private void open() throws Exception {
		hexin = StandIn.start("page_company_notice");
		page = (CompanyNoticeContent) hexin.findViewById(R.id.notice_title).getParent();
		assertTrue(StandIn.waitFor(() -> text(R.id.notice_title).length() > 0));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void openNotice(String name) {
		// The address is the trade_server system property, plus "/content/", plus the file name.
		// It is passed as runtime parameter 19.
		page.parseRuntimeParam(new RuntimeParam(19, System.getProperty("trade_server") + "/content/" + name));
		page.onForeground();
	}

	@Test
	public void textNoticeOfTheSettingsShows() throws Exception {
		open();
		assertEquals("关于调整交易系统维护时间的公告", text(R.id.notice_title));
		assertTrue(text(R.id.notice_content).contains("交易系统升级维护"));
	}

	@Test
	public void pdfNoticeIsDownloadedAndOpenedOnce() throws Exception {
		open();
		openNotice("company_notice.pdf");
		String opened = hexin.getString(R.string.company_notice_opened);
		assertTrue(StandIn.waitFor(() -> text(R.id.notice_status).equals(opened)));
		// The download is stored under the same name in the app's files directory and must match
		// the stub server's copy byte for byte.
		File file = new File(hexin.getFilesDir(), "company_notice.pdf");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/content/company_notice.pdf").toPath()), Files.readAllBytes(file.toPath()));
		// Opening the file is a VIEW intent of type application/pdf pointing at the local file's
		// path.
		Intent view = shadowOf(hexin).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(file.getAbsolutePath(), view.getData().getPath());
		// Done (state 3): coming back loads nothing again.
		page.onForeground();
		assertEquals(opened, text(R.id.notice_status));
	}

	@Test
	public void failedDownloadSaysSoAndIsRetriedOnReturn() throws Exception {
		open();
		openNotice("missing.pdf");
		String failed = hexin.getString(R.string.company_notice_failed);
		assertTrue(StandIn.waitFor(() -> text(R.id.notice_status).equals(failed)));
		// A failed download also raises a toast, besides setting the status text.
		assertEquals(hexin.getString(R.string.company_notice_download_failed), ShadowToast.getTextOfLatestToast());
		page.onForeground();
		// Coming back after a failure starts the download again, so the status returns to loading
		// at once.
		assertEquals(hexin.getString(R.string.company_notice_loading), text(R.id.notice_status));
		// The retry fails too; its toast must show before the next test starts.
		assertTrue(StandIn.waitFor(() -> text(R.id.notice_status).equals(failed)));
	}
}
