/*
 * Stand-in for the ad server: a small HTTP server on 127.0.0.1 that serves, from a folder (the
 * site/ folder beside this file), the campaign document of the app id asked for as "?app=<id>"
 * (the file <id>.xml, 404 for an unknown id) and any other file, such as the banner image that the
 * document names, by its name. "{server}" in a document becomes this server's host:port.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AdServer {
	private final HttpServer server;
	private final File folder;

	/** Starts serving the folder on a free port of 127.0.0.1 */
	public AdServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** host:port, as the push-ad setting takes it */
	public String getAddress() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		boolean campaign = query != null && query.startsWith("app=");
		File file = new File(folder, campaign ? query.substring(4) + ".xml"
				: new File(exchange.getRequestURI().getPath()).getName());
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		if (body != null && campaign) {
			body = new String(body, StandardCharsets.UTF_8).replace("{server}", getAddress()).getBytes(StandardCharsets.UTF_8);
		}
		int status = 200;
		if (body == null) {
			status = 404;
			body = ("404 Not Found: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
