/*
 * Watches the fund code field on an LOFjjsh page and sends one query when the code reaches six
 * characters. A flag on the page is re-armed whenever the text is shorter than six and cleared
 * when the query goes out. Every change that sends no query clears the name, amount and available
 * fields.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

public class LofSixDigitTextWatcher implements TextWatcher {

    final LOFjjsh page;

    public LofSixDigitTextWatcher(LOFjjsh page) {
        this.page = page;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no text to read, nothing changes, not even the fields.
        if (LOFjjsh.getCodeEdit(page).getText() == null) {
            return;
        }
        String jjdm = LOFjjsh.getCodeEdit(page).getText().toString();
        // Re-arms the query, so deleting a character and retyping it queries again.
        if (jjdm.length() < 6) {
            LOFjjsh.setQueryEnabled(page, true);
        }
        // For example, typing "12345" arms the flag, and the sixth character sends one query and
        // clears the flag. A later edit that keeps six characters, or one that goes past six,
        // falls to the else branch and clears the fields.
        if (jjdm.length() == 6 && LOFjjsh.isQueryEnabled(page)) {
            LOFjjsh.setQueryEnabled(page, false);
            // The parameters are one control, id 2102, whose value is the code, with
            // newline-separated entries.
            String params = "ctrlcount=1" + "\n" + "ctrlid_0=2102" + "\n" + "ctrlvalue_0=" + jjdm;
            // The keyboard is hidden before the request is sent.
            LOFjjsh.hideSoftKeyboard(page);
            AppCore.request(2633, 22229, LOFjjsh.getInstanceId(page), params);
        } else {
            LOFjjsh.getNameText(page).setText("");
            LOFjjsh.getAmountEdit(page).setText("");
            LOFjjsh.getAvailableText(page).setText("");
        }
    }
}
