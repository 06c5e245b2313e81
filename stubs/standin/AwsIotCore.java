/*
 * Stand-in for AWS IoT Core (a cloud service that cannot be had here), reached the way the AWS IoT SDK
 * reaches it: MQTT over a secure WebSocket, wss://ENDPOINT:443/mqtt, the upgrade request signed with
 * AWS Signature Version 4 in its query. This front ends TLS with the JVM's key store (the test
 * certificate), refuses a request that the account's keys did not sign, and hands the connection on to
 * Moquette, the served MQTT broker, on a port of the same address, which does the WebSocket handshake
 * and the MQTT work. The endpoint's name points at this machine through the run's hosts file.
 */
package standin;

import io.moquette.broker.Server;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLServerSocketFactory;

public final class AwsIotCore implements Closeable {
    private final Map<String, String> secretKeys = new HashMap<>();
    private final Server broker = new Server();
    private final InetAddress address;
    private final int brokerPort;
    private final ServerSocket front;

    /** Serves the account's endpoint on port 443 of the address that its name resolves to. */
    public AwsIotCore(String endpoint, String accessKey, String secretKey) throws IOException {
        secretKeys.put(accessKey, secretKey);
        address = InetAddress.getByName(endpoint);
        try (ServerSocket free = new ServerSocket(0, 1, address)) {
            brokerPort = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", address.getHostAddress());
        config.setProperty("port", "disabled");
        config.setProperty("websocket_port", String.valueOf(brokerPort));
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        broker.startServer(config);
        front = SSLServerSocketFactory.getDefault().createServerSocket(443, 50, address);
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> serve(client));
                } catch (IOException closed) {
                    // close() ends the loop
                }
            }
        });
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ");
            String host = "";
            for (String line : lines) {
                if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                    host = line.substring(5).trim();
                }
            }
            if (request.length != 3 || !signed(request[1], host)) {
                c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket b = new Socket(address, brokerPort)) {
                OutputStream toBroker = b.getOutputStream();
                toBroker.write((request[0] + " /mqtt " + request[2] + head.substring(lines[0].length()))
                        .getBytes(StandardCharsets.ISO_8859_1));
                daemon(() -> {
                    try (Socket closeWhenDone = b) {
                        copy(in, toBroker);
                    } catch (IOException ended) {
                        // either side closed
                    }
                });
                copy(b.getInputStream(), c.getOutputStream());
            }
        } catch (IOException | GeneralSecurityException ended) {
            // either side closed, or the request could not be read
        }
    }

    /** Checks the query's Signature Version 4 against the secret key of the access key it names. */
    private boolean signed(String target, String host) throws GeneralSecurityException, IOException {
        int query = target.indexOf('?');
        int signature = target.indexOf("&X-Amz-Signature=");
        if (query < 0 || signature < query) {
            return false;
        }
        String signedQuery = target.substring(query + 1, signature);
        Map<String, String> params = new HashMap<>();
        for (String param : signedQuery.split("&")) {
            String[] pair = param.split("=", 2);
            params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        String[] credential = params.getOrDefault("X-Amz-Credential", "").split("/", 2);
        String secretKey = secretKeys.get(credential[0]);
        if (secretKey == null || credential.length < 2) {
            return false;
        }
        String canonicalRequest = "GET\n" + target.substring(0, query) + "\n" + signedQuery + "\nhost:" + host
                + "\n\nhost\n" + hex(MessageDigest.getInstance("SHA-256").digest(new byte[0]));
        String stringToSign = "AWS4-HMAC-SHA256\n" + params.get("X-Amz-Date") + "\n" + credential[1] + "\n"
                + hex(MessageDigest.getInstance("SHA-256").digest(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
        byte[] key = ("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8);
        for (String part : credential[1].split("/")) {
            key = hmac(key, part);
        }
        return hex(hmac(key, stringToSign)).equals(target.substring(signature + 17).split("&")[0]);
    }

    private static byte[] hmac(byte[] key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.length() < 4 || !head.substring(head.length() - 4).equals("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                throw new EOFException();
            }
            head.append((char) c);
        }
        return head.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "aws-iot-core");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() throws IOException {
        front.close();
        broker.stopServer();
    }
}
