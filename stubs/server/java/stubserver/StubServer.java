/*
 * Stand-in for the app's card server (cards.example) and promotion server (www.promo-host.example),
 * which can't be reached here. It serves the files under its root folder (stubs/server/www):
 * /renzhika/<category>.zip is made on the fly from the folder www/renzhika/<category>/, as a zip
 * holding <category>/ with index.json, pictures and sounds; any other path is the file itself
 * (/tuiguang/shizi_tuiguang.json, the icons it names). Anything else answers 404.
 * The hosts file beside it points both names at this machine.
 * Run: java -cp target/test-classes stubserver.StubServer [root] [port]   (port 80 by default)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
	private final File root;
	private final HttpServer server;

	public StubServer(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.startsWith("/renzhika/") && path.endsWith(".zip")) {
			String category = path.substring("/renzhika/".length(), path.length() - ".zip".length());
			File dir = new File(root, "renzhika/" + category);
			if (!category.contains("/") && !category.startsWith(".") && dir.isDirectory()) {
				body = zip(dir);
			}
		} else {
			File file = new File(root, path).getCanonicalFile();
			if (file.getPath().startsWith(root.getPath() + File.separator) && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		System.out.println("stub server: " + exchange.getRequestMethod() + " " + path + " -> "
				+ (body == null ? 404 : 200));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(dir.getName() + "/"));
			zip.closeEntry();
			File[] files = dir.listFiles();
			Arrays.sort(files);
			for (File f : files) {
				zip.putNextEntry(new ZipEntry(dir.getName() + "/" + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/server/www");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		new StubServer(root, port).start();
		System.out.println("stub server: serving " + root + " on port " + port);
	}
}
