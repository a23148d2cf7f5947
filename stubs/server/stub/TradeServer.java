package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.TreeSet;

/**
 * Stand-in for the broker's trade server (not the real server): a plain HTTP server on loopback
 * that answers the app's requests from the request and its data file (data.properties), and serves
 * static content files from content/. Run alone: java stub.TradeServer PORT [FOLDER].
 *
 * GET /request?frame=F&page=P&instance=I&params=ctrlcount=N\r\nctrlid_0=..\r\nctrlvalue_0=..
 * answers one JSON reply:
 *   {"type":"text","id":ID,"title":TITLE,"content":TEXT}
 *   {"type":"resource","buffer":BASE64 BYTES}
 *   {"type":"ctrl","ctrls":{"CTRLID":TEXT,..}} (a multi-line control: "LABEL\nVALUE")
 *   {"type":"table","ids":[COLUMN IDS],"headers":[..],"rows":[[CELLS],..]}
 * Margin collateral batch orders: 22308 the credit holdings (table), 1992 buy / 1994 sell the
 * quote of the code in ctrl 2102 (ctrl reply; ctrl 36845=Y asks for a market-price order), 22306
 * the batch entrust (text 3004 when accepted; it takes the cash or the shares from this server's
 * copy of the account until it stops).
 * Batch orders: 22305 (frame 2682 buy, 2604 sell) the confirmation of a batch packet (ctrls 2102
 * code, 2127 price, 36648 amount, 36649 policy, 36650 upper, 36651 lower limit, 36652 the reply id
 * 3016/3020, answered with that id and the lot count), 22301 buy / 22302 sell the batch entrust
 * (checked as 22306, leaving the margin account as it is).
 * GET /content/NAME answers the file NAME of content/.
 * GET /content/zhengu.html?code=CODE answers that file with the stock's diagnosis (data zhengu.*,
 * the first listed stock without a code) put in its {code}, {name}, {price}, {score}, {text};
 * GET /content/zhengu_list.html puts a row per listed stock in its {rows}.
 *
 * Push (one client): POST /push?version=V&type=T with one push item as its JSON body
 *   {"pushid":N,"synctype":S,"contenttype":C,"content":TEXT,"stockcode":CODE,"importance":I}
 * queues it (version push.version of data.properties and type 41 without them). POST /packet
 * takes the app's binary packet (type, version, attribute count, then id, length and bytes of
 * each attribute), records it, and answers a heartbeat (type 2 or 4) with the queued pushes,
 * other packets with none: {"type":"push","packets":[{"type":T,"version":V,"items":[{"header":
 * "stand-in","body":[ITEM]}]},..]}. GET /packet lists the packets taken, one a line:
 * "type=T version=V" and " ID=TEXT" per attribute.
 * GET /adlist/NAME answers the file NAME of content/ (an ad list) with {server} replaced by this
 * server's address, as the request reached it, so that the list's image and page addresses point here.
 * GET /stat?.. (a click statistic) is taken and answered with an empty 200.
 */
public class TradeServer {

	private final HttpServer server;
	private final Properties data = new Properties();
	private final File folder;
	private final AtomicInteger contractNo = new AtomicInteger(1);
	private final List<String> pushes = new ArrayList<>();
	private final List<String> packets = new ArrayList<>();

	public TradeServer(int port, File folder) throws IOException {
		this.folder = folder;
		try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, "data.properties")), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/request", this::request);
		server.createContext("/content/", this::content);
		server.createContext("/content/zhengu.html", this::zhengu);
		server.createContext("/content/zhengu_list.html", this::zhengu);
		server.createContext("/push", this::push);
		server.createContext("/packet", this::packet);
		server.createContext("/adlist/", this::adList);
		server.createContext("/stat", exchange -> send(exchange, 200, new byte[0]));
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
		} else if ("20526".equals(query.get("page"))) {
			reply = prepayPrices(ctrls);
		} else if ("22307".equals(query.get("page"))) {
			reply = prepayEntrust(ctrls);
		} else if ("22160".equals(query.get("page"))) {
			reply = microLoanTerms();
		} else if ("22161".equals(query.get("page"))) {
			reply = microLoan(ctrls);
		} else if ("22227".equals(query.get("page")) || "22228".equals(query.get("page")) || "22229".equals(query.get("page"))) {
			reply = lofQuery(query.get("page"), ctrls.getOrDefault("2102", ""));
		} else if ("22239".equals(query.get("page")) || "22241".equals(query.get("page")) || "22240".equals(query.get("page"))) {
			reply = lofOrder(query.get("page"), query.get("instance"), params.get("reqtype"), ctrls);
		} else if ("22308".equals(query.get("page"))) {
			reply = creditHoldings();
		} else if ("1992".equals(query.get("page")) || "1994".equals(query.get("page"))) {
			reply = creditQuote("1992".equals(query.get("page")), ctrls, params.containsKey("ctrlid_1") && "36845".equals(params.get("ctrlid_1")));
		} else if ("22306".equals(query.get("page"))) {
			reply = batchEntrust(ctrls, true);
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

	/** Micro loan terms: rates, cycles, limits, fund-use flags and products, each "|"-joined. */
	private String microLoanTerms() {
		return "{\"type\":\"ctrl\",\"ctrls\":{\"36801\":\"" + data.getProperty("microloan.rates")
				+ "\",\"36802\":\"" + data.getProperty("microloan.cycles") + "\",\"36803\":\"" + data.getProperty("microloan.limits")
				+ "\",\"36804\":\"" + data.getProperty("microloan.funduse") + "\",\"36805\":\"" + data.getProperty("microloan.products") + "\"}}";
	}

	/** A loan of amount 36806 for the term of cycle 36807, refused over the term's limit. */
	private String microLoan(Map<String, String> ctrls) {
		String[] cycles = data.getProperty("microloan.cycles").split("\\|");
		int term = java.util.Arrays.asList(cycles).indexOf(ctrls.getOrDefault("36807", ""));
		if (term < 0) {
			return text(-1, "没有 " + ctrls.get("36807") + " 天的借款期限");
		}
		java.math.BigDecimal amount;
		try {
			amount = new java.math.BigDecimal(ctrls.getOrDefault("36806", ""));
		} catch (NumberFormatException e) {
			return text(-1, "请输入借款金额");
		}
		java.math.BigDecimal limit = new java.math.BigDecimal(data.getProperty("microloan.limits").split("\\|")[term]);
		if (amount.signum() <= 0) {
			return text(-1, "请输入借款金额");
		}
		if (amount.compareTo(limit) > 0) {
			return text(-1, "借款金额超过 " + cycles[term] + " 天期限的额度 " + limit + " 元，借款未受理");
		}
		String rate = data.getProperty("microloan.rates").split("\\|")[term];
		java.math.BigDecimal interest = amount.multiply(new java.math.BigDecimal(rate.substring(0, rate.length() - 1)))
				.multiply(new java.math.BigDecimal(cycles[term])).divide(new java.math.BigDecimal(36000), 2, java.math.RoundingMode.HALF_UP);
		return text(3000, data.getProperty("account." + data.getProperty("session.account") + ".name") + "，借款申请已受理：借款 "
				+ amount + " 元，期限 " + cycles[term] + " 天，年利率 " + rate + "，到期应还 " + amount.add(interest) + " 元");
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

	/** Margin prepay list: the latest price of each "__"-ended code of control 2102, "--" for an unknown code. */
	private String prepayPrices(Map<String, String> ctrls) {
		StringBuilder prices = new StringBuilder();
		for (String code : ctrls.getOrDefault("2102", "").split("__")) {
			prices.append(stock(code) == null ? "--" : stock(code)[2]).append("__");
		}
		return "{\"type\":\"ctrl\",\"ctrls\":{\"2127\":\"" + prices + "\"}}";
	}

	/**
	 * Margin prepay entrusts: five "__"-ended lists, one entry per entrust (code 2102, amount 2111,
	 * condition 2213, price 2127, type 2219). Each entrust is checked and answered on its own line
	 * (id 3004); lists of unequal length are refused.
	 */
	private String prepayEntrust(Map<String, String> ctrls) {
		String[][] lists = new String[5][];
		String[] ids = {"2102", "2111", "2213", "2127", "2219"};
		for (int i = 0; i < 5; i++) {
			String value = ctrls.getOrDefault(ids[i], "");
			lists[i] = value.endsWith("__") ? value.substring(0, value.length() - 2).split("__", -1) : new String[0];
			if (lists[i].length != lists[0].length) {
				return text(-1, "委托参数不符");
			}
		}
		int n = lists[0].length;
		if (n == 0) {
			return text(-1, "没有委托");
		}
		StringBuilder result = new StringBuilder();
		int accepted = 0;
		for (int i = 0; i < n; i++) {
			String code = lists[0][i], amount = lists[1][i], condition = lists[2][i], price = lists[3][i];
			String name = stock(code) == null ? null : stock(code)[0];
			String type = data.getProperty("entrust.type." + lists[4][i]);
			String line = (i + 1) + ". " + code + " " + (name == null ? "" : name + " ") + (type == null ? "" : type + " ") + amount + "股 ";
			String error = name == null ? "无此证券" : type == null ? "委托类型无效"
					: !amount.matches("[1-9][0-9]*00") ? "数量须为100股的整数倍"
					: price.isEmpty() ? (condition.isEmpty() ? "缺少价格或条件" : null)
					: !price.matches("[0-9]+(\\.[0-9]+)?") || Double.parseDouble(price) <= 0 ? "价格无效" : null;
			if (error != null) {
				line += "失败：" + error;
			} else {
				accepted++;
				line += (price.isEmpty() ? "条件 " + condition : "价格 " + price) + " 已委托，合同号 " + contractNo.getAndIncrement();
			}
			result.append("\n").append(line);
		}
		return text(accepted > 0 ? 3004 : -1, "共" + n + "笔委托，已委托" + accepted + "笔：" + result).replace("\n", "\\n");
	}

	/** Stock diagnosis browser: the diagnosis of one stock, or the list of diagnosed stocks. */
	private void zhengu(HttpExchange exchange) throws IOException {
		String name = new File(exchange.getRequestURI().getPath()).getName();
		String html = new String(Files.readAllBytes(new File(new File(folder, "content"), name).toPath()), StandardCharsets.UTF_8);
		String[] stocks = data.getProperty("zhengu.stocks").split(",");
		if (name.equals("zhengu_list.html")) {
			StringBuilder rows = new StringBuilder();
			for (String code : stocks) {
				String stock = data.getProperty("zhengu." + code + ".name");
				rows.append("<li><a href=\"client://2786/").append(code).append('/').append(URLEncoder.encode(stock, StandardCharsets.UTF_8))
						.append("\">").append(stock).append(' ').append(code).append("</a> 评分 ")
						.append(data.getProperty("zhengu." + code + ".score")).append("</li>");
			}
			html = html.replace("{rows}", rows);
		} else {
			String code = split(exchange.getRequestURI().getRawQuery(), "&").getOrDefault("code", stocks[0]);
			if (data.getProperty("zhengu." + code + ".name") == null) {
				send(exchange, 404, ("暂无 " + code + " 的诊股结果").getBytes(StandardCharsets.UTF_8));
				return;
			}
			html = html.replace("{code}", code);
			for (String key : new String[] { "name", "price", "score", "text" }) {
				html = html.replace("{" + key + "}", data.getProperty("zhengu." + code + "." + key));
			}
		}
		send(exchange, 200, html.getBytes(StandardCharsets.UTF_8));
	}

	/** LOF orders waiting for their confirmation, by the page's instance id: {page, code, amount}. */
	private final Map<String, String[]> lofOrders = new HashMap<>();
	private int lofContract = 1000;

	/** lof.CODE=name,state (认购 or 申购),risk level; null for an unknown code. */
	private String[] lofFund(String code) {
		String fund = data.getProperty("lof." + code);
		return fund == null ? null : fund.split(",");
	}

	/** A key (money, risk, lof) of the signed-in account; null without one. */
	private String lofAccount(String key) {
		return data.getProperty("account." + data.getProperty("session.account") + "." + key);
	}

	/** The account's holding of the fund: {code, shares, days held}, or null. */
	private String[] lofHolding(String code) {
		for (String holding : lofAccount("lof").split(",")) {
			if (holding.startsWith(code + ":")) {
				return holding.split(":");
			}
		}
		return null;
	}

	/** LOF queries: 22227 认购 and 22228 申购 list the funds open to it, 22229 赎回 the shares held; a code keeps its row. */
	private String lofQuery(String page, String code) {
		String mode = "22227".equals(page) ? "认购" : "申购";
		String[] fund = lofFund(code);
		if (lofAccount("money") == null) {
			return text(3010, "请先登录");
		} else if (!code.isEmpty() && fund == null) {
			return text(3004, "基金代码 " + code + " 不存在");
		}
		StringBuilder rows = new StringBuilder();
		if ("22229".equals(page)) {
			for (String holding : lofAccount("lof").split(",")) {
				String[] h = holding.split(":");
				if (code.isEmpty() || code.equals(h[0])) {
					rows.append(",").append(cells(h[0], lofFund(h[0])[0], h[1]));
				}
			}
			return rows.length() == 0 && !code.isEmpty() ? text(3004, "您未持有基金 " + code) : table("2121", "\"可赎回份额\"", rows);
		} else if (fund != null && !fund[1].equals(mode)) {
			return "认购".equals(fund[1]) ? text(3008, "该基金处于认购期") : text(3004, fund[0] + " 不在认购期");
		}
		for (String key : new TreeSet<>(data.stringPropertyNames())) {
			String[] f = key.startsWith("lof.") ? lofFund(key.substring(4)) : null;
			if (f != null && f[1].equals(mode) && (code.isEmpty() || key.equals("lof." + code))) {
				rows.append(",").append(cells(key.substring(4), f[0], "认购".equals(mode) ? "认购期" : "开放申购", lofAccount("money")));
			}
		}
		return table("2104,2105", "\"状态\",\"可用金额\"", rows);
	}

	/**
	 * LOF orders (22239 认购, 22241 申购, 22240 赎回): code (2102) and amount (2112) answer the order to
	 * confirm (3002); a request without them commits it (3000), after a warning (3006: fund riskier
	 * than the account, or shares held under 7 days) unless reqtype 262144 passes it.
	 */
	private String lofOrder(String page, String instance, String reqtype, Map<String, String> ctrls) {
		String kind = "22239".equals(page) ? "认购" : "22241".equals(page) ? "申购" : "赎回";
		String code = ctrls.get("2102");
		String amount = ctrls.getOrDefault("2112", "");
		if (lofAccount("money") == null) {
			return text(3010, "请先登录");
		} else if (code != null) {
			String[] fund = lofFund(code);
			if (fund == null) {
				return text(3004, "基金代码 " + code + " 不存在");
			} else if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
				return text(3004, "请输入" + kind + ("赎回".equals(kind) ? "份额" : "金额"));
			} else if ("赎回".equals(kind) ? lofHolding(code) == null : !fund[1].equals(kind)) {
				return text(3004, fund[0] + " 不能" + kind);
			}
			lofOrders.put(instance, new String[] {page, code, amount});
			return text(3002, kind + "确认：" + code + " " + fund[0] + "，" + amount + "，是否确认？");
		}
		String[] order = lofOrders.get(instance);
		if (order == null || !order[0].equals(page)) {
			return text(3004, "没有待确认的" + kind + "委托");
		}
		boolean warn = "赎回".equals(kind) ? Integer.parseInt(lofHolding(order[1])[2]) < 7
				: Integer.parseInt(lofFund(order[1])[2]) > Integer.parseInt(lofAccount("risk"));
		if (warn && !"262144".equals(reqtype)) {
			return text(3006, "赎回".equals(kind) ? "持有不足7日的份额将收取1.5%赎回费，是否继续？" : "该基金风险等级高于您的风险承受能力，是否继续？");
		}
		lofOrders.remove(instance);
		return text(3000, kind + "委托已提交：" + order[1] + " " + order[2] + "，合同编号 " + (++lofContract));
	}

	private static String cells(String... values) {
		return "[\"" + String.join("\",\"", values) + "\"]";
	}

	private static String table(String ids, String headers, StringBuilder rows) {
		return "{\"type\":\"table\",\"ids\":[2102,2103," + ids + "],\"headers\":[\"基金代码\",\"基金名称\"," + headers + "],\"rows\":["
				+ rows.substring(Math.min(1, rows.length())) + "]}";
	}

	private synchronized void push(HttpExchange exchange) throws IOException {
		Map<String, String> query = split(exchange.getRequestURI().getRawQuery(), "&");
		String item = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		pushes.add("{\"type\":" + query.getOrDefault("type", "41") + ",\"version\":"
				+ query.getOrDefault("version", data.getProperty("push.version")) + ",\"items\":[{\"header\":\"stand-in\",\"body\":[" + item + "]}]}");
		send(exchange, 200, "queued".getBytes(StandardCharsets.UTF_8));
	}

	private synchronized void packet(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			send(exchange, 200, String.join("\n", packets).getBytes(StandardCharsets.UTF_8));
			return;
		}
		DataInputStream in = new DataInputStream(exchange.getRequestBody());
		int type = in.readUnsignedByte();
		StringBuilder line = new StringBuilder("type=" + type + " version=" + in.readUnsignedByte());
		for (int count = in.readUnsignedShort(); count > 0; count--) {
			line.append(" ").append(in.readUnsignedShort()).append("=");
			line.append(new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8));
		}
		packets.add(line.toString());
		String answer = "";
		if (type == 2 || type == 4) {
			answer = String.join(",", pushes);
			pushes.clear();
		}
		send(exchange, 200, ("{\"type\":\"push\",\"packets\":[" + answer + "]}").getBytes(StandardCharsets.UTF_8));
	}

	/** An ad list of content/, its {server} placeholders pointing at this server. */
	private void adList(HttpExchange exchange) throws IOException {
		File file = new File(new File(folder, "content"), new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		String list = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
		send(exchange, 200, list.replace("{server}", server).getBytes(StandardCharsets.UTF_8));
	}

	private double creditCash = -1;
	private final Map<String, Integer> creditShares = new java.util.LinkedHashMap<>();
	private int creditContractNo = 1000;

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

	/**
	 * Ctrls 2102 code, 2111 lots ("1000__500__"), 2213 price type or 2127 price, 2219 side 1 buy 2 sell.
	 * A margin entrust (credit) takes the cash or the shares from the margin account.
	 */
	private synchronized String batchEntrust(Map<String, String> ctrls, boolean credit) {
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
		if (credit && buy) {
			creditCash -= total * price;
		} else if (credit) {
			creditShares.put(code, creditShares.get(code) - total);
		}
		creditContractNo += lots.length;
		return text(3004, "批量" + (buy ? "买入" : "卖出") + "委托已提交：" + stock[0] + "(" + code + ") 共 " + lots.length + " 笔 " + total
				+ " 股，合同号 " + (creditContractNo - lots.length + 1) + "-" + creditContractNo);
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

	/**
	 * The batch entrust: the amount in as many even lots as the confirmation gave, checked as 22306
	 * does; an ordinary order leaves the margin account as it is.
	 */
	private synchronized String batchOrder(boolean buy, Map<String, String> ctrls) {
		Map<String, String> entrust = new HashMap<>();
		entrust.put("2102", ctrls.get("2102"));
		entrust.put("2127", ctrls.get("2127"));
		entrust.put("2219", buy ? "1" : "2");
		int amount = Integer.parseInt(ctrls.get("36648"));
		int lots = batchLots(ctrls);
		entrust.put("2111", (amount / lots + "__").repeat(lots - 1) + (amount - amount / lots * (lots - 1)));
		return batchEntrust(entrust, false);
	}
}
