/*
 * Fetches a company notice on a worker thread when the page comes to the foreground, and reports
 * the outcome to a CompanyNoticeHandler as messages. The load sends message 1 with the parsed
 * title and content, 3 with download progress as a fraction, 2 once a PDF is saved, and 4 with a
 * failure text. The static methods that take a notice let code outside the class read and set its
 * fields. The call order matters: onFinishInflate creates the views, handler and file dir that the
 * other methods use, and parseRuntimeParam must run before onForeground because it fixes url,
 * fileName and the load state.
 */
package com.evtanix.android.component;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.CompanyNoticeHandler;
import com.evtanix.optimize.HttpHelper;
import com.evtanix.optimize.HttpResult;
import com.evtanix.optimize.NoticeData;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 公司公告: fetches the notice at the address of the page's action (or of the setting
 * company_notice_url). A text notice (its first line the title) is shown; a PDF notice is
 * downloaded into the page's file dir, with progress, and opened by a PDF reader.
 * Load states: 0 not loaded, 1 loading, 2 failed, 3 done; display states: 1 loading, 2 failed,
 * 3 handed to the reader. Coming back to a page whose notice failed loads it again.
 */
public class CompanyNoticeContent extends LinearLayout implements PageComponent {

    private TextView titleText;
    private TextView contentText;
    private TextView statusText;
    private CompanyNoticeHandler handler;
    private String url;
    private String fileDir;
    private String fileName;
    private NoticeData noticeData;
    /**
     * Only parseRuntimeParam, onForeground, showNotice and setLoadState change this in this class.
     * onForeground starts a fetch only from 0 or 2, so a load that is running or finished is not
     * started again.
     */
    private int loadState;

    public CompanyNoticeContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.notice_title);
        contentText = (TextView) findViewById(R.id.notice_content);
        statusText = (TextView) findViewById(R.id.notice_status);
        handler = new CompanyNoticeHandler(this);
        // PDFs are written here under the last path segment of the address, so two notices with
        // the same file name share one file.
        fileDir = getContext().getFilesDir().getAbsolutePath();
    }

    public void parseRuntimeParam(RuntimeParam param) {
        // A path ending in /notices/n1.pdf gives the fileName n1.pdf, which later decides whether
        // the notice is treated as a PDF.
        url = param != null && param.getValue() instanceof String ? (String) param.getValue()
                : AppCore.getConfigStore().getString("company_notice_url");
        fileName = Uri.parse(url).getLastPathSegment();
        // Resetting to 0 makes the next onForeground fetch again, even if an earlier notice was
        // already shown.
        loadState = 0;
    }

    public void onForeground() {
        if (loadState == 0 || loadState == 2) {
            // The state is set before the thread starts, so a second onForeground in between sees
            // 1 and starts no second fetch.
            loadState = 1;
            setDisplayState(this, 1);
            new Thread(new Runnable() {
                public void run() {
                    load(url);
                }
            }).start();
        }
    }

    /** Fetches the notice; runs on a worker thread and reports to the handler. */
    private void load(String address) {
        HttpResult result = HttpHelper.request(address, null, true);
        // A missing result and a non-200 status both end in message 4. The worker never touches
        // the views itself.
        if (result == null || result.code != 200) {
            handler.obtainMessage(4, getContext().getString(R.string.company_notice_download_failed)).sendToTarget();
            return;
        }
        try {
            // The kind of notice comes from the file name, not from the response, and the test
            // ignores case, so Notice.PDF is saved as a PDF.
            if (!fileName.toLowerCase().endsWith(".pdf")) {
                String text = result.readText();
                // The text is split at the first newline. For example, "Holiday\nClosed Monday"
                // gives the title "Holiday" and the content "Closed Monday". With no newline, the
                // whole text becomes the title and the content is empty.
                int end = text.indexOf('\n');
                handler.obtainMessage(1, end < 0 ? new NoticeData(text, "") : new NoticeData(text.substring(0, end).trim(), text.substring(end + 1).trim())).sendToTarget();
                return;
            }
            InputStream in = result.inputStream;
            FileOutputStream out = new FileOutputStream(new File(fileDir, fileName));
            try {
                byte[] buffer = new byte[4096];
                long done = 0;
                // The loop stops when read returns 0 or -1.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is reported only when the length is known. For example, 8192 of
                    // 16384 bytes sends 0.5, which setProgress shows as 50.
                    if (result.length > 0) {
                        handler.obtainMessage(3, Float.valueOf((float) done / result.length)).sendToTarget();
                    }
                }
            } finally {
                // Both streams are closed even when a write fails; the IOException then reaches
                // the catch below and is reported as message 4.
                out.close();
                in.close();
            }
            // This is sent only after the file is closed, so the whole file is on disk when the
            // reader is asked to open it.
            handler.sendEmptyMessage(2);
        } catch (IOException e) {
            handler.obtainMessage(4, getContext().getString(R.string.company_notice_download_failed)).sendToTarget();
        }
    }

    public void openPdfFile(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
        // The intent is started from the view's context, which may not be an Activity, hence the
        // new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app takes a PDF, the user gets a toast instead of a crash.
            ToastUtil.show(getContext(), getContext().getString(R.string.company_notice_no_reader));
        }
    }

    public static void showNotice(CompanyNoticeContent notice) {
        // The text views stay unchanged when no text notice was set, as in the PDF case.
        notice.loadState = 3;
        notice.statusText.setVisibility(View.GONE);
        if (notice.noticeData != null) {
            notice.titleText.setText(notice.noticeData.title);
            notice.contentText.setText(notice.noticeData.content);
        }
    }

    public static void setNoticeData(CompanyNoticeContent notice, NoticeData data) {
        notice.noticeData = data;
    }

    public static void setLoadState(CompanyNoticeContent notice, int state) {
        notice.loadState = state;
    }

    /** Shows the state in the status line. */
    public static void setDisplayState(CompanyNoticeContent notice, int state) {
        notice.statusText.setVisibility(View.VISIBLE);
        // Any state other than 1 or 2 shows the opened text.
        notice.statusText.setText(state == 1 ? R.string.company_notice_loading
                : state == 2 ? R.string.company_notice_failed : R.string.company_notice_opened);
    }

    public static void setProgress(CompanyNoticeContent notice, float progress) {
        // The fraction is scaled to a rounded percent, so 0.333 shows as 33.
        notice.statusText.setText(notice.getContext().getString(R.string.company_notice_progress, Integer.valueOf(Math.round(progress * 100))));
    }

    public static String getFileDir(CompanyNoticeContent notice) {
        return notice.fileDir;
    }

    public static String getFileName(CompanyNoticeContent notice) {
        return notice.fileName;
    }

    /**
     * The lifecycle hooks below do nothing; the page offers no title struct or menu and keeps the
     * bottom bar shown.
     */
    public void onPageFinishInflate() {
    }

    public void onBackground() {
    }

    public void onRemove() {
    }

    public void onActivity() {
    }

    public void lock() {
    }

    public void unlock() {
    }

    public TitleStruct getTitleStruct() {
        return null;
    }

    public boolean getBottomVisiable() {
        return true;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
