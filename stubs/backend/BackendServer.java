/*
 * Stand-in for the app's PHP backend, which this project does not have: a small HTTP server on this
 * machine that does that backend's work for the app's requests. Form-encoded POST bodies in, the plain
 * text and JSON answers the screens compare against out. Its data (settings and users) is a plain
 * properties file, read at start and written back when a user registers or changes a password.
 * Requests are told apart by setting.php, setup.php, users_ss.php and by their parameters.
 *
 * Run: java stubs/backend/BackendServer.java [port] [data file]   (defaults: 8080, stubs/data.properties)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BackendServer {
	
	private static final String[] USER_FIELDS = {"first_name", "last_name", "username", "email", "number", "password", "device_id", "fcm_key"};
	
	private final Properties data = new Properties();
	private final File file;
	private final HttpServer server;
	
	public BackendServer(int port, File file) throws IOException {
		this.file = file;
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}
	
	public static void main(String[] args) throws IOException {
		BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs/data.properties"));
		backend.start();
		System.out.println("Backend replacement on http://127.0.0.1:" + backend.port() + "/");
	}
	
	public void start() {
		server.start();
	}
	
	public void stop() {
		server.stop(0);
	}
	
	public int port() {
		return server.getAddress().getPort();
	}
	
	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			p.putAll(parseForm(query));
		}
		String path = exchange.getRequestURI().getPath();
		String answer;
		synchronized (data) {
			if (path.endsWith("/setting.php")) {
				answer = json("diamondlink", data.getProperty("diamondlink", ""), "addmoney", data.getProperty("addmoney", ""), "collectroom", data.getProperty("collectroom", ""), "joinmatch", data.getProperty("joinmatch", ""));
			} else if (path.endsWith("/setup.php")) {
				answer = json("autopay", data.getProperty("autopay", ""));
			} else if (path.endsWith("/users_ss.php")) {
				answer = "pass".equals(p.get("type")) ? changePassword(p) : "Unknown Request";
			} else if (p.containsKey("first_name")) {
				answer = register(p);
			} else if ("one".equals(p.get("type"))) {
				answer = userData(p);
			} else if (p.containsKey("email") && p.containsKey("password")) {
				answer = signIn(p);
			} else {
				answer = "Unknown Request";
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (answer.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
	
	private String register(Map<String, String> p) throws IOException {
		if (find("device_id", p.get("device_id")) >= 0) {
			return "Device Is Already Registered";
		}
		if (find("username", p.get("username")) >= 0) {
			return "Username Already Exists";
		}
		if (find("email", p.get("email")) >= 0) {
			return "Email Is Already Registered";
		}
		if (find("number", p.get("number")) >= 0) {
			return "Number Is Already Registered";
		}
		int n = 0;
		while (data.containsKey("user." + n + ".email")) {
			n++;
		}
		for (String field : USER_FIELDS) {
			data.setProperty("user." + n + "." + field, p.getOrDefault(field, ""));
		}
		data.setProperty("user." + n + ".balance", "0");
		data.setProperty("user." + n + ".winning", "0");
		save();
		return "Data Insertion Success";
	}
	
	private String signIn(Map<String, String> p) {
		return user(p.get("email"), p.get("password")) >= 0 ? "Login Success" : "Invalid Email Or Password";
	}
	
	private String userData(Map<String, String> p) {
		int n = user(p.get("email"), p.get("password"));
		if (n < 0) {
			return "User Not Found";
		}
		String u = "user." + n + ".";
		return json("first_name", data.getProperty(u + "first_name"), "username", data.getProperty(u + "username"), "number", data.getProperty(u + "number"), "password", data.getProperty(u + "password"), "balance", data.getProperty(u + "balance"), "winning", data.getProperty(u + "winning"));
	}
	
	private String changePassword(Map<String, String> p) throws IOException {
		int n = user(p.get("email"), p.get("oldpass"));
		if (n < 0) {
			return "Old Password Is Incorrect!";
		}
		data.setProperty("user." + n + ".password", p.getOrDefault("newpass", ""));
		save();
		return "Password Changed Successfully";
	}
	
	/** The index of the user whose email and password are these, or -1. */
	private int user(String email, String password) {
		int n = find("email", email);
		return n >= 0 && data.getProperty("user." + n + ".password").equals(password) ? n : -1;
	}
	
	/** The index of the first user whose field holds this value, or -1. */
	private int find(String field, String value) {
		for (int n = 0; data.containsKey("user." + n + ".email"); n++) {
			if (data.getProperty("user." + n + "." + field, "").equals(value)) {
				return n;
			}
		}
		return -1;
	}
	
	private void save() throws IOException {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			data.store(out, "Data of the backend replacement: settings, then users as user.N.field");
		}
	}
	
	private static Map<String, String> parseForm(String form) {
		Map<String, String> p = new HashMap<>();
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}
	
	/** A JSON object of string values from key, value pairs. */
	private static String json(String... pairs) {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			out.append(i == 0 ? "" : ", ").append('"').append(pairs[i]).append("\": \"").append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return out.append('}').toString();
	}
}
