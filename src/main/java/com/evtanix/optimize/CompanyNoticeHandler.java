/*
 * Drives a notice component from messages posted to this handler, chosen by the message's what
 * value. 1 applies optional notice data and then shows the notice. 2 marks loading and display as
 * finished and opens the downloaded PDF. 3 pushes a Float progress value, and 4 optionally toasts
 * an error text and marks the failed state; any other what value is ignored.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.CompanyNoticeContent;

import java.io.File;

public class CompanyNoticeHandler extends Handler {

    final CompanyNoticeContent notice;

    public CompanyNoticeHandler(CompanyNoticeContent notice) {
        this.notice = notice;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (msg.obj instanceof NoticeData) {
                CompanyNoticeContent.setNoticeData(notice, (NoticeData) msg.obj);
            }
            CompanyNoticeContent.showNotice(notice);
        } else if (msg.what == 2) {
            CompanyNoticeContent.setLoadState(notice, 3);
            CompanyNoticeContent.setDisplayState(notice, 3);
            // The path joins the notice's directory and file name with the platform separator, so
            // both must already be set on the notice when a 2 arrives.
            notice.openPdfFile(CompanyNoticeContent.getFileDir(notice) + File.separator + CompanyNoticeContent.getFileName(notice));
        } else if (msg.what == 3) {
            // obj must be a non-null Float here, or the cast or unboxing throws.
            CompanyNoticeContent.setProgress(notice, ((Float) msg.obj).floatValue());
        } else if (msg.what == 4) {
            String message = (String) msg.obj;
            // A null text only skips the toast; the notice still moves to state 2 below.
            if (message != null) {
                ToastUtil.makeText(notice.getContext(), message, 2000, 4).show();
            }
            CompanyNoticeContent.setLoadState(notice, 2);
            CompanyNoticeContent.setDisplayState(notice, 2);
        }
    }

}
