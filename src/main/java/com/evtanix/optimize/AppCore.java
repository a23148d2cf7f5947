package com.evtanix.optimize;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.evtanix.plat.android.Hexin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
	 * queue of page requests; this part of the app shows no indicator and sends every request
	 * alike.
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
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The codes searched before, newest first, at most limit of them: a cursor over _id, code and
	 * name of the app's search log (database search_log.db, table search_log).
	 */
	public static Cursor querySearchLog(int limit) {
		SQLiteDatabase db = uiManager.openOrCreateDatabase("search_log.db", 0, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS search_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, time INTEGER)");
		return db.rawQuery("SELECT _id, code, name FROM search_log ORDER BY time DESC LIMIT ?", new String[] { String.valueOf(limit) });
	}
}
