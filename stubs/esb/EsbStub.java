// Stand-in for the ESB server, which can't be had here: gives out tokens and answers each service
// with its uri and the params it was sent, keyed and signed as esb.properties sets.
package esb;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EsbStub {

	public static HttpServer start() throws Exception {
		Properties p = new Properties();
		p.load(EsbStub.class.getResourceAsStream("/esb.properties"));
		URL connect = new URL(p.getProperty("connectUrl"));
		SecretKeySpec key = new SecretKeySpec(p.getProperty("secKey").getBytes(UTF_8), p.getProperty("encryptType"));
		Set<String> tokens = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), connect.getPort()), 0);
		server.createContext(new URL(p.getProperty("tokenHttpUri")).getPath(), ex -> {
			String token = UUID.randomUUID().toString();
			if (p.getProperty("appId").equals(read(ex).getString("appId"))) {
				tokens.add(token);
			}
			answer(ex, new JSONObject().fluentPut("token", token));
		});
		server.createContext(connect.getPath(), ex -> {
			JSONObject req = read(ex);
			String content = req.getString("content");
			String service = ex.getRequestURI().getPath().substring(connect.getPath().length());
			try {
				String sign = String.format("%032x", new BigInteger(1,
						MessageDigest.getInstance("MD5").digest((content + p.getProperty("pubKey")).getBytes(UTF_8))));
				String error = !tokens.contains(req.getString("token")) ? "unknown token"
						: !sign.equals(req.getString("sign")) ? "bad sign" : service.isEmpty() ? "empty service uri" : null;
				if (error != null) {
					answer(ex, new JSONObject().fluentPut("code", "1").fluentPut("message", error));
					return;
				}
				Object params = JSON.parse(new String(crypt(key, Cipher.DECRYPT_MODE, Base64.getDecoder().decode(content)), UTF_8));
				byte[] result = JSON.toJSONBytes(new JSONObject().fluentPut("service", service).fluentPut("params", params));
				answer(ex, new JSONObject().fluentPut("code", "0")
						.fluentPut("content", Base64.getEncoder().encodeToString(crypt(key, Cipher.ENCRYPT_MODE, result))));
			} catch (Exception e) {
				throw new IOException(e);
			}
		});
		server.start();
		return server;
	}

	private static byte[] crypt(SecretKeySpec key, int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	private static JSONObject read(HttpExchange ex) throws IOException {
		return JSON.parseObject(ex.getRequestBody(), UTF_8, JSONObject.class);
	}

	private static void answer(HttpExchange ex, JSONObject body) throws IOException {
		byte[] bytes = body.toJSONString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("ESB stand-in listening at " + start().getAddress());
	}
}
