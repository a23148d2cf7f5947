/*
 * Dispatches messages for an LOFjjsh page by their what value. 3 and 4 hand text and table replies
 * to the page, and 6 toasts a login-first prompt for 4000 ms. 7 clears the code, amount, available
 * and name fields, and values with no case do nothing.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.weituo.component.lof.LOFjjsh;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class LofRedeemMessageHandler extends Handler {

    final LOFjjsh page;

    public LofRedeemMessageHandler(LOFjjsh page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                if (msg.obj instanceof TextResponse) {
                    // A null obj or one of another type is dropped without any reply handling.
                    LOFjjsh.handleTextReply(page, (TextResponse) msg.obj);
                }
                break;
            case 4:
                // As with text replies, only a TableReply object reaches the page.
                if (msg.obj instanceof TableReply) {
                    LOFjjsh.handleTableReply(page, (TableReply) msg.obj);
                }
                break;
            case 5:
                if (msg.obj instanceof ResourceResponse) {
                }
                break;
            case 6:
                ToastUtil.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                break;
            case 7:// 重置
                LOFjjsh.getCodeEdit(page).setText("");
                LOFjjsh.getAmountEdit(page).setText("");
                LOFjjsh.getAvailableText(page).setText("");
                LOFjjsh.getNameText(page).setText("");
                break;
            default:
                break;
        }
    }
}
