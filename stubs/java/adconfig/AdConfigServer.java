// Replaces the ad-settings server http://v.adconfig.example: serves GET /video/appid/<name> from a folder's files.
// java stubs/java/adconfig/AdConfigServer.java PORT [FOLDER]; reach it as an HTTP proxy on 127.0.0.1:PORT.
package adconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdConfigServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/appid"));
	}

	public static HttpServer start(int port, Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/video/appid/", exchange -> {
			Path file = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
