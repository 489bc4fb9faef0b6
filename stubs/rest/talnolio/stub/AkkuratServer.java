/*
 * Stand-in for the company's REST server that AkkuratWebService calls, which can't be had here.
 * It serves http on loopback and computes each answer from a data file (akkurat.json beside it):
 * users with passwords, employees, objects and services. Every answer is one line of JSON.
 * Start: AkkuratServer <port> <data file>; the app finds it by -Dakkurat.url=http://127.0.0.1:<port>/rest
 */
package talnolio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AkkuratServer {
	private final JSONObject data;
	private final HttpServer server;
	/** The device fields of the last POST /init, as the app sent them. */
	public volatile Map<String, String> device = new HashMap<String, String>();

	public AkkuratServer(int port, JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/rest/", this::handle);
		server.start();
	}

	public static JSONObject load(String file) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		AkkuratServer s = new AkkuratServer(Integer.parseInt(args[0]), load(args[1]));
		System.out.println("AkkuratServer: " + s.url() + " serving " + args[1]);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/rest".length());
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String answer = "";
		try {
			String user = user(ex.getRequestHeaders().getFirst("Authorization"));
			if (user == null)
				status = 401;
			else if (path.equals("/init") && ex.getRequestMethod().equals("POST")) {
				device = form(body);
				System.out.println("AkkuratServer: init by " + user + ": " + device);
				answer = new JSONObject().put("version", data.opt("version")).toString();
			} else if (path.equals("/object"))
				answer = select("objects", "object_id", query.get("id"), null).toString();
			else if (path.equals("/service"))
				answer = select("services", "object_id", query.get("object_id"), query.get("start")).toString();
			else if (path.equals("/employee"))
				answer = data.getJSONArray("employees").toString();
			else
				status = 404;
		} catch (JSONException e) {
			status = 500;
			answer = e.getMessage();
		}
		System.out.println("AkkuratServer: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The user of a Basic auth header whose password matches the data file, else null. */
	private String user(String header) throws JSONException {
		if (header == null || !header.startsWith("Basic "))
			return null;
		String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		JSONObject users = data.getJSONObject("users");
		return pair.length == 2 && pair[1].equals(users.optString(pair[0], null)) ? pair[0] : null;
	}

	/** The entries of a list whose key equals value (all when value is null), dated on or after start. */
	private JSONArray select(String list, String key, String value, String start) throws JSONException {
		JSONArray all = data.getJSONArray(list), found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if ((value == null || value.equals(o.optString(key))) && (start == null || o.getString("date").compareTo(start) >= 0))
				found.put(o);
		}
		return found;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		if (text != null)
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		return fields;
	}
}
