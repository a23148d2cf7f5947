/*
 * Runs a four-step stock option permission wizard. The screen has a row of numbered step
 * indicators, a web view that shows each step's HTML, an agreement checkbox and one submit button.
 * The field step holds the current index, 0 to 3. markStepComplete and resetStepsAfter recolor the
 * indicators, and refreshStepView sets up the controls for that index. Step HTML is fetched
 * through AppCore.request and arrives in receive. It is cached in the StepItem for requestStep and
 * shown through posted runnables, so going back reuses the cache. Helper runnables and listeners
 * are built with this page, and the static accessors at the end expose its private state and
 * methods.
 */
package com.evtanix.android.component.qs.huafu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.AgreeCheckedChangeListener;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.AuthWebViewClient;
import com.evtanix.optimize.ComponentContainerAware;
import com.evtanix.optimize.DialogConfirmListener;
import com.evtanix.optimize.ErrorCodeRunnable;
import com.evtanix.optimize.InstanceIdException;
import com.evtanix.optimize.InstanceIdRegistry;
import com.evtanix.optimize.LayoutViewHolder;
import com.evtanix.optimize.LoadContentRunnable;
import com.evtanix.optimize.NetworkClient;
import com.evtanix.optimize.OnBackActionOnTopListener;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.ResourceResponse;
import com.evtanix.optimize.ResponseStruct;
import com.evtanix.optimize.ResponseTextRunnable;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StepItem;
import com.evtanix.optimize.SubmitAuthRunnable;
import com.evtanix.optimize.TextResponse;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 期权权限开通的分步页面
 *
 */
public class StockOptionAuthToSimulation extends LinearLayout implements View.OnClickListener, PageComponent, ComponentContainerAware, NetworkClient, OnBackActionOnTopListener{

	/**
	 * 页面中的步骤
	 */
	private final static String[] stepNames = new String[] { "投资者教育", "风险揭示", "权限申请", "完成" };
	
	private Button submitButton;
	private WebView webView;
	private WebViewClient webViewClient;
	private CheckBox agreeCheck;
	private LinearLayout topLayout;
	private LinearLayout checkLayout;
	/**
	 * Holds one StepItem for each entry of stepNames, in the same order, so an index into steps
	 * equals the step number.
	 */
	private ArrayList steps;
	/**
	 * 不执行后退
	 */
	private boolean reloadPending = false;

	private Dialog dialog;
	/**
	 * Holds the index of the step on screen, counted from 0. onClick moves it forward,
	 * onBackAction moves it back, and setStep lets outside code set it.
	 */
	private int step;
	/**
	 * The step whose content was last asked of the server; its reply is cached under it.
	 */
	private int requestStep;
	/**
	 * These account codes are copied from the latest server reply in receive. Every reply
	 * overwrites them, and a code the reply omits becomes an empty string.
	 */
	private String szXyGdh;
	private String shXyGdh;
	private String zjzh;
	//客户的两个沪深股东代码
	private String szGdh;
	private String shGdh;
	
	public StockOptionAuthToSimulation(Context context, AttributeSet atts){
		super(context, atts);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		step = 0;

		topLayout = (LinearLayout) findViewById(R.id.stock_qxkt_top);
		checkLayout = (LinearLayout) findViewById(R.id.stock_qxkt_check_layout);
		agreeCheck = (CheckBox) findViewById(R.id.check_xy_state);
		submitButton = (Button) findViewById(R.id.submit);
		webView = (WebView) findViewById(R.id.browser);
		buildSteps();
		initListeners();
		// buildSteps must run before this call, since markStepComplete indexes into steps. Marking
		// step 0 also calls refreshStepView, which sets up the controls for the first screen.
		markStepComplete(step);
	}

	@SuppressLint("SetJavaScriptEnabled") private void initListeners() {
		submitButton.setOnClickListener(this);
		agreeCheck.setOnCheckedChangeListener(new AgreeCheckedChangeListener(this));
		submitButton.setOnClickListener(this);
		webViewClient = new AuthWebViewClient(this);
		// The step HTML is loaded into this web view with JavaScript enabled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient);
	}

	private void buildSteps() {
		steps = new ArrayList(stepNames.length);
		// A width of 0 with weight 1 makes the four indicators share topLayout's width equally.
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		for (int i = 0; i < stepNames.length; i++) {
			StepItem stepItem = new StepItem(this);
			stepItem.lines = new View[2];
			LayoutViewHolder holder = LayoutViewHolder.create(
					getContext(), null, topLayout, R.layout.view_stock_option_qxkt_title_item);
			((TextView) holder.findView(R.id.num)).setText((i + 1) + "");
			((TextView) holder.findView(R.id.step_name)).setText(stepNames[i]);
			stepItem.numText = (TextView) holder.findView(R.id.num);
			stepItem.nameText = (TextView) holder.findView(R.id.step_name);
			topLayout.addView(holder.getView(), lp);
			// lines[0] is the connector to the right of the number and exists for every step
			// except the last. lines[1] is the left connector and exists for every step except the
			// first. So step 0 has only lines[0] and step 3 has only lines[1], and the null checks
			// elsewhere depend on this.
			if (i != stepNames.length - 1) {
				View line = new View(getContext());
				line.setBackgroundResource(R.color.list_divide_color);
				// Each connector is 4 pixels high and centered vertically beside the number view.
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 4);
				rlp.addRule(RelativeLayout.CENTER_VERTICAL);
				rlp.addRule(RelativeLayout.RIGHT_OF, R.id.num);
				((RelativeLayout) holder.findView(R.id.step_draws)).addView(line, rlp);
				stepItem.lines[0] = line;
			}
			if (i != 0) {
				View line = new View(getContext());
				line.setBackgroundResource(R.color.list_divide_color);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 4);
				rlp.addRule(RelativeLayout.CENTER_VERTICAL);
				rlp.addRule(RelativeLayout.LEFT_OF, R.id.num);
				((RelativeLayout) holder.findView(R.id.step_draws))
						.addView(line, rlp);
				stepItem.lines[1] = line;
			}
			steps.add(stepItem);
		}
	}

	private void markStepComplete(int step) {
		// An index at or above the step count is ignored. Otherwise the step's name, its number
		// and both of its existing connectors turn orange.
		if (step < steps.size()) {
			((StepItem) steps.get(step)).nameText.setTextColor(Color
					.parseColor("#FF6600"));
			((StepItem) steps.get(step)).numText
					.setBackgroundResource(R.drawable.stock_option_qxkt_title_bg_complete);
			((StepItem) steps.get(step)).numText.setTextColor(Color
					.parseColor("#FFFFFF"));
			if (((StepItem) steps.get(step)).lines[0] != null) {
				((StepItem) steps.get(step)).lines[0].setBackgroundColor(Color
						.parseColor("#FF6600"));
			}
			if (((StepItem) steps.get(step)).lines[1] != null) {
				((StepItem) steps.get(step)).lines[1].setBackgroundColor(Color
						.parseColor("#FF6600"));
			}
			// refreshStepView reads the field step, not this parameter. The controls therefore
			// follow the current step even when a different index is marked.
			refreshStepView();
		}
	}

	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void onBackground() {
		if (AppCore.getUiManager() != null
				&& AppCore.getUiManager().getActivity() != null) {
			AppCore.getUiManager().getActivity()
					.removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onForeground() {
		// While the page is in front, it registers itself with the activity as the back-action
		// listener, and onBackground removes it again. Both calls are skipped when there is no UI
		// manager or no activity.
		if (AppCore.getUiManager() != null
				&& AppCore.getUiManager().getActivity() != null) {
			AppCore.getUiManager().getActivity()
					.setOnBackActionOnTopListener(this);
		}
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	private void refreshStepView() {
		// Every step starts with the success text hidden and the web view shown. Only step 3
		// reverses this.
		findViewById(R.id.succ_text).setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		switch (step) {
		// Step 0 only clears the checkbox. The visibility of checkLayout and the button text stay
		// as the layout or an earlier step left them.
		case 0 : {
			agreeCheck.setChecked(false);
			return;
		}
		case 1 : {
			checkLayout.setVisibility(View.VISIBLE);
			agreeCheck.setChecked(false);
			submitButton.setText("下一步");
			return;
		}
		case 2 : {
			checkLayout.setVisibility(View.GONE);
			submitButton.setText("申请开通");
			return;
		}
		// Step 3 is the result screen: the success text replaces the web view, and the button
		// becomes a close button.
		case 3 : {
			findViewById(R.id.succ_text).setVisibility(View.VISIBLE);
			checkLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			submitButton.setText("关闭");
			return;
		}
		
		}
		// Any other value, such as 4, keeps only the defaults set above the switch.
		return;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (R.id.submit == id) {
			// 权限申请步骤提交申请，其余步骤进入下一步
			if (step != 2) {
				step++;
				switch (step) {
				case 1 : {
					loadStepContent();
					return;
				}
				case 2 : {
					loadStepContent();
					return;
				}
				case 4 : {
					AppCore.executeAction(new PageAction(1));
				}
				}
			} else {
				submitAuth();
			}
		}

	}

	@Override
	public boolean onBackAction() {
		if (step < 0)
			return false;
		// On the first step, back is consumed only when reloadPending is set. In that case the
		// cached step 0 page is reloaded and the flag is cleared. Otherwise the method returns
		// false, and the back action goes on as normal.
		if (step == 0) {
			if (reloadPending) {
				webView.loadDataWithBaseURL(null,
						((StepItem) steps.get(step)).html,
						"text/html", "UTF-8", null);
				reloadPending = false;
				return true;
			}
			return false;
		}
		// For example, back at step 2 sets step to 1, greys indicator 2 and refreshes the controls
		// for step 1. It then reloads the HTML cached for step 1.
		resetStepsAfter(--step);
		webView.loadDataWithBaseURL(null,
				((StepItem) steps.get(step)).html,
				"text/html", "UTF-8", null);

		return true;
	}

	/**
	 * Returns indicator step + 1, with its connectors, to the grey divider color, then refreshes
	 * the controls for the field step. A negative index does nothing.
	 */
	private void resetStepsAfter(int step) {
		/* 恢复后一步骤的状态 */
		if (step >= 0) {
			((StepItem) steps.get(step + 1)).nameText
					.setTextColor(getResources().getColor(
							R.color.list_divide_color));
			((StepItem) steps.get(step + 1)).numText
					.setBackgroundResource(R.drawable.stock_option_qxkt_title_bg);
			((StepItem) steps.get(step + 1)).numText.setTextColor(getResources()
					.getColor(R.color.list_divide_color));
			if (((StepItem) steps.get(step + 1)).lines[0] != null) {
				((StepItem) steps.get(step + 1)).lines[0]
						.setBackgroundColor(getResources().getColor(
								R.color.list_divide_color));
			}
			if (((StepItem) steps.get(step + 1)).lines[1] != null) {
				((StepItem) steps.get(step + 1)).lines[1]
						.setBackgroundColor(getResources().getColor(
								R.color.list_divide_color));
			}

			/* 刷新步骤的显示 */
			refreshStepView();
		}
	}

	private int getInstanceId() {
		try {
			return InstanceIdRegistry.getId(this);
		} catch (InstanceIdException e) {
			e.printStackTrace();
		}
		// -1 means the registry gave no id for this page, and this value is still passed on to
		// AppCore.request.
		return -1;
	}

	@Override
	public void receive(ResponseStruct response) {
		if (response instanceof ResourceResponse) {
			ResourceResponse resource = (ResourceResponse) response;
			try {
				// The reply body is decoded as GBK and parsed as JSON. Its extend_return object
				// carries Base64 HTML in retmsg, along with the account codes. Any failure along
				// the way, including a missing extend_return, is caught and printed, and nothing
				// is shown.
				String pageData = new String(resource.getBuffer(), "GBK");
				if (pageData != null && !"".equals(pageData)) {
					JSONObject json = new JSONObject(pageData);
					JSONObject obj = json.optJSONObject("extend_return");
					String htmlText = obj.optString("retmsg");
					szXyGdh = obj.optString("sz_xy_FID_GDH");
					shXyGdh = obj.optString("sh_xy_FID_GDH");
					szGdh = obj.optString("sz_FID_GDH");
					shGdh = obj.optString("sh_FID_GDH");
					zjzh = obj.optString("FID_ZJZH");
					// The Base64 payload is decoded into UTF-8 text.
					String decoderHtmlText = new String(Base64.decode(htmlText, Base64.DEFAULT),"utf-8");
					int endIndex = decoderHtmlText.indexOf("</html>");
					// Text after the first </html> is dropped; 7 is the length of that tag, so the
					// tag itself is kept. A reply without the tag after index 0 is neither cached
					// nor shown.
					if (endIndex > 0) {
						decoderHtmlText = decoderHtmlText.substring(0, endIndex + 7);
						
						((StepItem) steps.get(requestStep)).html = decoderHtmlText;
						loadStepContent();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response instanceof TextResponse) {
			TextResponse result = (TextResponse) response;
			// A text reply with id 3004 gets ErrorCodeRunnable, and all other text replies get
			// ResponseTextRunnable. Both are posted to the view's UI thread queue.
			if(result.getId() == 3004){
				post(new ErrorCodeRunnable(this));
			} else {
				post(new ResponseTextRunnable(this, response));
			}
		
		}
	}

	@Override
	public void request() {
		loadStepContent();
	}

	/**
	 * 加载当前步骤的内容，没有缓存时向服务端请求
	 */
	private void loadStepContent() {
		// A non-empty cached page is shown without sending a new request.
		String content = ((StepItem) steps.get(step)).html;
		if(content != null && !"".equals(content)){
			post(new LoadContentRunnable(this));
		} else {
			final int id = getInstanceId();
			// requestStep is recorded so that receive can cache the reply under the step that
			// asked for it.
			requestStep = step;
			// The server counts steps from 1, so step 1 sends ctrlvalue_0=2.
			String params = "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0="
					+ (step+1);
			AppCore.request(3632, 22038, id, params);
		}
	}
	
	/**
	 * 申请开通
	 */
	private void submitAuth(){
		// The submission runs in SubmitAuthRunnable, which is posted to the view's message queue.
		post(new SubmitAuthRunnable(this));
	}
	
	/**
	 * 展示提示dialog
	 * @param message
	 */
	private void showDialog(String message){
		// The dialog cannot be cancelled, so it closes only through its OK button. That button is
		// handled by DialogConfirmListener, which is given this page.
		dialog = new AlertDialog.Builder(getContext())
		.setTitle(R.string.notice)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok,
				new DialogConfirmListener(this))
		.setCancelable(false).create();
		dialog.show();
	}

	/**
	 * These static accessors give code outside this class access to the page's private fields and
	 * methods.
	 */
	public static Button getSubmitButton(StockOptionAuthToSimulation page) {
		return page.submitButton;
	}

	public static WebView getWebView(StockOptionAuthToSimulation page) {
		return page.webView;
	}

	public static ArrayList getSteps(StockOptionAuthToSimulation page) {
		return page.steps;
	}

	public static int getStep(StockOptionAuthToSimulation page) {
		return page.step;
	}

	public static void setStep(StockOptionAuthToSimulation page, int step) {
		page.step = step;
	}

	public static void setReloadPending(StockOptionAuthToSimulation page, boolean reloadPending) {
		page.reloadPending = reloadPending;
	}

	public static void markStepComplete(StockOptionAuthToSimulation page, int step) {
		page.markStepComplete(step);
	}

	public static void showDialog(StockOptionAuthToSimulation page, String message) {
		page.showDialog(message);
	}

	public static int getInstanceId(StockOptionAuthToSimulation page) {
		return page.getInstanceId();
	}

	public static String getSzXyGdh(StockOptionAuthToSimulation page) {
		return page.szXyGdh;
	}

	public static String getShXyGdh(StockOptionAuthToSimulation page) {
		return page.shXyGdh;
	}

	public static String getSzGdh(StockOptionAuthToSimulation page) {
		return page.szGdh;
	}

	public static String getShGdh(StockOptionAuthToSimulation page) {
		return page.shGdh;
	}

	public static String getZjzh(StockOptionAuthToSimulation page) {
		return page.zjzh;
	}

}
