// A stand-in replacement of the app's backend, for runs and tests: the HTTP server, the authTxt envelope and uploads.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Serves {@code POST /jsonService.do} (one JSON object per request, {@code operateCode} naming the
 * operation), {@code POST /fileServer.do} (multipart {@code authCode}, {@code upType}, {@code formFile};
 * answers the stored relative path as plain text, or {@code 0} for a bad token) and {@code GET /<path>}
 * for uploaded files. Paths under {@code seed/} (images named by the seed file) are drawn on the fly.
 * State lives in memory.
 */
public final class BackendServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store = new Store();
	private final Map<String, Function<Req, JsonObject>> ops = new HashMap<>();
	private final Map<String, byte[]> drawn = new HashMap<>();
	private final boolean log;

	private BackendServer(InetSocketAddress address, String seed, boolean log) throws IOException {
		this.log = log;
		store.loadSeed(seed);
		new UserOps(store).register(ops);
		new ContentOps(store).register(ops);
		http = HttpServer.create(address, 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on 127.0.0.1 (port 0 = a free port) with the seed found by {@link #findSeed()}. */
	public static BackendServer start(int port) throws IOException {
		return start(port, null);
	}

	/** Starts on 127.0.0.1 with the given seed file (null = {@link #findSeed()}). */
	public static BackendServer start(int port, Path seed) throws IOException {
		String text = seed != null ? Files.readString(seed, StandardCharsets.UTF_8) : findSeed();
		return new BackendServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), text,
				Boolean.getBoolean("backend.log"));
	}

	/** The port it listens on. */
	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:<port>/" - what the app's host setting should hold. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** {@code java -cp <classes>:<gson.jar> backend.BackendServer <port> [seed.json] [bind address]} */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String seed = args.length > 1 ? Files.readString(Paths.get(args[1]), StandardCharsets.UTF_8) : findSeed();
		InetAddress bind = args.length > 2 ? InetAddress.getByName(args[2]) : InetAddress.getLoopbackAddress();
		BackendServer s = new BackendServer(new InetSocketAddress(bind, port), seed,
				!"false".equals(System.getProperty("backend.log")));
		System.out.println("backend stand-in listening on http://" + bind.getHostAddress() + ":" + s.getPort() + "/");
	}

	/**
	 * The seed: system property {@code backend.seed} (a file), else {@code seed.json} beside this class on the
	 * class path, else {@code stubs/backend/seed.json} under the working directory or one of its parents.
	 */
	static String findSeed() throws IOException {
		String prop = System.getProperty("backend.seed");
		if (prop != null && !prop.isEmpty()) {
			return Files.readString(Paths.get(prop), StandardCharsets.UTF_8);
		}
		try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path p = dir.resolve("stubs/backend/seed.json");
			if (Files.isRegularFile(p)) {
				return Files.readString(p, StandardCharsets.UTF_8);
			}
		}
		System.err.println("backend stand-in: no seed.json found, starting empty");
		return null;
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.endsWith("/jsonService.do") && method.equals("POST")) {
				String out = asciiOnly(GSON.toJson(json(new String(body, StandardCharsets.UTF_8))));
				send(ex, 200, "application/json; charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/fileServer.do") && method.equals("POST")) {
				upload(ex, body);
			} else if (method.equals("GET") || method.equals("HEAD")) {
				file(ex, URLDecoder.decode(path, StandardCharsets.UTF_8).replaceFirst("^/+", ""));
			} else {
				send(ex, 405, "text/plain; charset=UTF-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Non-ASCII characters as \\uXXXX escapes: the app decodes answers with the platform charset (new String(bytes)). */
	static String asciiOnly(String json) {
		StringBuilder b = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		return b.toString();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, head ? -1 : data.length == 0 ? -1 : data.length);
		if (!head && data.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		}
	}

	/** One envelope: getAuthTxt opens a session; any other operation needs a live token and echoes it back. */
	JsonObject json(String text) {
		JsonObject in;
		try {
			in = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return Store.code(0);
		}
		Req plain = new Req(in, null);
		String op = plain.s("operateCode");
		JsonObject out;
		synchronized (store) {
			if (op.equals("getAuthTxt")) {
				out = Store.ok("authTxt", store.newSession(plain.s("mac")).token(0));
			} else {
				Store.Session s = store.auth(plain.s("authTxt"));
				if (s == null) {
					out = Store.code(-1);
				} else {
					Function<Req, JsonObject> f = ops.get(op);
					try {
						out = f == null ? Store.code(0) : f.apply(new Req(in, s));
					} catch (RuntimeException e) {
						e.printStackTrace();
						out = Store.code(0);
					}
					out.addProperty("authTxt", s.token(s.received));
				}
			}
		}
		if (log) {
			System.out.println("backend " + op + " -> " + out.get("resultCode"));
		}
		return out;
	}

	// ------------------------------------------------------------------ uploads

	private void upload(HttpExchange ex, byte[] body) throws IOException {
		Map<String, Part> parts = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
		Part file = parts.get("formFile");
		String answer;
		synchronized (store) {
			Part auth = parts.get("authCode");
			if (auth == null || store.auth(new String(auth.data, StandardCharsets.UTF_8)) == null) {
				answer = "0";
			} else if (file == null || file.data.length == 0) {
				send(ex, 400, "text/plain; charset=UTF-8", "no file".getBytes(StandardCharsets.UTF_8));
				return;
			} else {
				Part type = parts.get("upType");
				String upType = type == null ? "1" : new String(type.data, StandardCharsets.UTF_8).replaceAll("[^0-9A-Za-z]", "");
				String name = file.filename == null ? "" : file.filename;
				String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}$") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
				answer = "upload/" + (upType.isEmpty() ? "1" : upType) + "/"
						+ LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/" + (++store.uploadCount) + ext;
				store.uploads.put(answer, new Store.Upload(file.data, contentType(answer, file.type)));
			}
		}
		if (log) {
			System.out.println("backend upload -> " + answer);
		}
		send(ex, 200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static String contentType(String path, String sent) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".gif")) {
			return "image/gif";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return sent == null || sent.isEmpty() ? "application/octet-stream" : sent;
	}

	private void file(HttpExchange ex, String path) throws IOException {
		Store.Upload u;
		synchronized (store) {
			u = store.uploads.get(path);
		}
		if (u != null) {
			send(ex, 200, u.type, u.data);
		} else if (path.startsWith("seed/")) {
			send(ex, 200, "image/png", drawSeedImage(path));
		} else if (path.isEmpty()) {
			send(ex, 200, "text/plain; charset=UTF-8", "backend stand-in".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A small picture for an image path the seed names: a colour taken from the path, with a lighter band. */
	private synchronized byte[] drawSeedImage(String path) throws IOException {
		byte[] png = drawn.get(path);
		if (png == null) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.8f);
			g.setColor(c);
			g.fillRect(0, 0, 160, 120);
			g.setColor(c.brighter());
			g.fillRect(0, 80, 160, 40);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			drawn.put(path, png);
		}
		return png;
	}

	static final class Part {
		String filename;
		String type;
		byte[] data;
	}

	/** Splits a multipart/form-data body (as async-http's RequestParams sends it) into its named parts. */
	static Map<String, Part> multipart(byte[] body, String contentType) {
		Map<String, Part> parts = new HashMap<>();
		if (contentType == null || !contentType.contains("boundary=")) {
			return parts;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next - 2 >= headEnd + 4 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
				Part p = new Part();
				p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				String name = null;
				for (String line : head.split("\r\n")) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-disposition:")) {
						name = param(line, "name");
						p.filename = param(line, "filename");
					} else if (lower.startsWith("content-type:")) {
						p.type = line.substring(13).trim();
					}
				}
				if (name != null) {
					parts.put(name, p);
				}
			}
			at = next;
		}
		return parts;
	}

	private static String param(String header, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"|(?:^|[;\\s])"
				+ key + "=([^;\\s]*)").matcher(header);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
