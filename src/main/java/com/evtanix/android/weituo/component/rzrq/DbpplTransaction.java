package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.optimize.AmountTextWatcher;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.ConfirmCancelClickListener;
import com.evtanix.optimize.ConfirmOkClickListener;
import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.optimize.DownLimitWatcher;
import com.evtanix.optimize.HoldingListListener;
import com.evtanix.optimize.KeyboardInputItem;
import com.evtanix.optimize.PolicyPopupDismissListener;
import com.evtanix.optimize.PolicySelectListener;
import com.evtanix.optimize.PriceKeyboardListener;
import com.evtanix.optimize.PriceTextWatcher;
import com.evtanix.optimize.RequestHelper;
import com.evtanix.optimize.SearchLogAdapter;
import com.evtanix.optimize.SoftKeyboardManager;
import com.evtanix.optimize.StockCodeTextWatcher;
import com.evtanix.optimize.StockSearchAdapter;
import com.evtanix.optimize.StockWDMMSelectChangeListener;
import com.evtanix.optimize.Styleable;
import com.evtanix.optimize.TextResponse;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.TransactionHandler;
import com.evtanix.optimize.TransactionKeyActionListener;
import com.evtanix.optimize.TransactionKeyboardListener;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * One object serves as click listener, key listener for the price field, and item-click listener
 * for three lists: search log, holdings and code suggestions. It also receives a price tapped in
 * the five-level quote view.
 */
public class DbpplTransaction extends MRelativeLayout implements View.OnClickListener,
		View.OnKeyListener, AdapterView.OnItemClickListener, StockWDMMSelectChangeListener {

	/**
	 * These indices double as positions in policyNames and as the values stored in policyType.
	 */
	private static int FIXED_POLICY = 0;
	private static int RANGE_POLICY = 1;
	private static int DECREASE_POLICY = 2;

	/**
	 * MAX_AMOUNT caps the upper-limit field under every policy, and MIN_AMOUNT is its floor under
	 * the fixed and decrease policies.
	 */
	private static int MAX_AMOUNT = 1000000;
	private static int MIN_AMOUNT = 100;

	/**
	 * The default written into the lower-limit field and the smallest lower limit or step that
	 * validation accepts.
	 */
	private static int MIN_UNIT = 100;

	private LinearLayout stockListLayout;
	private LinearLayout stockSearchLayout;
	private RelativeLayout buyStockLayout;
	private ListView searchListView;

	private TextView stockNameText;

	private RelativeLayout priceLayout;
	private TextView priceAddButton;
	private TextView priceSubButton;
	private RelativeLayout upLimitLayout;
	private TextView limitDownText;
	private TextView limitUpText;
	private RelativeLayout limitLayout;
	private TextView couldBuyText;

	private TextView moneyCostTip;

	private RelativeLayout policyLayout;
	private TextView policyText;
	private ImageView policyArrow;
	private HexinSpinnerExpandView policySpinner;
	private RelativeLayout downLimitLayout;

	private ImageView refreshImage;
	private Button transactionButton;

	private AutoCompleteTextView stockCodeInput;
	private EditText priceInput;
	private TextView entrustTypeText;
	private EditText amountInput;
	private EditText upLimitEdit;
	private EditText downLimitEdit;
	private TextView downLimitText;
	/**
	 * Starts at 0, the fixed policy, until applyPolicy runs; it decides both which validation
	 * rules apply and which split buildEntrustList uses.
	 */
	private int policyType;
	private String[] policyNames = new String[] { "固定数量", "区间随机", "数量递减" };
	private StockSearchAdapter stockCodeAdapter;
	private StockWDMMView fiveBuySaleView;
	private RzrqWeituoRecord holdingList;
	private RequestHelper requestHelper;
	private TransactionHandler messageHandler;
	private PriceKeyboard priceKeyboard;
	private boolean priceKeyboardMode;
	private SearchLogAdapter searchLogAdapter;
	/**
	 * collapsedMargin and expandedMargin are the right margins of the code input area while the
	 * quote panel is hidden or shown.
	 */
	private int collapsedMargin;
	private int expandedMargin;
	/**
	 * Rebuilt on every successful submit; it holds the Integer lot sizes that the dialog
	 * summarises and reportTransaction sends.
	 */
	private ArrayList entrustList;
	/**
	 * minEntrust is recomputed only for the range and decrease policies; under the fixed policy it
	 * keeps its previous value and the dialog does not show it.
	 */
	private int minEntrust;
	private int maxEntrust;
	private PopupWindow policyPopup;
	/**
	 * Every price shown or stepped is formatted to two decimals, and the plus/minus buttons move
	 * the price by priceStep.
	 */
	private DecimalFormat priceFormat;
	private Double priceStep;
	private SoftKeyboardManager inputManager;
	private boolean priceLoaded;
	private HoldingListListener holdingListListener;
	/**
	 * buyMode sets the styling, the dialog labels and the side value sent; quotePageId is the page
	 * the quote request goes to.
	 */
	private boolean buyMode;
	private int quotePageId;
	/**
	 * Set true on the first onForeground, so onFinishInflate only binds views before that point
	 * and the styling and holdings request run once.
	 */
	private boolean initialized;

	/**
	 * Without attributes, buyMode stays false and quotePageId stays 0, so the page acts in sell
	 * mode.
	 */
	public DbpplTransaction(Context context) {
		super(context, null);
	}

	public DbpplTransaction(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArr = context.obtainStyledAttributes(attrs,
				Styleable.RzrqTransaction);
		// The transactionType attribute picks the side and defaults to 1. A value of 1 means buy
		// with quote page 1992, and 2 means sell with 1994. Any other value leaves sell mode with
		// page 0.
		int buySaleType = typedArr.getInt(R.styleable.RzrqTransaction_transactionType, 1);
		typedArr.recycle();
		if (buySaleType == 1) {
			buyMode = true;
			quotePageId = 1992;
		} else if (buySaleType == 2) {
			buyMode = false;
			quotePageId = 1994;
		}
		initialized = false;
	}

	@Override
	protected void onFinishInflate() {
		// Bails out once the page has come to the foreground, so views and helpers are never bound
		// twice.
		if(initialized) return;
		super.onFinishInflate();
		setFocusable(true);
		requestFocus();
		// Converts 4 scaled pixels to pixels and adds 1 before truncating; for example,
		// scaledDensity 2.0 gives 9.
		collapsedMargin = (int) (getResources().getDisplayMetrics().scaledDensity * 4.0f
				+ 1.0f);
		expandedMargin = getResources().getDimensionPixelSize(
				R.dimen.weituo_transaction_input_margin_right);

		fiveBuySaleView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		// Registering here is what routes a price tapped in the quote view to notifySelectPrice.
		fiveBuySaleView.addStockWDMMSelectChangeListner(this);

		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		stockCodeInput.setOnItemClickListener(this);
		stockCodeInput.addTextChangedListener(new StockCodeTextWatcher(this));
		stockNameText = (TextView) findViewById(R.id.stockname);

		priceLayout = (RelativeLayout) findViewById(R.id.content_price);
		entrustTypeText = (TextView) findViewById(R.id.tv_show_wt_type);
		priceInput = (EditText) findViewById(R.id.stockprice);
		priceInput.setOnKeyListener(this);
		priceInput.addTextChangedListener(new PriceTextWatcher(this));
		
		priceAddButton = (TextView) findViewById(R.id.tv_price_add);
		priceAddButton.setOnClickListener(this);
		priceSubButton = (TextView) findViewById(R.id.tv_price_sub);
		priceSubButton.setOnClickListener(this);
		
		limitDownText = (TextView) findViewById(R.id.dietingprice);
		limitUpText = (TextView) findViewById(R.id.zhangtingprice);
		limitLayout = (RelativeLayout) findViewById(R.id.zhangdie_layout);
		
		amountInput = (EditText) findViewById(R.id.stockamount);
		couldBuyText = (TextView) findViewById(R.id.couldbuy);
		moneyCostTip = (TextView) findViewById(R.id.tv_money_cost_tip);
		amountInput.addTextChangedListener(new AmountTextWatcher(this));

		policyLayout = (RelativeLayout) findViewById(R.id.policy_layout);
		policyLayout.setOnClickListener(this);
		policyArrow = (ImageView) findViewById(R.id.policy_arrow_image);
		policyText = (TextView) findViewById(R.id.policy_tv);

		upLimitLayout = (RelativeLayout) findViewById(R.id.up_limit);
		upLimitEdit = (EditText) findViewById(R.id.up_limit_edit);
		downLimitLayout = (RelativeLayout) findViewById(R.id.down_limit);
		downLimitText = (TextView) findViewById(R.id.down_limit_tv);
		downLimitEdit = (EditText) findViewById(R.id.down_limit_edit);

		transactionButton = (Button) findViewById(R.id.btn_transaction);
		transactionButton.setOnClickListener(this);

		refreshImage = (ImageView) findViewById(R.id.iv_refresh);
		refreshImage.setClickable(true);
		refreshImage.setOnClickListener(this);

		// Both setup calls read fields bound above, namely the code, amount, limit and price
		// inputs, so they must stay after those findViewById calls.
		setupInputManager();
		setupStockList();

		holdingList = (RzrqWeituoRecord) findViewById(R.id.chicang_stock_list);
		// Taps on holdings rows come to onItemClick, which tells them apart by comparing the
		// parent with holdingList.listview.
		holdingList.listview.setOnItemClickListener(this);

		// The handler and helpers are created last; onClick and handleTextDataReply both post
		// message 1 through messageHandler.
		priceFormat = new DecimalFormat("#0.00");
		priceStep = 0.01;
		requestHelper = new RequestHelper();
		messageHandler = new TransactionHandler(this);
		entrustList = new ArrayList();
		holdingListListener = new HoldingListListener(this);
	}

	/**
	 * Registers the code field as type 0 and the amount and two limit fields as type 3 with the
	 * soft keyboard manager. The price field is bound to its own PriceKeyboard instead.
	 */
	private void setupInputManager() {
		inputManager = new SoftKeyboardManager(getContext());
		KeyboardInputItem codeInput = new KeyboardInputItem(
				stockCodeInput, 0);
		inputManager.addInputItem(codeInput);
		KeyboardInputItem amountView = new KeyboardInputItem(
				amountInput, 3);
		inputManager.addInputItem(amountView);

		KeyboardInputItem upValueInput = new KeyboardInputItem(upLimitEdit,
				3);
		inputManager.addInputItem(upValueInput);
		KeyboardInputItem downValueInput = new KeyboardInputItem(downLimitEdit,3);
		inputManager.addInputItem(downValueInput);
		
		inputManager.addKeyboardListener(new TransactionKeyboardListener(this));
		inputManager.addKeyActionListener(new TransactionKeyActionListener(this));
		priceKeyboard = (PriceKeyboard) findViewById(R.id.kbPrice);
		priceKeyboard.setBindView(priceInput);
		priceKeyboard.hideSoftKeyboard();
		priceKeyboard.setkeyboardListener(new PriceKeyboardListener(this));

		// Stays false until a listener calls setPriceKeyboardMode. The mode decides whether a
		// decision code or a typed price is sent, and how the dialog shows the price.
		priceKeyboardMode = false;
	}

	/**
	 * When the code field's IME action id is 7 and there is at least one suggestion, takes the
	 * first suggestion's code. Search mode is left before the text is set.
	 */
	public void handleOnImeActionEvent() {
		if (stockCodeInput.getImeActionId() == 7) {
			if (stockCodeAdapter.getCount() > 0) {
				String code = stockCodeAdapter.getStockCode(0);
				exitSearchMode();
				stockCodeInput.setText(code);
			}
		}
	}

	/**
	 * The search-log list starts hidden behind the stock panel. The code suggestion adapter starts
	 * with no cursor and with querying turned off.
	 */
	private void setupStockList() {
		stockListLayout = (LinearLayout) findViewById(R.id.stock_list);
		stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
		buyStockLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);

		searchListView = (ListView) findViewById(R.id.listView);
		searchListView.setOnItemClickListener(this);
		Cursor searchLogCursor = getSearchLogCursor();
		searchLogAdapter = new SearchLogAdapter(getContext(),
				searchLogCursor);
		searchListView.setAdapter(searchLogAdapter);
		stockSearchLayout.setVisibility(View.GONE);

		stockCodeAdapter = new StockSearchAdapter(getContext(), null, true);
		stockCodeAdapter.setQueryEnabled(false);
		stockCodeInput.setAdapter(stockCodeAdapter);
	}

	private Cursor getSearchLogCursor() {
		// Passes 10 to the search-log query; the adapter owns this cursor until onRemove swaps it
		// out.
		return AppCore.querySearchLog(10);
	}

	@Override
	public void onForeground() {
		// Runs on every foreground, so the page always comes back with the stock panel rather than
		// the search list.
		exitSearchMode();
		if(!initialized){
			applyModeStyle();
			holdingList._request();
			initialized = true;
		}
	}

	/**
	 * Switches drawables and hints between buy and sell variants. Only the sell branch replaces
	 * the submit button text; in buy mode the layout's own text stays.
	 */
	private void applyModeStyle() {
		if (buyMode) {
			priceAddButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_buy_plus_bg));
			priceSubButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_buy_minus_bg));
			stockCodeInput.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_buy_bg));
			priceLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_buy_bg));
			amountInput.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_buy_bg));
			policyLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_buy_bg));
			upLimitLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_buy_bg_below));
			downLimitLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_buy_bg_below));
			transactionButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_btn_buy_bg));
			priceInput.setHint(getResources().getString(
					R.string.dbp_pl_stock_price_buy_hint));
			amountInput.setHint(getResources().getString(
					R.string.dbp_pl_stock_amount_buy_hint));
		} else {
			priceAddButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_sale_plus_bg));
			priceSubButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_sale_minus_bg));
			stockCodeInput.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_sale_bg));
			priceLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_sale_bg));
			amountInput.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_sale_bg));
			policyLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_sale_bg));
			upLimitLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_sale_bg_below));
			downLimitLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_input_sale_bg_below));
			transactionButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiaoyi_btn_sale_bg));
			priceInput.setHint(getResources().getString(
					R.string.dbp_pl_stock_price_sale_hint));
			amountInput.setHint(getResources().getString(
					R.string.dbp_pl_stock_amount_sale_hint));
			transactionButton.setText("卖出");
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.policy_layout) {
			inputManager.hideKeyboard();
			priceKeyboard.hideSoftKeyboard();
			showPolicyPopup();
		} else if (viewId == R.id.btn_transaction) {
			// The button is disabled only while validateEntrust runs. That call ends once the
			// confirm dialog is shown, so the button is enabled again while the dialog is still
			// open.
			transactionButton.setClickable(false);
			inputManager.hideKeyboard();
			priceKeyboard.hideSoftKeyboard();
			moneyCostTip.setVisibility(View.INVISIBLE);
			validateEntrust();
			transactionButton.setClickable(true);
		} else if (viewId == R.id.iv_refresh) {
			// Refresh only acts when the code field holds exactly 6 characters. It posts message 1
			// and re-requests the holdings list.
			if (this.stockCodeInput.getText().toString().length() == 6) {
				refreshImage.setClickable(false);
				messageHandler.sendEmptyMessage(1);
				holdingList.request();
				refreshImage.setClickable(true);
			}
		} else if (viewId == R.id.tv_price_add) {
			// Adds one cent and reformats, so "10.00" becomes "10.01". An empty or non-numeric
			// price is left unchanged.
			String price = priceInput.getText().toString();
			if (price.length() > 0) {
				try {
					double priceValue = Double.parseDouble(price);
					priceValue += priceStep;
					priceInput.setText(priceFormat.format(priceValue));
				} catch (NumberFormatException e) {
				}
			}
		} else if (viewId == R.id.tv_price_sub) {
			String price = priceInput.getText().toString();
			if (price.length() > 0) {
				try {
					double priceValue = Double.parseDouble(price);
					priceValue -= priceStep;
					// The price is clamped at zero, so "0.00" minus 0.01 stays "0.00".
					if (priceValue < 0) {
						priceValue = 0;
					}
					priceInput.setText(priceFormat.format(priceValue));
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Builds a new spinner and a new popup on each tap, anchored to the policy row and shifted up
	 * by the top margin. The dismiss listener is attached after the popup is shown.
	 */
	private void showPolicyPopup() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		policySpinner = (HexinSpinnerExpandView) layoutInflater
				.inflate(R.layout.component_weituo_login_yyb_list, null);
		policySpinner.setAdapter(getContext(), policyNames, 0,
				new PolicySelectListener(this));
		policyPopup = new PopupWindow(policyLayout);
		float horiOffset = getResources().getDimension(
				R.dimen.weituo_login_popwindow_margin_left);
		float vertOffset = getResources().getDimension(
				R.dimen.weituo_login_popwindow_margin_top);
		// The popup is widened by the margin on both sides and shifted left by one margin, so it
		// overhangs the policy row equally on each side.
		policyPopup.setWidth(policyLayout.getWidth() + (int) (2.0F * horiOffset));
		policyPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		policyPopup
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		policyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		policyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		policyPopup.setOutsideTouchable(true);
		policyPopup.setFocusable(true);
		policyPopup.setContentView(policySpinner);
		policyPopup.showAsDropDown(policyLayout, -(int) horiOffset,
				-(int) vertOffset);
		policyPopup.setOnDismissListener(new PolicyPopupDismissListener(this));
	}

	/**
	 * Every policy change overwrites both limit fields with 1000000 and 100, so earlier edits are
	 * discarded. The fixed policy hides the lower row. The range and decrease policies show it
	 * with different captions; under the decrease policy, buildEntrustList uses it as the step.
	 */
	private void applyPolicy(int policyIdx) {
		policyType = policyIdx;
		policyText.setText(policyNames[policyIdx]);
		upLimitEdit.setText("" + MAX_AMOUNT);
		downLimitEdit.setText("" + MIN_UNIT);
		if (policyIdx == FIXED_POLICY) {
			downLimitLayout.setVisibility(View.GONE);
		} else if (policyIdx == RANGE_POLICY) {
			downLimitLayout.setVisibility(View.VISIBLE);
			downLimitText.setText(getResources().getString(
					R.string.dbp_pl_per_down_tip1));
		} else {
			downLimitLayout.setVisibility(View.VISIBLE);
			downLimitText.setText(getResources().getString(
					R.string.dbp_pl_per_down_tip2));
		}
	}

	/**
	 * Checks run in order and the first failure wins: code length, price present, amount present,
	 * amount numeric, amount nonzero, then the rules for the current policy. Only when all pass is
	 * the lot list built.
	 */
	private void validateEntrust() {
		String errorStr = null;
		int amountInt = 0;
		if (this.stockCodeInput.getText().length() < 5) {
			errorStr = getResources().getString(
					R.string.dbp_pl_stock_code_error_tip);
		} else if (priceInput.getText().length() < 1) {
			errorStr = getResources().getString(
					R.string.dbp_pl_stock_price_error_tip);
		} else {
			String amount = amountInput.getText().toString();
			if (amount.length() < 1) {
				errorStr = getResources().getString(
						R.string.dbp_pl_stock_amount_error_tip1);
			} else {
				try {
					amountInt = Integer.parseInt(amount);
				} catch (NumberFormatException e) {
					errorStr = getResources().getString(
							R.string.dbp_pl_stock_amount_error_tip4);
				}
				if (errorStr == null && amountInt == 0) {
					errorStr = getResources().getString(
							R.string.dbp_pl_stock_amount_error_tip5);
				}

			}
		}

		if (errorStr == null) {
			// A cleared limit counts as 0, which the rules below refuse.
			int upLimitInt = DownLimitWatcher.toInt(upLimitEdit.getText());
			int downLimitInt = DownLimitWatcher.toInt(downLimitEdit.getText());
			// Under the fixed policy the upper limit is the lot size and must lie in [100,
			// 1000000]; the lower field is not checked.
			if (policyType == FIXED_POLICY) {
				if (upLimitInt < MIN_AMOUNT || upLimitInt > MAX_AMOUNT) {
					errorStr = String.format(
							getResources().getString(
									R.string.dbp_pl_transaction_error_tip1),
							MIN_AMOUNT);
				}
			} else if (policyType == RANGE_POLICY) {
				// Under the range policy, for example, an upper limit of 500 with a lower limit of
				// 1000 fails the first test, and the message is formatted with 1000. The amount
				// must also reach the lower limit.
				if (upLimitInt < downLimitInt || upLimitInt > MAX_AMOUNT) {
					errorStr = String.format(
							getResources().getString(
									R.string.dbp_pl_transaction_error_tip1),
							downLimitInt);
				} else if (downLimitInt < MIN_UNIT) {
					errorStr = getResources().getString(
							R.string.dbp_pl_transaction_error_tip2);
				} else if (amountInt < downLimitInt) {
					errorStr = getResources().getString(
							R.string.dbp_pl_transaction_error_tip3);
				}
			} else if (policyType == DECREASE_POLICY) {
				// Under the decrease policy the upper limit is the first lot and the lower field
				// is the step, which must be at least 100.
				if (upLimitInt < MIN_AMOUNT || upLimitInt > MAX_AMOUNT) {
					errorStr = String.format(
							getResources().getString(
									R.string.dbp_pl_transaction_error_tip1),
							MIN_AMOUNT);
				} else if (downLimitInt < MIN_UNIT) {
					errorStr = getResources().getString(
							R.string.dbp_pl_transaction_error_tip4);
				}
			}
		}

		if (errorStr != null) {
			ToastUtil.show(getContext(), errorStr);
		} else {
			buildEntrustList();
		}
	}

	/**
	 * Parses the fields again after validation and rebuilds entrustList from scratch. It then sets
	 * maxEntrust, and minEntrust except under the fixed policy, before opening the dialog.
	 */
	private void buildEntrustList() {
		int amount = Integer.parseInt(amountInput.getText().toString());
		int upLimitInt = Integer.parseInt(upLimitEdit.getText().toString());
		int downLimitInt = Integer.parseInt(downLimitEdit.getText()
				.toString());
		entrustList.clear();
		// Fixed split, for example: amount 2500 with lot 1000 gives [1000, 1000, 500], and 800
		// gives [800]. An amount equal to the lot gives a single full lot, [1000].
		if (policyType == FIXED_POLICY) {
			if (amount < upLimitInt) {
				entrustList.add(Integer.valueOf(amount));
			} else {
				int entrustCount = amount / upLimitInt;
				for (int i = entrustCount; i > 0; i--) {
					entrustList.add(Integer.valueOf(upLimitInt));
				}
				if (amount % upLimitInt != 0) {
					entrustList.add(Integer.valueOf(amount % upLimitInt));
				}
			}
			// Under the fixed policy the first lot is always the largest, so it is used as the
			// per-lot base.
			maxEntrust = ((Integer) entrustList.get(0)).intValue();
		} else if (policyType == RANGE_POLICY) {
			// The generator is seeded with the current time in milliseconds, so each submit gives
			// a different split.
			Random random = new Random(new Date().getTime());
			int policyRange = upLimitInt - downLimitInt;
			// split into random lots between the two limits, rounded down to a multiple of 100
			while (amount > upLimitInt) {
				double policyOffset = random.nextDouble();
				double randomRange = policyOffset * policyRange;
				int randomInt = (int) randomRange + downLimitInt;
				randomInt = randomInt / 100 * 100;
				entrustList.add(Integer.valueOf(randomInt));
				amount -= randomInt;
			}
			entrustList.add(Integer.valueOf(amount));
			maxEntrust = ((Integer) entrustList.get(0)).intValue();
			minEntrust = ((Integer) entrustList.get(0)).intValue();
			// Scans the list for its extremes, because the final remainder can be smaller or
			// larger than the random lots.
			for (int i = 1; i < entrustList.size(); i++) {
				if (((Integer) entrustList.get(i)).intValue() > maxEntrust) {
					maxEntrust = ((Integer) entrustList.get(i)).intValue();
				}
				if (((Integer) entrustList.get(i)).intValue() < minEntrust) {
					minEntrust = ((Integer) entrustList.get(i)).intValue();
				}
			}
		} else if (policyType == DECREASE_POLICY) {
			// Decrease trace with amount 1000, start 500 and step 200: lots 500 and 300 are taken,
			// the start falls to 100 and the loop stops. The remaining 200 becomes two lots of
			// 100, giving [500, 300, 100, 100]. With amount 700, start 500 and step 100, the
			// second pass overshoots, so the leftover 200 is added and the result is [500, 200].
			if (amount >= upLimitInt) {
				// each lot shrinks by the step until it drops to 100, the rest goes in lots of 100
				while (upLimitInt > 100) {
					amount -= upLimitInt;
					if (amount <= 0) {
						entrustList.add(Integer.valueOf(amount + upLimitInt));
						amount = 0;
						break;
					}
					entrustList.add(Integer.valueOf(upLimitInt));
					upLimitInt -= downLimitInt;
				}
				if (amount > 0) {
					int entrustCount = amount / 100;
					for (int i = entrustCount; i > 0; i--) {
						entrustList.add(Integer.valueOf(100));
					}
					if (amount % 100 != 0) {
						entrustList.add(Integer.valueOf(amount % 100));
					}
				}
			} else {
				entrustList.add(Integer.valueOf(amount));
			}
			// Lots here never grow, so the first is the largest and the last, possibly a remainder
			// under 100, is the smallest.
			maxEntrust = ((Integer) entrustList.get(0)).intValue();
			minEntrust = ((Integer) entrustList.get(entrustList.size() - 1))
					.intValue();
		}
		showConfirmDialog();
	}

	/**
	 * Fills the dialog from the current inputs and from entrustList, minEntrust and maxEntrust. It
	 * must therefore run only after buildEntrustList. The OK and cancel listeners receive the
	 * dialog so they can close it.
	 */
	private void showConfirmDialog() {
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.page_weituo_dbp_pl_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(layout);
		AlertDialog dialog = builder.create();
		((TextView) layout.findViewById(R.id.tv_code)).setText(stockCodeInput.getText());
		((TextView) layout.findViewById(R.id.tv_name)).setText(this.stockNameText.getText());
		((TextView) layout.findViewById(R.id.tv_price)).setText(priceInput.getText());
		// The price cell written just above is replaced here. In price-keyboard mode the plain
		// text is kept; otherwise the unit suffix is added as styled HTML.
		if (priceKeyboardMode) {
			((TextView) layout.findViewById(R.id.tv_price)).setText(priceInput.getText());
		} else {
			((TextView) layout.findViewById(R.id.tv_price)).setText(Html
					.fromHtml(priceInput.getText() + "<font color=\"#1b1919\">"
							+ "元" + "</font>"));
		}
		((TextView) layout.findViewById(R.id.tv_amount)).setText(amountInput.getText());
		// Under the decrease policy the step value is appended to the policy name.
		if (policyType == DECREASE_POLICY) {
			((TextView) layout.findViewById(R.id.tv_policy)).setText(policyNames[policyType]
							+ this.downLimitEdit.getText().toString());
		} else {
			((TextView) layout.findViewById(R.id.tv_policy)).setText(policyNames[policyType]);
		}
		// Fixed lots show one per-lot base; the other policies show the [min,max] range, for
		// example "[600,900]".
		if (policyType == FIXED_POLICY) {
			((TextView) layout.findViewById(R.id.tv_per_label)).setText("每笔基数");
			((TextView) layout.findViewById(R.id.tv_per_content)).setText("" + maxEntrust);
		} else {
			((TextView) layout.findViewById(R.id.tv_per_label)).setText("数量区间");
			((TextView) layout.findViewById(R.id.tv_per_content)).setText("["
					+ minEntrust + "," + maxEntrust + "]");
		}
		((TextView) layout.findViewById(R.id.tv_wt_counts)).setText(""
				+ entrustList.size());
		// Sell mode swaps the price, amount and confirmation labels for the sell strings.
		if (!buyMode) {
			((TextView) layout.findViewById(R.id.tv_price_label)).setText(getResources()
					.getString(R.string.dbp_pl_dialog_sale_price));
			((TextView) layout.findViewById(R.id.tv_amount_label)).setText(getResources()
					.getString(R.string.dbp_pl_dialog_sale_amount));
			((TextView) layout.findViewById(R.id.confirm_text)).setText(getResources()
					.getString(R.string.dbp_pl_dialog_sale_tip_text));
		}
		layout.findViewById(R.id.ok_btn).setOnClickListener(
				new ConfirmOkClickListener(this, dialog));
		layout.findViewById(R.id.cancel_btn).setOnClickListener(
				new ConfirmCancelClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * Joins the lots with "__" after each one, so [1000, 1000, 500] becomes "1000__1000__500__".
	 * It sends the code, this lot string, a decision code or a typed price, and the side as five
	 * ctrl id/value pairs separated by newlines.
	 */
	private void reportTransaction() {
		String entrustAmountValue = "";
		for (int i = 0; i < entrustList.size(); i++) {
			entrustAmountValue += entrustList.get(i) + "__";
		}
		String stockCodeValue = stockCodeInput.getText().toString();
		String decisionCodeValue = "";
		String priceValue = "";
		// Only one of the decision code and the price is filled, depending on the keyboard mode;
		// the other is sent empty.
		if (priceKeyboardMode) {
			decisionCodeValue = priceKeyboard.getDecisionCode();
		} else {
			priceValue = priceInput.getText().toString();
		}
		String sideValue = buyMode ? "1" : "2";
		StringBuilder builder = new StringBuilder();
		builder.append("ctrlcount=5").append("\n");
		builder.append("ctrlid_0=2102").append("\n");
		builder.append("ctrlvalue_0=" + stockCodeValue).append("\n");
		builder.append("ctrlid_1=2111").append("\n");
		builder.append("ctrlvalue_1=" + entrustAmountValue).append("\n");
		builder.append("ctrlid_2=2213").append("\n");
		builder.append("ctrlvalue_2=" + decisionCodeValue).append("\n");
		builder.append("ctrlid_3=2127").append("\n");
		builder.append("ctrlvalue_3=" + priceValue).append("\n");
		builder.append("ctrlid_4=2219").append("\n");
		builder.append("ctrlvalue_4=" + sideValue);
		AppCore.request(2604, 22306, getInstanceId(),
				builder.toString());
	}

	/**
	 * Acts only on reply id 3004. It posts message 1, resets the policy to fixed, which also
	 * resets both limit fields, and requests the holdings list again. It always returns false.
	 */
	@Override
	public boolean handleTextDataReply(TextResponse response) {
		if (response.getId() == 3004) {
			messageHandler.sendEmptyMessage(1);
			applyPolicy(FIXED_POLICY);
			holdingList.request();
		}
		return false;
	}

	/**
	 * hideStockPanel and showStockPanel toggle the quote view and the stock name, and switch the
	 * code area's right margin between the collapsed and expanded values.
	 */
	private void hideStockPanel() {
		fiveBuySaleView.setVisibility(View.GONE);
		stockNameText.setVisibility(View.GONE);
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
		params.rightMargin = collapsedMargin;
		leftLayout.setLayoutParams(params);
	}

	private void showStockPanel() {
		fiveBuySaleView.setVisibility(View.VISIBLE);
		stockNameText.setVisibility(View.VISIBLE);
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
		params.rightMargin = expandedMargin;
		leftLayout.setLayoutParams(params);
	}

	/**
	 * The visibility of buyStockLayout serves as the search-mode flag: entering requires it
	 * visible and exiting requires it invisible. Repeated calls in the same state therefore do
	 * nothing.
	 */
	private void enterSearchMode() {
		if (buyStockLayout.getVisibility() == View.VISIBLE) {
			hideStockPanel();
			stockSearchLayout.setVisibility(View.VISIBLE);
			buyStockLayout.setVisibility(View.INVISIBLE);
			transactionButton.setVisibility(View.INVISIBLE);
			refreshImage.setVisibility(View.GONE);
			stockListLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void exitSearchMode() {
		if (buyStockLayout.getVisibility() == View.INVISIBLE) {
			showStockPanel();
			stockSearchLayout.setVisibility(View.GONE);
			buyStockLayout.setVisibility(View.VISIBLE);
			transactionButton.setVisibility(View.VISIBLE);
			refreshImage.setVisibility(View.VISIBLE);
			stockListLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackground() {
		super.onBackground();
		inputManager.hideKeyboard();
		stockCodeAdapter.clearData();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Closes the search log's cursor.
		searchLogAdapter.changeCursor(null);
		// inputManager and fiveBuySaleView are nulled here, and onClick and onBackground use
		// inputManager. This must therefore be the page's last lifecycle call.
		inputManager.release();
		inputManager = null;
		fiveBuySaleView.onRemove();
		fiveBuySaleView = null;
	}

	public void onItemClick(AdapterView<?> parent, View clickedView,
			int position, long id) {
		// Identifies the source list by its identity. The final branch is the code field's
		// suggestion dropdown, registered in onFinishInflate.
		if (parent == searchListView) {
			if (searchLogAdapter == null) {
				return;
			}
			String code = searchLogAdapter.getStockCode(position);
			stockCodeInput.setText(code);
		} else if (parent == holdingList.listview) {
			String code = holdingList.model.getValueById(
					position, 2102);
			// A holdings row whose column 2102 value is not 6 characters is ignored, and search
			// mode is left unchanged.
			if (code.length() != 6) {
				return;
			}
			stockCodeInput.setText(code);
		} else {
			String code = stockCodeAdapter.getStockCode(position);
			stockCodeInput.setText(code);
		}
		exitSearchMode();
	}

	/**
	 * Builds a newline-separated request for the current code. In price-keyboard mode it adds a
	 * second ctrl pair with the value Y. The request goes to quotePageId, which is 1992 for buy
	 * and 1994 for sell.
	 */
	private void requestPriceData() {
		String request = "reqtype=262144";
		request += "\n" + "ctrlcount=2";
		request += "\n" + "ctrlid_0=2102";
		request += "\n" + "ctrlvalue_0=" + stockCodeInput.getText().toString();
		if (priceKeyboardMode) {
			request += "\n" + "ctrlid_1=36845";
			request += "\n" + "ctrlvalue_1=Y";
		}
		AppCore.request(2604, quotePageId, getInstanceId(),
				request, true, false);
	}

	@Override
	public void handleCtrlDataReply(CtrlDataReply reply) {
		// Each ctrl field in the reply is handled on its own when present. The text is split on
		// newlines and the value is taken from the second line, so "x\n10.5" yields "10.5".
		String content = reply.getCtrlContent(2167);
		if (content != null) {
			String[] words = content.split("\n");
			if (words != null && words.length > 1) {
				setShijiaSelection(words[1]);
			}
		}
		// A name field with only one line clears the name rather than leaving the old one.
		content = reply.getCtrlContent(2103);
		if (content != null) {
			String[] words = content.split("\n");
			String stockName = "";
			if (words.length > 1) {
				stockName = words[1];
			}
			stockNameText.setText(stockName);
		}
		// Limit prices are shown with two decimals; a missing or unparsable value blanks that
		// limit while the limit row is made visible.
		content = reply.getCtrlContent(36617);
		if (content != null) {
			String[] words = content.split("\n");
			String limitDown = "";
			if (words.length > 1) {
				try {
					double val = Double.parseDouble(words[1]);
					limitDown = priceFormat.format(val);
				} catch (NumberFormatException e) {
				}
			}
			limitLayout.setVisibility(View.VISIBLE);
			limitDownText.setText(limitDown);
		}
		content = reply.getCtrlContent(36616);
		if (content != null) {
			String[] words = content.split("\n");
			String limitUp = "";
			if (words.length > 1) {
				try {
					double val = Double.parseDouble(words[1]);
					limitUp = priceFormat.format(val);
				} catch (NumberFormatException e) {
				}
			}
			limitUpText.setText(limitUp);
		}
		// The sellable and buyable quantities share couldBuyText. When both are present, 36614,
		// the buyable one, is applied last and wins. Blank values leave the text unchanged.
		content = reply.getCtrlContent(36620);
		if (content != null) {
			String[] words = content.split("\n");
			if (words.length > 1 && words[1] != null
					&& !"".equals(words[1])) {
				content = words[1].trim();
				if (content != null && !"".equals(content)) {
					couldBuyText.setText(Html.fromHtml("可卖"
							+ "<font color=\"#e93030\">" + content + "股"
							+ "</font>"));
					couldBuyText.setVisibility(View.VISIBLE);
				}
			}
		}
		content = reply.getCtrlContent(36614);
		if (content != null) {
			String[] words = content.split("\n");
			if (words.length > 1 && !"".equals(words[1])
					&& words[1] != null) {
				content = words[1].trim();
				if (content != null && !"".equals(content)) {
					couldBuyText.setText(Html.fromHtml("可买"
							+ "<font color=\"#e93030\">" + content + "股"
							+ "</font>"));
					couldBuyText.setVisibility(View.VISIBLE);
				}
			}
		}
		// The reply's price is written with two decimals, so "10.5" becomes "10.50". When no
		// second line is present or the value does not parse, the field is cleared instead.
		String price = reply.getCtrlContent(2127);
		if (price != null) {
			String[] words = price.split("\n");
			String priceAmount = "";
			if (words.length > 1) {
				try {
					double val = Double.parseDouble(words[1]);
					priceAmount = priceFormat.format(val);
				} catch (NumberFormatException e) {
				}
			}
			priceInput.setText(priceAmount);
			priceLoaded = true;
		}
	}

	private void setShijiaSelection(String pricetype) {
		priceKeyboard.setPriceType(pricetype);
	}

	/**
	 * Attached only to the price field: Back closes the visible price keyboard and consumes the
	 * event, and every other key passes through.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& priceKeyboard.getVisibility() == View.VISIBLE) {
			priceKeyboard.hideSoftKeyboard();
			result = true;
		}
		return result;
	}

	/**
	 * Clears the quote-derived fields (name placeholder, price, limits, tradable quantity) and
	 * leaves the code, amount and policy as they are.
	 */
	private void resetInputs() {
		stockNameText.setText("股票名称");
		priceInput.setText("");
		limitLayout.setVisibility(View.INVISIBLE);
		couldBuyText.setText("");
	}

	@Override
	public void notifySelectPrice(String price) {
		if (price == null || "".equals(price)) {
			return;
		}
		if ("--".equals(price)) {
			return;
		}
		priceInput.setText(price);
		priceInput.requestFocus();
		priceInput.setSelection(price.length());
		priceKeyboard.setPriceType("");
	}

	/**
	 * Nothing is requested at start-up; quotes come through callRequestPriceData and holdings come
	 * from onForeground.
	 */
	@Override
	public void initRequest() {
		
	}

	/**
	 * Static bridges to private state and methods for the page's listeners; callers pass the page
	 * instance explicitly.
	 */
	public static void callEnterSearchMode(DbpplTransaction page) {
		page.enterSearchMode();
	}

	public static void callExitSearchMode(DbpplTransaction page) {
		page.exitSearchMode();
	}

	public static void callRequestPriceData(DbpplTransaction page) {
		page.requestPriceData();
	}

	public static void callResetInputs(DbpplTransaction page) {
		page.resetInputs();
	}

	public static void callApplyPolicy(DbpplTransaction page, int policyIdx) {
		page.applyPolicy(policyIdx);
	}

	public static void callReportTransaction(DbpplTransaction page) {
		page.reportTransaction();
	}

	public static AutoCompleteTextView getStockCodeInput(DbpplTransaction page) {
		return page.stockCodeInput;
	}

	public static StockSearchAdapter getStockCodeAdapter(DbpplTransaction page) {
		return page.stockCodeAdapter;
	}

	public static EditText getPriceInput(DbpplTransaction page) {
		return page.priceInput;
	}

	public static EditText getAmountInput(DbpplTransaction page) {
		return page.amountInput;
	}

	public static TextView getMoneyCostTip(DbpplTransaction page) {
		return page.moneyCostTip;
	}

	/**
	 * Returns null until the policy popup has been shown for the first time.
	 */
	public static PopupWindow getPolicyPopup(DbpplTransaction page) {
		return page.policyPopup;
	}

	/**
	 * Lets a listener replace or clear the stored popup reference.
	 */
	public static void setPolicyPopup(DbpplTransaction page, PopupWindow popup) {
		page.policyPopup = popup;
	}

	public static PriceKeyboard getPriceKeyboard(DbpplTransaction page) {
		return page.priceKeyboard;
	}

	/**
	 * Returns null after onRemove has run.
	 */
	public static SoftKeyboardManager getInputManager(DbpplTransaction page) {
		return page.inputManager;
	}

	/**
	 * The value written here is read when quotes are requested, when the dialog is filled and when
	 * the order is sent.
	 */
	public static void setPriceKeyboardMode(DbpplTransaction page, boolean mode) {
		page.priceKeyboardMode = mode;
	}
	
	
}
