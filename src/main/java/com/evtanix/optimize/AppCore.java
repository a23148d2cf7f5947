package com.evtanix.optimize;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.evtanix.android.component.ZhenguBrowser;
import com.evtanix.android.component.ZhenguBrowserList;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's middleware: navigation through Hexin, the settings, and the link to the trade server.
 * A request is one GET to trade_server/request on a worker thread; its JSON answer is turned into
 * a ResponseStruct and handed to the client registered under the request's instance id.
 */
public final class AppCore {

	private static final String TAG = "AppCore";

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	private static Hexin uiManager;
	private static ConfigStore configStore;

	private AppCore() {
	}

	public static void init(Hexin ui, ConfigStore store) {
		uiManager = ui;
		configStore = store;
		// The connect listeners of an earlier UI's pages go with it.
		synchronized (connectListeners) {
			connectListeners.clear();
		}
	}

	/** The Hexin that comes back to the front is the UI again. */
	public static void setUiManager(Hexin ui) {
		uiManager = ui;
	}

	public static Hexin getUiManager() {
		return uiManager;
	}

	public static ConfigStore getConfigStore() {
		return configStore;
	}

	public static void executeAction(PageAction action) {
		if (uiManager != null) {
			uiManager.executeAction(action);
		}
	}

	/**
	 * The flags ask the host to show its waiting indicator and to keep the request out of its
	 * queue of page requests; here a page shows the indicator itself (setWaiting), and every
	 * request is sent alike.
	 */
	public static void request(int frameId, int pageId, int instanceId, String params, boolean showWaiting, boolean single) {
		request(frameId, pageId, instanceId, params);
	}

	public static void request(final int frameId, final int pageId, final int instanceId, final String params) {
		worker.execute(new Runnable() {
			public void run() {
				try {
					String query = "frame=" + frameId + "&page=" + pageId + "&instance=" + instanceId
							+ "&params=" + URLEncoder.encode(params == null ? "" : params, "UTF-8");
					ResponseStruct reply = parseReply(get(configStore.getString("trade_server") + "/request?" + query));
					runConnectListeners();
					NetworkClient client = InstanceIdRegistry.get(instanceId);
					if (reply != null && client != null) {
						client.receive(reply);
					}
				} catch (IOException e) {
					Logger.error(TAG, "request " + frameId + "/" + pageId + " failed: " + e.getMessage());
				} catch (JSONException e) {
					Logger.error(TAG, "bad reply to " + frameId + "/" + pageId + ": " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Turns the server's answer into a reply: {"type":"text","id":..,"title":..,"content":..},
	 * {"type":"resource","buffer":"Base64 bytes"}, {"type":"ctrl","ctrls":{"id":"text",..}} or
	 * {"type":"table","ids":[..],"headers":[..],"rows":[[..],..]}; an answer of another type
	 * carries no reply.
	 */
	static ResponseStruct parseReply(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		String type = json.optString("type");
		if ("text".equals(type)) {
			return new TextResponse(json.getInt("id"), json.optString("title"), json.optString("content"));
		}
		if ("resource".equals(type)) {
			return new ResourceResponse(Base64.decode(json.getString("buffer"), Base64.DEFAULT));
		}
		if ("ctrl".equals(type)) {
			JSONObject values = json.getJSONObject("ctrls");
			HashMap ctrls = new HashMap();
			for (Iterator it = values.keys(); it.hasNext();) {
				String id = (String) it.next();
				ctrls.put(Integer.valueOf(id), values.getString(id));
			}
			return new CtrlDataReply(ctrls);
		}
		if ("table".equals(type)) {
			JSONArray ids = json.getJSONArray("ids");
			JSONArray headers = json.getJSONArray("headers");
			JSONArray rows = json.getJSONArray("rows");
			int[] columnIds = new int[ids.length()];
			String[] columnHeaders = new String[ids.length()];
			String[][] cells = new String[rows.length()][ids.length()];
			for (int c = 0; c < ids.length(); c++) {
				columnIds[c] = ids.getInt(c);
				columnHeaders[c] = headers.optString(c);
				for (int r = 0; r < rows.length(); r++) {
					cells[r][c] = rows.getJSONArray(r).optString(c);
				}
			}
			return new TableReply(columnIds, columnHeaders, cells);
		}
		return null;
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return new HttpResult(connection.getResponseCode(), connection.getInputStream()).readText();
		} finally {
			connection.disconnect();
		}
	}

	/** Opens the list page: the diagnosis browser on the address of the list's settings key (its tag). */
	public static void openList(ZhenguBrowserList list, Context context) {
		PageAction action = new PageAction(1, ZhenguBrowser.PAGE_ID);
		action.setParam(new ActionParam(19, configStore.getString((String) list.getTag())));
		executeAction(action);
	}

	private static final ArrayList connectListeners = new ArrayList();

	/** The task runs once, on the link's worker, after the trade server's next answer. */
	public static void addConnectListener(Runnable task) {
		synchronized (connectListeners) {
			if (!connectListeners.contains(task)) {
				connectListeners.add(task);
			}
		}
	}

	private static void runConnectListeners() {
		synchronized (connectListeners) {
			for (int i = 0; i < connectListeners.size(); i++) {
				worker.execute((Runnable) connectListeners.get(i));
			}
			connectListeners.clear();
		}
	}

	private static ProgressDialog waitingDialog;

	/** Shows the waiting indicator over the page, or closes it; call it on the UI thread. */
	public static void setWaiting(boolean waiting) {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
		if (waiting && uiManager != null) {
			waitingDialog = ProgressDialog.show(uiManager, null, uiManager.getString(R.string.waiting));
		}
	}

	private static volatile boolean packetLinkDown;
	private static ArrayList stockTable;

	/**
	 * POSTs the packet's bytes to trade_server/packet?frame&page&instance on the worker thread. The
	 * answer {"type":"push","packets":[{"type":41,"version":V,"items":[{"header":H,"body":[{"pushid",
	 * "synctype","contenttype","content","stockcode","importance"}]}]}]} holds the pushes waiting
	 * for this client; each packet goes to PushService as a PushResponse. After a failed send, a
	 * packet sent with noReconnect is dropped until a packet without it gets through. The other
	 * flags and the priority ask the host for its indicator and queue; this part sends alike.
	 */
	public static void sendPacket(final int frameId, final int pageId, final int instanceId, byte[] buffer, int offset, int length,
			boolean showWaiting, boolean noReconnect, boolean single, int priority) {
		if (noReconnect && packetLinkDown) {
			Logger.info(TAG, "packet " + instanceId + " dropped: link down");
			return;
		}
		final byte[] packet = new byte[length];
		System.arraycopy(buffer, offset, packet, 0, length);
		worker.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(configStore.getString("trade_server")
							+ "/packet?frame=" + frameId + "&page=" + pageId + "&instance=" + instanceId).openConnection();
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(packet);
					out.close();
					String answer = new HttpResult(connection.getResponseCode(), connection.getInputStream()).readText();
					connection.disconnect();
					JSONArray packets = new JSONObject(answer).getJSONArray("packets");
					packetLinkDown = false;
					runConnectListeners();
					for (int p = 0; p < packets.length(); p++) {
						JSONObject json = packets.getJSONObject(p);
						JSONArray items = json.getJSONArray("items");
						ArrayList envelopes = new ArrayList();
						for (int e = 0; e < items.length(); e++) {
							JSONArray body = items.getJSONObject(e).getJSONArray("body");
							ArrayList pushItems = new ArrayList();
							for (int i = 0; i < body.length(); i++) {
								JSONObject item = body.getJSONObject(i);
								pushItems.add(new PushItem(item.getLong("pushid"), item.getInt("synctype"), item.getInt("contenttype"),
										item.optString("content", null), item.optString("stockcode", null), item.optInt("importance")));
							}
							envelopes.add(new PushEnvelope(items.getJSONObject(e).optString("header", null), new PushBody(pushItems)));
						}
						PushService.getInstance().receive(new PushResponse(json.getInt("type"), json.getInt("version"), envelopes));
					}
				} catch (IOException e) {
					packetLinkDown = true;
					Logger.error(TAG, "packet " + instanceId + " failed: " + e.getMessage());
				} catch (JSONException e) {
					Logger.error(TAG, "bad answer to packet " + instanceId + ": " + e.getMessage());
				}
			}
		});
	}

	/**
	 * The sign-in service (not part of this program) opens a session while it takes the pushes
	 * itself; none opens here, so the push service handles every push.
	 */
	public static boolean isSessionOpen(Context context) {
		return false;
	}

	/** The key of the new-push flag that the setting push_new_key names, or null for the default. */
	public static PushSettingKeys getPushSettingKeys() {
		String key = configStore == null ? null : configStore.getString("push_new_key");
		return key == null ? null : new PushSettingKeys(key);
	}

	public static PushDialogController getPushDialogController() {
		return uiManager == null ? null : new PushDialogController(uiManager);
	}

	/**
	 * The app's stock table (assets/stocks.properties, one "code=name" a line), read once: {code,
	 * name} pairs in the file's order, empty while it cannot be read.
	 */
	public static synchronized ArrayList getStockTable() {
		Context context = uiManager != null ? uiManager : CommunicationService.getInstance();
		if (stockTable == null && context != null) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("stocks.properties"), "UTF-8"));
				stockTable = new ArrayList();
				for (String line; (line = in.readLine()) != null;) {
					String[] stock = line.trim().split("=", 2);
					if (stock.length == 2 && !line.startsWith("#")) {
						stockTable.add(stock);
					}
				}
				in.close();
			} catch (IOException e) {
				Logger.error(TAG, "no stock table: " + e.getMessage());
			}
		}
		return stockTable == null ? new ArrayList() : stockTable;
	}

	/** The stock's name from the app's stock table, or null. */
	public static String getStockName(String code) {
		ArrayList table = getStockTable();
		for (int i = 0; i < table.size(); i++) {
			if (((String[]) table.get(i))[0].equals(code)) {
				return ((String[]) table.get(i))[1];
			}
		}
		return null;
	}

	public static StatisticsManager getStatManager() {
		return StatisticsManager.getInstance(uiManager != null ? uiManager : CommunicationService.getInstance());
	}

	public static WeixinRecorder getWeixinRecorder() {
		return new WeixinRecorder(uiManager);
	}

	/**
	 * The codes searched before, newest first, at most limit of them: a cursor over _id, code and
	 * name of the app's search log (database search_log.db, table search_log).
	 */
	public static Cursor querySearchLog(int limit) {
		SQLiteDatabase db = uiManager.openOrCreateDatabase("search_log.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS search_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, time INTEGER)");
		return db.rawQuery("SELECT _id, code, name FROM search_log ORDER BY time DESC LIMIT ?", new String[] { String.valueOf(limit) });
	}
}
