package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the broker's trade server (not the real server): a plain HTTP server on loopback
 * that answers the app's requests from the request and its data file (data.properties), and serves
 * static content files from content/. Run alone: java stub.TradeServer PORT [FOLDER].
 *
 * GET /request?frame=F&page=P&instance=I&params=ctrlcount=N\r\nctrlid_0=..\r\nctrlvalue_0=..
 * answers one JSON reply:
 *   {"type":"text","id":ID,"title":TITLE,"content":TEXT}
 *   {"type":"resource","buffer":BASE64 BYTES}
 *   {"type":"ctrl","ctrls":{"CTRLID":"LABEL\nVALUE",..}}
 *   {"type":"table","ids":[COLUMN IDS],"headers":[..],"rows":[[CELLS],..]}
 * Margin collateral batch orders: 22307 the credit holdings (table), 1992 buy / 1994 sell the
 * quote of the code in ctrl 2102 (ctrl reply; ctrl 36845=Y asks for a market-price order), 22306
 * the batch entrust (text 3004 when accepted; it takes the cash or the shares from this server's
 * copy of the account until it stops).
 * Batch orders: 22305 (frame 2682 buy, 2604 sell) the confirmation of a batch packet (ctrls 2102
 * code, 2127 price, 36648 amount, 36649 policy, 36650 upper, 36651 lower limit, 36652 the reply id
 * 3016/3020, answered with that id and the lot count), 22301 buy / 22302 sell the batch entrust.
 * GET /content/NAME answers the file NAME of content/.
 */
public class TradeServer {

	private final HttpServer server;
	private final Properties data = new Properties();
	private final File folder;

	public TradeServer(int port, File folder) throws IOException {
		this.folder = folder;
		try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, "data.properties")), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/request", this::request);
		server.createContext("/content/", this::content);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		TradeServer server = new TradeServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server"));
		System.out.println("stand-in trade server on http://127.0.0.1:" + server.getPort());
	}

	private void request(HttpExchange exchange) throws IOException {
		Map<String, String> query = split(exchange.getRequestURI().getRawQuery(), "&");
		Map<String, String> params = split(query.getOrDefault("params", ""), "\n");
		Map<String, String> ctrls = new HashMap<>();
		for (int i = 0; params.containsKey("ctrlid_" + i); i++) {
			ctrls.put(params.get("ctrlid_" + i), params.getOrDefault("ctrlvalue_" + i, ""));
		}
		String reply;
		if ("22038".equals(query.get("page"))) {
			reply = optionAuth(ctrls);
		} else if ("22307".equals(query.get("page"))) {
			reply = creditHoldings();
		} else if ("1992".equals(query.get("page")) || "1994".equals(query.get("page"))) {
			reply = creditQuote("1992".equals(query.get("page")), ctrls, params.containsKey("ctrlid_1") && "36845".equals(params.get("ctrlid_1")));
		} else if ("22306".equals(query.get("page"))) {
			reply = batchEntrust(ctrls);
		} else if ("22305".equals(query.get("page"))) {
			reply = batchOrderConfirm(ctrls);
		} else if ("22301".equals(query.get("page")) || "22302".equals(query.get("page"))) {
			reply = batchOrder("22301".equals(query.get("page")), ctrls);
		} else {
			reply = text(-1, "不支持的请求：page " + query.get("page"));
		}
		send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
	}

	/** Option-permission wizard: steps 1 to 3 answer the step's content, 4 the application. */
	private String optionAuth(Map<String, String> ctrls) {
		String account = data.getProperty("session.account");
		String prefix = "account." + account + ".";
		String step = ctrls.getOrDefault("36732", "");
		if ("4".equals(step)) {
			boolean match = account.equals(ctrls.get("36737"))
					&& data.getProperty(prefix + "sz_xy_gdh").equals(ctrls.get("36733"))
					&& data.getProperty(prefix + "sh_xy_gdh").equals(ctrls.get("36734"))
					&& data.getProperty(prefix + "sz_gdh").equals(ctrls.get("36735"))
					&& data.getProperty(prefix + "sh_gdh").equals(ctrls.get("36736"));
			if (!match) {
				return text(3004, "账户信息不符");
			}
			return text(3000, data.getProperty(prefix + "name") + "，您的期权权限开通申请已受理，资金账号 " + account);
		}
		String title = data.getProperty("option.step." + step + ".title");
		if (title == null) {
			return text(-1, "没有第 " + step + " 步");
		}
		String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3><p>尊敬的"
				+ data.getProperty(prefix + "name") + "：</p><p>" + data.getProperty("option.step." + step + ".text")
				+ "</p>" + ("3".equals(step) ? "<p>资金账号 " + account + "，深圳股东代码 " + data.getProperty(prefix + "sz_gdh")
				+ "，上海股东代码 " + data.getProperty(prefix + "sh_gdh") + "</p>" : "") + "</body></html>";
		String json = "{\"extend_return\":{\"retmsg\":\"" + base64(html.getBytes(StandardCharsets.UTF_8))
				+ "\",\"sz_xy_FID_GDH\":\"" + data.getProperty(prefix + "sz_xy_gdh")
				+ "\",\"sh_xy_FID_GDH\":\"" + data.getProperty(prefix + "sh_xy_gdh")
				+ "\",\"sz_FID_GDH\":\"" + data.getProperty(prefix + "sz_gdh")
				+ "\",\"sh_FID_GDH\":\"" + data.getProperty(prefix + "sh_gdh")
				+ "\",\"FID_ZJZH\":\"" + account + "\"}}";
		return "{\"type\":\"resource\",\"buffer\":\"" + base64(json.getBytes(Charset.forName("GBK"))) + "\"}";
	}

	private void content(HttpExchange exchange) throws IOException {
		File file = new File(new File(folder, "content"), new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static String text(int id, String content) {
		return "{\"type\":\"text\",\"id\":" + id + ",\"title\":\"提示\",\"content\":\""
				+ content.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	private static String base64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	private static Map<String, String> split(String text, String separator) {
		Map<String, String> map = new HashMap<>();
		if (text == null) {
			return map;
		}
		for (String pair : text.split(separator)) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1).trim();
				map.put(pair.substring(0, eq).trim(), "&".equals(separator) ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private double creditCash = -1;
	private final Map<String, Integer> creditShares = new java.util.LinkedHashMap<>();
	private int contractNo = 1000;

	/** The stock's name, previous close, last price, limit-down and limit-up (ten percent off the close). */
	private String[] stock(String code) {
		String value = data.getProperty("stock." + code);
		if (value == null) {
			return null;
		}
		String[] s = value.split(",");
		double close = Double.parseDouble(s[1]);
		return new String[] { s[0], s[1], s[2], String.format("%.2f", close * 0.9), String.format("%.2f", close * 1.1) };
	}

	private String priceTypes(String code) {
		return data.getProperty(code.startsWith("6") ? "pricetype.sh" : "pricetype.sz");
	}

	private synchronized void loadCreditAccount() {
		if (creditCash < 0) {
			String prefix = "account." + data.getProperty("session.account") + ".";
			creditCash = Double.parseDouble(data.getProperty(prefix + "credit_cash"));
			for (String holding : data.getProperty(prefix + "credit_holdings").split(",")) {
				creditShares.put(holding.split(":")[0], Integer.valueOf(holding.split(":")[1]));
			}
		}
	}

	private synchronized String creditHoldings() {
		loadCreditAccount();
		StringBuilder rows = new StringBuilder();
		for (Map.Entry<String, Integer> holding : creditShares.entrySet()) {
			String[] stock = stock(holding.getKey());
			rows.append(rows.length() == 0 ? "[\"" : ",[\"").append(String.join("\",\"", holding.getKey(), stock[0], "" + holding.getValue(), stock[2])).append("\"]");
		}
		return "{\"type\":\"table\",\"ids\":[2102,2103,2121,2124],\"headers\":[\"证券代码\",\"证券名称\",\"可用数量\",\"最新价\"],\"rows\":[" + rows + "]}";
	}

	private synchronized String creditQuote(boolean buy, Map<String, String> ctrls, boolean marketPrice) {
		loadCreditAccount();
		String code = ctrls.getOrDefault("2102", "");
		String[] stock = stock(code);
		if (stock == null) {
			return text(3001, "没有这只证券：" + code);
		}
		// A market-price order is reckoned at the limit-up price and carries no price.
		String json = "{\"type\":\"ctrl\",\"ctrls\":{\"2103\":\"证券名称\\n" + stock[0] + "\",\"36617\":\"跌停价\\n" + stock[3]
				+ "\",\"36616\":\"涨停价\\n" + stock[4] + "\",\"2167\":\"价格类型\\n" + priceTypes(code)
				+ (marketPrice ? "" : "\",\"2127\":\"委托价格\\n" + stock[2]);
		if (buy) {
			return json + "\",\"36614\":\"可买数量\\n" + (int) (creditCash / Double.parseDouble(stock[marketPrice ? 4 : 2])) / 100 * 100 + "\"}}";
		}
		return json + "\",\"36620\":\"可卖数量\\n" + creditShares.getOrDefault(code, 0) + "\"}}";
	}

	/** Ctrls 2102 code, 2111 lots ("1000__500__"), 2213 price type or 2127 price, 2219 side 1 buy 2 sell. */
	private synchronized String batchEntrust(Map<String, String> ctrls) {
		loadCreditAccount();
		String code = ctrls.getOrDefault("2102", "");
		String[] stock = stock(code);
		if (stock == null) {
			return text(3001, "没有这只证券：" + code);
		}
		boolean buy = "1".equals(ctrls.get("2219"));
		int total = 0;
		String[] lots = ctrls.getOrDefault("2111", "").split("__");
		for (String lot : lots) {
			total += Integer.parseInt(lot);
		}
		String decision = ctrls.getOrDefault("2213", "");
		double price = Double.parseDouble(decision.isEmpty() ? ctrls.get("2127") : stock[buy ? 4 : 3]);
		if (!decision.isEmpty() && !(";" + priceTypes(code)).contains(";" + decision + ":")) {
			return text(3005, "该市场不支持此价格类型");
		} else if (price < Double.parseDouble(stock[3]) || price > Double.parseDouble(stock[4])) {
			return text(3005, "委托价格超出涨跌停范围 " + stock[3] + "-" + stock[4]);
		} else if (buy ? total * price > creditCash : total > creditShares.getOrDefault(code, 0)) {
			return text(3005, buy ? "可用资金不足" : "可卖数量不足");
		}
		if (buy) {
			creditCash -= total * price;
		} else {
			creditShares.put(code, creditShares.get(code) - total);
		}
		contractNo += lots.length;
		return text(3004, "批量" + (buy ? "买入" : "卖出") + "委托已提交：" + stock[0] + "(" + code + ") 共 " + lots.length + " 笔 " + total
				+ " 股，合同号 " + (contractNo - lots.length + 1) + "-" + contractNo);
	}

	/** Lots of a batch order: of the upper limit, of about the middle of the range, or decreasing by the step down to 100. */
	private static int batchLots(Map<String, String> ctrls) {
		int amount = Integer.parseInt(ctrls.get("36648"));
		int up = Integer.parseInt(ctrls.get("36650"));
		int down = Integer.parseInt(ctrls.get("36651"));
		if ("1".equals(ctrls.get("36649"))) {
			return (amount * 2 + up + down - 1) / (up + down);
		}
		int lots = 0;
		for (int lot = up; amount > 0; lots++) {
			amount -= Math.max(lot, 100);
			lot -= "2".equals(ctrls.get("36649")) ? down : 0;
		}
		return lots;
	}

	private synchronized String batchOrderConfirm(Map<String, String> ctrls) {
		if (stock(ctrls.getOrDefault("2102", "")) == null) {
			return text(3001, "没有这只证券：" + ctrls.get("2102"));
		}
		int lots = batchLots(ctrls);
		return "{\"type\":\"text\",\"id\":" + Integer.parseInt(ctrls.get("36652")) + ",\"title\":\"批量委托确认\",\"content\":\"" + lots
				+ "笔\\n您的委托将分 " + lots + " 笔报送\"}";
	}

	/** The batch entrust: the amount in as many even lots as the confirmation gave, entrusted as 22306 does. */
	private synchronized String batchOrder(boolean buy, Map<String, String> ctrls) {
		Map<String, String> entrust = new HashMap<>();
		entrust.put("2102", ctrls.get("2102"));
		entrust.put("2127", ctrls.get("2127"));
		entrust.put("2219", buy ? "1" : "2");
		int amount = Integer.parseInt(ctrls.get("36648"));
		int lots = batchLots(ctrls);
		entrust.put("2111", (amount / lots + "__").repeat(lots - 1) + (amount - amount / lots * (lots - 1)));
		return batchEntrust(entrust);
	}
}
