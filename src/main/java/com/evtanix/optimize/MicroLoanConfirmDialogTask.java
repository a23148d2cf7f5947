/*
 * Runnable that shows the loan confirmation dialog. If rates, cycles and products are all present,
 * it inflates the layout, fills in the amount and the chosen cycle and rate, binds the product
 * list, and wires OK and cancel. If any of the three is missing, it shows an error message dialog
 * instead.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class MicroLoanConfirmDialogTask implements Runnable {

    final MicroLoan loan;

    public MicroLoanConfirmDialogTask(MicroLoan loan) {
        this.loan = loan;
    }

    @Override
    public void run() {
        // A single null array is enough to show the error in place of the confirmation.
        if (MicroLoan.getRates(loan) == null || MicroLoan.getCycles(loan) == null || MicroLoan.getProducts(loan) == null) {
            loan.showRetMsgDialog("当前页面数据有误!", null);
        } else {
            LayoutInflater inflater = LayoutInflater.from(loan.getContext());
            View view = inflater.inflate(R.layout.component_microloan_okey, null);
            // The cycle and rate below are read at the same selected index, so both arrays need an
            // entry at that index or the lookup throws.
            Dialog dialog = DialogFactory.createViewDialog(loan.getContext(),
                    "借款确认", view, "取消", "确认");
            ((TextView) view.findViewById(R.id.loan_jkje)).setText("借款金额: " + MicroLoan.getAmountEdit(loan).getText().toString());
            ((TextView) view.findViewById(R.id.loan_jkzq)).setText("借款周期/利率: " + MicroLoan.getCycles(loan)[MicroLoan.getSelectedIndex(loan)] + "/" + MicroLoan.getRates(loan)[MicroLoan.getSelectedIndex(loan)]);

            ListView productList = (ListView) view.findViewById(R.id.loan_product_list);
            // The product list is optional in the layout; without it, the dialog shows no products
            // and no touch handling is added.
            if (productList != null) {
                productList.setAdapter(MicroLoan.getProductAdapter(loan));
                // Lets the list scroll inside the dialog's outer ScrollView.
                productList.setOnTouchListener(new MicroLoanTouchListener(this, dialog));
            }

            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new MicroLoanOkListener(this, dialog));
            ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new MicroLoanCancelListener(this, dialog));
            // The dialog is shown only after both buttons are wired.
            dialog.show();
        }
    }
}
