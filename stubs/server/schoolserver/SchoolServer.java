/*
 * Stand-in for the school's own server, which can't be had here: the two endpoints that the app
 * calls, answered from the records of marks and daily attendance in stubs/server/school.csv.
 * Names, totals, counts and percentages are worked out from those records. It serves HTTPS with a
 * certificate for the app's two hosts that keytool makes at start(), which the JVM is then told to
 * trust, and the JVM's HTTPS proxy is pointed at a tunnel to it, so that the app's URLs reach it as
 * they are written.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {

    private static final String[] SUBJECT_NAMES = {"first", "second", "third", "fourth", "fifth", "language"};

    private interface Endpoint {
        /** The answer to a request, or null when no record matches it. */
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private final List<String[]> records = new ArrayList<>();

    public static void start(String dataFile) throws IOException, GeneralSecurityException, InterruptedException {
        SchoolServer school = new SchoolServer();
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                school.records.add(line.split(","));
            }
        }
        SSLContext tls = selfSignedTls();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/reportcard.php", exchange -> school.answer(exchange, school::reportCard));
        server.createContext("/api/subject_attendance.php", exchange -> school.answer(exchange, school::attendance));
        server.start();
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client, server.getAddress()));
                }
            } catch (IOException e) {
                // the proxy's socket closed
            }
        });
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
    }

    /** A key and a self-signed certificate for both of the app's hosts, trusted by the same context. */
    private static SSLContext selfSignedTls() throws IOException, GeneralSecurityException, InterruptedException {
        Path store = Files.createTempFile("school", ".p12");
        Files.delete(store);
        store.toFile().deleteOnExit();
        char[] password = "school".toCharArray();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "school",
                "-alias", "school", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=erp-host.example",
                "-ext", "SAN=dns:erp-host.example,dns:schoolportal.example").redirectErrorStream(true).start();
        String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the certificate: " + said);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers the client's CONNECT, whatever host it names, then passes bytes both ways to the server. */
    private static void tunnel(Socket client, InetSocketAddress server) {
        try (Socket upstream = new Socket(server.getAddress(), server.getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0, c = 0; last != 0x0d0a0d0a; last = (last << 8) | c) { // up to the empty line
                if ((c = in.read()) < 0) {
                    client.close();
                    return;
                }
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(upstream, client));
            pipe(client, upstream);
        } catch (IOException e) {
            // the app or the server went away
        }
    }

    /** Copies until either side closes, then closes the receiving side. */
    private static void pipe(Socket from, Socket to) {
        try (to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other direction closed both
        }
    }

    private void answer(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status = 200;
        JSONObject body;
        try {
            body = endpoint.answer(new JSONObject(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (body == null) {
                status = 404;
                body = new JSONObject(Map.of("message", "No records found"));
            }
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            body = new JSONObject(Map.of("message", "Missing or malformed field: " + e.getMessage()));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String field(JSONObject request, String name) throws JSONException {
        if (request.isNull(name)) {
            throw new IllegalArgumentException(name);
        }
        return request.getString(name);
    }

    /** {standard, section, etype, regnno}: the six subjects' marks, their totals and the percentage. */
    private JSONObject reportCard(JSONObject request) throws JSONException {
        String standard = field(request, "standard");
        String section = field(request, "section");
        String examType = field(request, "etype");
        String registerNo = field(request, "regnno");
        JSONObject card = new JSONObject();
        int subjects = 0;
        int maxTotal = 0;
        int obtainedTotal = 0;
        for (String[] r : records) {
            if (r[0].equals("marks") && r[1].equals(standard) && r[2].equals(section)
                    && r[3].equals(registerNo) && r[4].equals(examType) && subjects < SUBJECT_NAMES.length) {
                card.put(SUBJECT_NAMES[subjects], r[5]);
                subjects++;
                card.put("mm" + subjects, r[6]);
                card.put("om" + subjects, r[7]);
                maxTotal += Integer.parseInt(r[6]);
                obtainedTotal += Integer.parseInt(r[7]);
            }
        }
        if (subjects == 0) {
            return null;
        }
        card.put("mm_total", String.valueOf(maxTotal));
        card.put("om_total", String.valueOf(obtainedTotal));
        card.put("percent", String.valueOf(obtainedTotal * 100.0 / maxTotal));
        return new JSONObject().put("data", new JSONArray().put(card));
    }

    /** {user_name}: each subject's attendance in "data"; {user_name, subject}: that subject's alone. */
    private JSONObject attendance(JSONObject request) throws JSONException {
        String userName = field(request, "user_name");
        String subject = request.has("subject") ? field(request, "subject") : null;
        Map<String, int[]> days = new LinkedHashMap<>(); // subject -> {classes held, present}
        for (String[] r : records) {
            if (r[0].equals("attendance") && r[1].equals(userName) && (subject == null || r[3].equals(subject))) {
                int[] count = days.computeIfAbsent(r[3], s -> new int[2]);
                count[0]++;
                if (r[4].equals("present")) {
                    count[1]++;
                }
            }
        }
        if (days.isEmpty()) {
            return null;
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, int[]> e : days.entrySet()) {
            int[] count = e.getValue();
            data.put(new JSONObject()
                    .put("subject", e.getKey())
                    .put("total", String.valueOf(count[0]))
                    .put("present", String.valueOf(count[1]))
                    .put("percent", String.format(Locale.ROOT, "%.2f", count[1] * 100.0 / count[0])));
        }
        return subject == null ? new JSONObject().put("data", data) : data.getJSONObject(0);
    }
}
