/*
 * Stand-in for the Gems web broker (a server, not here), on the JDK's HTTP server at
 * /EKEN/kbroker.jsp. Its tags are full dotted names with values, one a line of its data file. For
 * thead=<head>&tlist=<a,b or *> it answers head^KEY|a|b^key|value|value^... : one row for each key
 * (the name's next part after the head), the columns of tlist or, for *, every tag under the head.
 *
 * java -cp 'classes:lib/*' standin.GemsBroker [address [port [file]]]   (127.0.0.1 8080 ../stubs/standin/gems.tags)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GemsBroker {
	/** full dotted name -> value, in the file's order */
	private final LinkedHashMap<String, String> tags = new LinkedHashMap<String, String>();

	GemsBroker(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] f = line.trim().split("\\s+", 2);
			if (f.length == 2 && !f[0].startsWith("#"))
				tags.put(f[0], f[1]);
		}
	}

	public static HttpServer start(String address, int port, String file) throws IOException {
		GemsBroker broker = new GemsBroker(file);
		HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext("/EKEN/kbroker.jsp", broker::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Devices.arg(args, 0, "127.0.0.1"), Integer.parseInt(Devices.arg(args, 1, "8080")),
				Devices.arg(args, 2, "../stubs/standin/gems.tags"));
		System.out.println("Gems broker stand-in on " + server.getAddress());
	}

	private void handle(HttpExchange exchange) throws IOException {
		HashMap<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		byte[] body = answer(query.getOrDefault("thead", ""), query.getOrDefault("tlist", "*")).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	String answer(String head, String tlist) {
		List<String> columns = new ArrayList<String>();
		LinkedHashMap<String, HashMap<String, String>> rows = new LinkedHashMap<String, HashMap<String, String>>();
		for (String name : tags.keySet()) {
			if (!name.startsWith(head) || name.indexOf('.', head.length()) < 0)
				continue;
			String key = name.substring(head.length(), name.indexOf('.', head.length()));
			String tag = name.substring(head.length() + key.length() + 1);
			rows.computeIfAbsent(key, k -> new HashMap<String, String>()).put(tag, tags.get(name));
			if (tlist.equals("*") && !columns.contains(tag))
				columns.add(tag);
		}
		if (!tlist.equals("*"))
			columns = Arrays.asList(tlist.split(","));

		StringBuilder sb = new StringBuilder(head).append("^KEY");
		for (String column : columns)
			sb.append('|').append(column);
		for (String key : rows.keySet()) {
			sb.append('^').append(key);
			for (String column : columns)
				sb.append('|').append(rows.get(key).getOrDefault(column, ""));
		}
		return sb.toString();
	}
}
