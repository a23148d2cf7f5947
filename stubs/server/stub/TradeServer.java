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
 * GET /content/NAME answers the file NAME of content/.
 * GET /adlist/NAME answers the file NAME of content/ (an ad list) with {server} replaced by this
 * server's address, as the request reached it, so that the list's image and page addresses point here.
 * GET /stat?.. (a click statistic) is taken and answered with an empty 200.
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
}
