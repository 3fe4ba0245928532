// Stand-in for the version page (checkversion.html) that VersionCheck reads at start: a small HTTP server on
// 127.0.0.1 that publishes the version name and code it is given for a package, in the form that
// VersionCheck.finish parses ("<pkg>:<name></p>" and "<pkg>.versioncode:<code></p>").
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {
	private final HttpServer server;

	public VersionServer(String pkg, String name, int code) throws IOException {
		this(0, pkg, name, code);
	}

	public VersionServer(int port, String pkg, String name, int code) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/checkversion.html", exchange -> {
			byte[] page = ("<html><body><p>" + pkg + ":" + name + "</p>\n<p>" + pkg + ".versioncode:" + code
					+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
	}

	public VersionServer start() {
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + getPort() + "/checkversion.html";
	}

	public void close() {
		server.stop(0);
	}

	// arguments: port, package, version name, version code
	public static void main(String[] args) throws IOException {
		VersionServer page = new VersionServer(Integer.parseInt(args[0]), args[1], args[2], Integer.parseInt(args[3])).start();
		System.out.println("version page at " + page.url());
	}
}
