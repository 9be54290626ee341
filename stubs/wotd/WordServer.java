/*
 * Stand-in for the word server at https://wotd.example/apiwotd/apinew.php, which can't be had.
 * A small HTTPS server that answers ?date=MM-dd-yyyy&lang=ja with that day's word, as
 * {"words":{...}}, from a word list file: one word a line, tab-separated, as word, type, reading
 * in kana, romaji, example sentence, its reading, English of the word, English of the sentence.
 * Each date takes the entry at its day number modulo the list's length. Its certificate is the
 * build's target/wotd.p12 (password changeit), for wotd.example.
 *
 * Run: java -cp target/classes wotd.WordServer WORDS.tsv [port, 443 by default], or fork(WORDS.tsv)
 * from a JVM such as Robolectric's, whose own security providers the JDK's TLS server can't use.
 */
package wotd;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WordServer {

	public static final String KEYSTORE = "target/wotd.p12";
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM-dd-uuuu").withResolverStyle(ResolverStyle.STRICT);
	private static final String[] FIELDS = {"word", "wordtype", "transliteratedword", "translation", "fnphrase",
			"transliteratedsentence", "enphrase", "wordsound", "phrasesound", "date"};

	public static void main(String[] args) throws Exception {
		start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 443);
		System.out.println("Serving " + args[0] + " on https://wotd.example/apiwotd/apinew.php");
	}

	/** Starts the server in a JVM of its own on port 443 and returns once it serves. */
	public static Process fork(String wordsFile) throws Exception {
		Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", "target/classes", WordServer.class.getName(), wordsFile).redirectErrorStream(true).start();
		if (new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine() == null) {
			throw new IllegalStateException("the word server did not start");
		}
		return server;
	}

	public static HttpsServer start(String wordsFile, int port) throws Exception {
		final List<String[]> words = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(wordsFile), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				words.add(line.split("\t"));
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/apiwotd/apinew.php", exchange -> {
			int status = 200;
			String body;
			try {
				body = answer(words, exchange.getRequestURI().getRawQuery());
			} catch (RuntimeException e) {
				status = 400;
				body = "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	/** The reply to a query, or an exception when it asks for no word of the list. */
	static String answer(List<String[]> words, String query) {
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		if (!"ja".equals(params.get("lang"))) {
			throw new IllegalArgumentException("unknown language: " + params.get("lang"));
		}
		String date = params.get("date");
		LocalDate day = LocalDate.parse(String.valueOf(date), DATE);
		String[] w = words.get((int) Math.floorMod(day.toEpochDay(), (long) words.size()));
		String sound = "http://wotd.example/sounds/" + w[3];
		String[] values = {w[0], w[1], w[2] + " (" + w[3] + ")", w[6], w[4], w[5], w[7], sound + ".mp3", sound + " sentence.mp3", date};
		StringBuilder json = new StringBuilder("{\"words\":{");
		for (int i = 0; i < FIELDS.length; i++) {
			json.append(i == 0 ? "" : ",").append(quote(FIELDS[i])).append(':').append(quote(values[i]));
		}
		return json.append("}}").toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
