package com.evtanix.android.weituo.component.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.optimize.MicroLoanAmountWatcher;
import com.evtanix.optimize.MicroLoanConfirmDialogTask;
import com.evtanix.optimize.MicroLoanItemSelectedListener;
import com.evtanix.optimize.TextResponse;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.ArrayList;

/**
 * 小额贷款: the terms (cycle in days, annual rate, limit) and the products come from the server;
 * choosing a term shows the repayment and the interest for the amount; 借款 confirms and sends the
 * loan request. With microloan_has_fund_use at 0 the terms that need a fund use are not offered,
 * so a selector position is mapped to its term through transferIndex.
 */
public class MicroLoan extends MRelativeLayout implements View.OnClickListener {

	private static final int PAGE_TERMS = 22160;
	private static final int PAGE_LOAN = 22161;
	private static final int CTRL_RATES = 36801;
	private static final int CTRL_CYCLES = 36802;
	private static final int CTRL_LIMITS = 36803;
	private static final int CTRL_FUND_USE = 36804;
	private static final int CTRL_PRODUCTS = 36805;
	private static final int CTRL_AMOUNT = 36806;
	private static final int CTRL_CYCLE = 36807;

	private EditText amountEdit;
	private Spinner termSpinner;
	private TextView repayText;
	private TextView interestText;
	private ListView productList;
	private Button loanButton;

	/** Rates ("7.2%") and cycles (days) of the server's terms, in its order. */
	private String[] rates;
	private String[] cycles;
	private String[] products;
	/** The limit and the term index of each selector entry. */
	private String[] limits;
	private int[] termIndex;
	private int selectedIndex;
	private ArrayAdapter productAdapter;

	public MicroLoan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initRequest() {
		FRAME_ID = 3700;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		amountEdit = (EditText) findViewById(R.id.microloan_amount);
		termSpinner = (Spinner) findViewById(R.id.microloan_term);
		repayText = (TextView) findViewById(R.id.microloan_hkje);
		interestText = (TextView) findViewById(R.id.microloan_yjlx);
		productList = (ListView) findViewById(R.id.microloan_products);
		loanButton = (Button) findViewById(R.id.microloan_submit);
		amountEdit.addTextChangedListener(new MicroLoanAmountWatcher(this));
		termSpinner.setOnItemSelectedListener(new MicroLoanItemSelectedListener(this));
		loanButton.setOnClickListener(this);
	}

	public void request() {
		AppCore.request(FRAME_ID, PAGE_TERMS, getInstanceId(), "");
	}

	public void onClick(View v) {
		post(new MicroLoanConfirmDialogTask(this));
	}

	public void handleCtrlDataReply(CtrlDataReply reply) {
		rates = split(reply.getCtrlContent(CTRL_RATES));
		cycles = split(reply.getCtrlContent(CTRL_CYCLES));
		products = split(reply.getCtrlContent(CTRL_PRODUCTS));
		String[] termLimits = split(reply.getCtrlContent(CTRL_LIMITS));
		String[] fundUse = split(reply.getCtrlContent(CTRL_FUND_USE));
		if (rates == null || cycles == null || termLimits == null) {
			rates = null;
			return;
		}
		boolean hasFundUse = AppCore.getConfigStore().getInt("microloan_has_fund_use", 0) != 0;
		ArrayList entries = new ArrayList();
		for (int i = 0; i < cycles.length; i++) {
			if (hasFundUse || fundUse == null || !"1".equals(fundUse[i])) {
				entries.add(Integer.valueOf(i));
			}
		}
		String[] labels = new String[entries.size()];
		limits = new String[entries.size()];
		termIndex = new int[entries.size()];
		for (int i = 0; i < labels.length; i++) {
			termIndex[i] = ((Integer) entries.get(i)).intValue();
			limits[i] = termLimits[termIndex[i]];
			labels[i] = cycles[termIndex[i]] + "天 / " + rates[termIndex[i]];
		}
		termSpinner.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, labels));
		if (products != null) {
			productAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, products);
			productList.setAdapter(productAdapter);
		}
	}

	public boolean handleTextDataReply(TextResponse reply) {
		showRetMsgDialog(reply.getContent(), reply.getTitle());
		return true;
	}

	/** The term of the selector entry at the position. */
	public int transferIndex(int position) {
		return termIndex != null && position < termIndex.length ? termIndex[position] : position;
	}

	/** Clears the results and the limit before another term is taken. */
	public void resetPage() {
		repayText.setText("");
		interestText.setText("");
		setLimit(this, null);
	}

	/** Shows a message of the server or of the page; without a title it is a 提示. */
	public void showRetMsgDialog(String msg, String title) {
		new AlertDialog.Builder(getContext()).setTitle(title == null || title.length() == 0 ? getContext().getString(R.string.notice) : title)
				.setMessage(msg).setPositiveButton(R.string.button_ok, null).show();
	}

	/** Sends the loan of the amount for the selected term. */
	public void sendLoanRequest() {
		String params = "ctrlcount=2\r\nctrlid_0=" + CTRL_AMOUNT + "\r\nctrlvalue_0=" + amountEdit.getText().toString().trim()
				+ "\r\nctrlid_1=" + CTRL_CYCLE + "\r\nctrlvalue_1=" + cycles[selectedIndex];
		AppCore.request(FRAME_ID, PAGE_LOAN, getInstanceId(), params);
	}

	private static String[] split(String text) {
		return text == null || text.length() == 0 ? null : text.split("\\|");
	}

	public static EditText getAmountEdit(MicroLoan loan) {
		return loan.amountEdit;
	}

	public static String[] getRates(MicroLoan loan) {
		return loan.rates;
	}

	public static String[] getCycles(MicroLoan loan) {
		return loan.cycles;
	}

	public static String[] getProducts(MicroLoan loan) {
		return loan.products;
	}

	public static int getSelectedIndex(MicroLoan loan) {
		return loan.selectedIndex;
	}

	public static void setSelectedIndex(MicroLoan loan, int index) {
		loan.selectedIndex = index;
	}

	public static TextView getRepayText(MicroLoan loan) {
		return loan.repayText;
	}

	public static TextView getInterestText(MicroLoan loan) {
		return loan.interestText;
	}

	public static String[] getLimits(MicroLoan loan) {
		return loan.limits;
	}

	/** The limit of the chosen term, shown as the amount's hint. */
	public static void setLimit(MicroLoan loan, String limit) {
		loan.amountEdit.setHint(limit == null ? "" : loan.getContext().getString(R.string.micro_loan_limit_hint, limit));
	}

	public static ListAdapter getProductAdapter(MicroLoan loan) {
		return loan.productAdapter;
	}
}
