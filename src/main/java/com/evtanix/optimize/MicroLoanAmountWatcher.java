/*
 * Empties the micro loan amount field whenever its whole text is exactly "0" or "0.00", so a zero
 * amount shows as a blank field.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.microloan.MicroLoan;

public class MicroLoanAmountWatcher implements TextWatcher {

    final MicroLoan loan;

    public MicroLoanAmountWatcher(MicroLoan loan) {
        this.loan = loan;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (MicroLoan.getAmountEdit(loan).getText().toString().equals("0.00") || MicroLoan.getAmountEdit(loan).getText().toString().equals("0")) {
            // This setText fires afterTextChanged again with "", which matches neither value, so
            // the watcher stops after one extra round.
            MicroLoan.getAmountEdit(loan).setText("");
        }
    }
}
