package lu.fenvedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the three hosts that the code names as fixed addresses: the update server
 * (https://updates.example/, the version descriptor and the APK), the device-information collector
 * (https://service.example/) and the crash-report collector (https://acra-report.example/). It
 * serves HTTPS on the loopback interface, port 443, with the key that the build makes in
 * target/stand-in.p12; the run maps the three names to 127.0.0.1 (jdk.net.hosts.file) and trusts
 * that key (javax.net.ssl.trustStore). It keeps what the app sends.
 */
public class FixedHostsServer {

    public static final String KEYSTORE = "target/stand-in.p12";
    public static final char[] PASSWORD = "changeit".toCharArray();

    private final List<String> deviceInformation = new ArrayList<>();
    private final List<String> crashReports = new ArrayList<>();
    private String versionDescriptor;
    private final File apk;
    private HttpsServer server;

    /** Serves the version descriptor of stubs/data/update and the given file as the new APK. */
    public FixedHostsServer(File apk) throws IOException {
        this.versionDescriptor = Files.readString(new File("stubs/data/update/version.json").toPath());
        this.apk = apk;
    }

    public FixedHostsServer start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** null makes the update server answer 404 to the version check. */
    public synchronized void setVersionDescriptor(String json) {
        versionDescriptor = json;
    }

    public synchronized List<String> getDeviceInformation() {
        return new ArrayList<>(deviceInformation);
    }

    public synchronized List<String> getCrashReports() {
        return new ArrayList<>(crashReports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer = new byte[0];
        int status = 404;
        synchronized (this) {
            if (host.equals("updates.example") && path.equals("/order-proposal/version.json") && versionDescriptor != null) {
                status = 200;
                answer = versionDescriptor.getBytes(StandardCharsets.UTF_8);
            } else if (host.equals("updates.example") && path.equals("/order-proposal/order-proposal-release.apk")) {
                status = 200;
                answer = Files.readAllBytes(apk.toPath());
            } else if (host.equals("service.example") && "POST".equals(exchange.getRequestMethod())) {
                status = 200;
                deviceInformation.add(body);
            } else if (host.equals("acra-report.example") && !body.isEmpty()) {
                status = 200;
                crashReports.add(body);
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
