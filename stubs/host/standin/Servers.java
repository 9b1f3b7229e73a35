// Stand-in servers of the app (SDK server, update/config/CDN, the other HttpClientUtils URLs, TapTap's APIs): one HTTPS server on 127.0.0.1:443.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.google.gson.Gson;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The state (accounts, orders, request log) lives in JDK maps kept in the system properties, so every Robolectric
 * sandbox of one JVM (each loads its own copy of this class) shares the one running server and its state.
 */
public final class Servers {
    static final Gson GSON = new Gson();

    private Servers() {
    }

    /** Starts the servers once per JVM; call it before any HTTP client is built (it sets the trust store). */
    public static void start() throws Exception {
        Properties sys = System.getProperties();
        synchronized (sys) {
            if (sys.get("standin.state") != null) {
                return;
            }
            String[] hosts = hosts();
            HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).commonName("Stand-in CA").build();
            HeldCertificate.Builder leaf = new HeldCertificate.Builder().commonName(hosts[0]).signedBy(root);
            for (String host : hosts) {
                leaf.addSubjectAlternativeName(host);
            }
            HandshakeCertificates certs = new HandshakeCertificates.Builder()
                    .heldCertificate(leaf.build(), root.certificate()).build();

            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("standin-ca", root.certificate());
            File store = File.createTempFile("standin-trust", ".p12");
            store.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(store)) {
                ks.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            Map<String, Object> state = new ConcurrentHashMap<>();
            state.put("log", new ConcurrentLinkedQueue<String>());
            MockWebServer server = new MockWebServer();
            server.useHttps(certs.sslSocketFactory(), false);
            server.setProtocols(java.util.List.of(okhttp3.Protocol.HTTP_1_1)); // requests keep their Host header
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return Servers.dispatch(request);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 443);
            // MockWebServer's log of dropped connections ("down" hosts) stays out of the start's output
            java.util.logging.Logger quiet = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
            quiet.setLevel(java.util.logging.Level.SEVERE);
            state.put("logger", quiet);
            sys.put("standin.state", state);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> state() {
        return (Map<String, Object>) System.getProperties().get("standin.state");
    }

    /** A map of the shared state, made on first use. */
    @SuppressWarnings("unchecked")
    static <V> Map<String, V> table(String name) {
        return (Map<String, V>) state().computeIfAbsent(name, k -> new ConcurrentHashMap<String, V>());
    }

    /** The servers' event lines ("http: …", "sms: …") in order; the start prints and removes them. */
    @SuppressWarnings("unchecked")
    public static Queue<String> log() {
        return (Queue<String>) state().get("log");
    }

    /** The last code the SMS stand-in sent to a mobile number, null when none. */
    public static String smsCode(String mobile) {
        return Servers.<String>table("sms").get(mobile);
    }

    /** The data folder: -Dstandin.data, else $STANDIN_DATA, else stubs/data. */
    static File dataDir() {
        String dir = System.getProperty("standin.data", System.getenv("STANDIN_DATA"));
        return new File(dir != null ? dir : "stubs/data");
    }

    /** standin.properties of the data folder, read at each request so a run may change it. */
    static Properties settings() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir(), "standin.properties"))) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // no settings: every lookup takes its default
        }
        return p;
    }

    static String[] hosts() throws Exception {
        String file = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
        StringBuilder names = new StringBuilder();
        for (String line : Files.readAllLines(new File(file).toPath())) {
            line = line.replaceAll("#.*", "").trim();
            if (!line.isEmpty()) {
                names.append(line.substring(line.indexOf(' ') + 1)).append(' ');
            }
        }
        return names.toString().trim().split("\\s+");
    }

    static MockResponse dispatch(RecordedRequest request) {
        String host = String.valueOf(request.getHeader("Host")).replaceAll(":\\d+$", "");
        String target = request.getPath();
        String path = target.replaceAll("\\?.*", "").replaceAll("/{2,}", "/");
        Map<String, String> args = new LinkedHashMap<>();
        parseForm(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "", args);
        String body = request.getBody().clone().readUtf8();
        String type = String.valueOf(request.getHeader("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, args);
        }
        MockResponse response;
        if (java.util.List.of(settings().getProperty("down", "").split(",")).contains(host)) {
            log().add("http: " + request.getMethod() + " https://" + host + target + " -> no answer");
            return new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        if (java.util.List.of(settings().getProperty("broken", "").split(",")).contains(host)) {
            log().add("http: " + request.getMethod() + " https://" + host + target + " -> 500");
            return new MockResponse().setResponseCode(500).setBody("<html><body>Internal Server Error</body></html>");
        }
        try {
            response = host.endsWith(".gamevendor.example") && !host.matches("(update|cdn)\\..*") ? SdkServer.answer(host, path, args, request)
                    : host.matches("update\\.gamevendor\\.example|config\\.example|cdn\\.gamevendor\\.example") ? Cdn.answer(host, path, args)
                    : host.matches("api\\.compliance\\.example|api(-rnd)?\\.region-[ab]\\.example") ? TapServer.answer(host, path, args, body, request)
                    : json(404, map("msg", "unknown host " + host));
        } catch (Exception e) {
            e.printStackTrace();
            response = json(500, map("msg", e.toString()));
        }
        String status = response.getStatus();
        log().add("http: " + request.getMethod() + " https://" + host + target + " -> " + status.split(" ")[1]);
        return response;
    }

    static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).addHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    /** An answer's JSON object from key, value, key, value… in order. */
    static Map<String, Object> map(Object... keyValues) {
        return put(new LinkedHashMap<>(), keyValues);
    }

    /** A record the requests share (account, order, token) from key, value, key, value… */
    static Map<String, String> strings(String... keyValues) {
        return put(new ConcurrentHashMap<>(), keyValues);
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> put(Map<String, V> m, Object[] keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], (V) keyValues[i + 1]);
        }
        return m;
    }
}
