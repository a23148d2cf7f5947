package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.math.BigDecimal;

/**
 * On each selection in the loan term picker, stores the selected index and recomputes the
 * repayment total and the expected interest from the amount, rate and cycle at that index. It then
 * takes a new limit from the limits array. When the config flag is 0, the position is first mapped
 * through transferIndex; otherwise the page is reset and the raw position is kept.
 */
public class MicroLoanItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final MicroLoan loan;

    public MicroLoanItemSelectedListener(MicroLoan loan) {
        this.loan = loan;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The flag defaults to 0 when it is not configured, which takes the transferIndex path.
        if (AppCore.getConfigStore().getInt("microloan_has_fund_use", 0) == 0) {
            MicroLoan.setSelectedIndex(loan, loan.transferIndex(position));
        } else {
            // The reset runs before the index is stored, so it cannot undo the new selection.
            loan.resetPage();
            MicroLoan.setSelectedIndex(loan, position);
        }
        double loanAmount; // 贷款金额
        loanAmount = 0;
        if (!MicroLoan.getAmountEdit(loan).getText().toString().trim().equals("")) {
            // A blank amount leaves 0, so both results show 0.00; text that is not a number throws
            // NumberFormatException.
            loanAmount = Double.parseDouble(MicroLoan.getAmountEdit(loan).getText().toString().trim());
        }
        // 还款总额=贷款本金+利息
        BigDecimal zgjk = BigDecimal.valueOf(Double.parseDouble(MicroLoan.getRates(loan)[MicroLoan.getSelectedIndex(loan)].substring(0, MicroLoan.getRates(loan)[MicroLoan.getSelectedIndex(loan)].length() - 1)) * loanAmount * Integer.parseInt(MicroLoan.getCycles(loan)[MicroLoan.getSelectedIndex(loan)]) / 36000.0 + loanAmount);
        // For example, amount 10000, a rate text that parses to 7.2 after its last character is
        // dropped, and cycle 30 give 7.2*10000*30/36000 = 60 of interest, so 10060.00 is shown.
        // Rounding is half up to two places.
        MicroLoan.getRepayText(loan).setText(loan.getContext().getString(R.string.micro_loan_hkje_colon) + zgjk.setScale(2, BigDecimal.ROUND_HALF_UP));
        // 预计利息=金额*年利率*天数/36000
        BigDecimal yjlx = BigDecimal.valueOf(loanAmount * Double.parseDouble(MicroLoan.getRates(loan)[MicroLoan.getSelectedIndex(loan)].substring(0, MicroLoan.getRates(loan)[MicroLoan.getSelectedIndex(loan)].length() - 1)) * Integer.parseInt(MicroLoan.getCycles(loan)[MicroLoan.getSelectedIndex(loan)]) / 36000.0);
        // Interest and total are each rounded on their own, so the shown interest plus the amount
        // can differ from the shown total by one cent.
        MicroLoan.getInterestText(loan).setText("预计利息:" + yjlx.setScale(2, BigDecimal.ROUND_HALF_UP));

        // Limits are indexed by the raw position, not by the stored index. The update is skipped
        // when the array is null or too short.
        if (MicroLoan.getLimits(loan) != null && position < MicroLoan.getLimits(loan).length) {
            MicroLoan.setLimit(loan, MicroLoan.getLimits(loan)[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
