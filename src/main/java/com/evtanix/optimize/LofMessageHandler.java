/*
 * Dispatches messages for an LOFjjrg page by their what value. 3 and 4 hand text and table replies
 * to the page, and 6 toasts a login-first prompt. 7 clears the code, amount, name and status
 * fields. 8 switches the labels, hint, button text and query and commit page ids to subscription
 * mode, shows the stored available amount and refreshes. 9 only re-shows the available amount, and
 * values with no case do nothing.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.weituo.component.lof.LOFjjrg;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class LofMessageHandler extends Handler {

    final LOFjjrg page;

    public LofMessageHandler(LOFjjrg page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // A null obj or one of another type is dropped without any reply handling.
                if (msg.obj instanceof TextResponse) {
                    LOFjjrg.handleTextReply(page, (TextResponse) msg.obj);
                }
                break;
            case 4:
                if (msg.obj instanceof TableReply) {
                    LOFjjrg.handleTableReply(page, (TableReply) msg.obj);
                }
                break;
            case 5:
                if (msg.obj instanceof ResourceResponse) {
                }
                break;
            case 6:
                // The toast stays up for 4000 ms.
                ToastUtil.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first), 4000, 1)
                        .show();
                break;
            case 7:// 重置
                LOFjjrg.getCodeEdit(page).setText("");
                LOFjjrg.getAmountEdit(page).setText("");
                LOFjjrg.getNameText(page).setText("");
                LOFjjrg.getStatusText(page).setText("");
                break;
            case 8:
                LOFjjrg.getAmountLabel(page).setText(R.string.cnjj_rengou_amount);
                LOFjjrg.getAmountEdit(page).setHint(R.string.cnjj_text_rengou_money);
                LOFjjrg.getSubmitButton(page).setText(R.string.cnjj_btn_rengou);
                LOFjjrg.getAvailableLabel(page).setText("可认购金额:");
                // Both ids are set before the refresh below, so the refresh and any later commit
                // use them. LofSubmitClickListener reads the commit id only at click time.
                LOFjjrg.setQueryPageId(page, 22227);
                LOFjjrg.setCommitPageId(page, 22239);
                // Shows the amount already held in the page's asset info before the refresh
                // fetches new data.
                LOFjjrg.getAvailableText(page).setText(LOFjjrg.getAssetInfo(page).available);
                LOFjjrg.refresh(page);
                break;
            case 9:
                // Re-reads the available amount from the page's asset info without sending any
                // request.
                LOFjjrg.getAvailableText(page).setText(LOFjjrg.getAssetInfo(page).available);
                break;
            default:
                break;
        }
    }
}
