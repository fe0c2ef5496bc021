/*
 * Calls a remote service bus over HTTP using settings read once from the classpath file
 * esb.properties and a single pooled HTTP client that all callers share. invokeESB first posts
 * appId and redirectUri to the token endpoint and reads back a token. It then serializes the
 * params to JSON, optionally encrypts them and signs the result, and posts this envelope to
 * connectUrl plus the service name. A reply whose code is not "0" becomes an exception; otherwise
 * its content is decrypted and parsed back into a JSON value. All configuration is static, so
 * every caller uses the same credentials and connection pool.
 */
package com.ai.bmg.bcof.cmpt.service.esb;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ESBHttpJSONInvoke {

	private static transient Log log;
	
	/**
	 * 字符编码
	 */
	public static String DEFAULT_CHARSET;
	
	/** 不加密 */
	public static String ENCRYPT_NO;

	private static String appId;
	
	/** 消息格式 */
	private static String format;
	 
	/** 加密版本号 */
	private static String encryptEnv;
	
	/** 加密秘钥 */
	private static String secKey;
	
	/** 公钥 */
	private static String pubKey;
	
	/** 加密算法 */
	private static String encryptType;

	/** 签名算法 */
	private static String signType;
	
	/** 获取token的http地址 */
	private static String tokenHttpUri;
	
	/** httpRedirect地址 */
	private static String redirectUri;
	
	private static String connectUrl;

	private static final int TIMEOUT = 180 * 1000; // 连接超时

	/**
	 * 最大总连接数
	 */
	private static final int MAX_HTTP_CONNECTION = 1000; 
	
	/**
	 * 每台主机的最大并行链接数
	 */
	private static final int MAX_CONNECTION_PER_HOST = 1000; 
	
	private static HttpClient httpClient;

	static {
		log = LogFactory.getLog(ESBHttpJSONInvoke.class);
		DEFAULT_CHARSET = "UTF-8";
		ENCRYPT_NO = "NO";
		Properties p = new Properties();
		try {
			// An IOException is rethrown as ExceptionInInitializerError, so the class cannot be
			// used at all without readable settings.
			p.load(ESBHttpJSONInvoke.class.getResourceAsStream("/esb.properties"));
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		// A key missing from the file leaves its field null; for example, a missing encryptType
		// turns encryption off later.
		appId = p.getProperty("appId");
		format = p.getProperty("format");
		encryptEnv = p.getProperty("encryptEnv");
		secKey = p.getProperty("secKey");
		pubKey = p.getProperty("pubKey");
		encryptType = p.getProperty("encryptType");
		signType = p.getProperty("signType");
		tokenHttpUri = p.getProperty("tokenHttpUri");
		redirectUri = p.getProperty("redirectUri");
		connectUrl = p.getProperty("connectUrl");
		// Connect and read timeouts are both 180000 ms, and the pool allows 1000 connections in
		// total and 1000 per host, so one host may take the whole pool.
		MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
		manager.getParams().setConnectionTimeout(TIMEOUT);
		manager.getParams().setSoTimeout(TIMEOUT);
		manager.getParams().setMaxTotalConnections(MAX_HTTP_CONNECTION);
		manager.getParams().setDefaultMaxConnectionsPerHost(MAX_CONNECTION_PER_HOST);
		httpClient = new HttpClient(manager);
	}

	public ESBHttpJSONInvoke() {
	}

	// 发送http请求
	private static String call(String url, String requestBody,String reqFormat) throws Exception {
		PostMethod post = new PostMethod(url);
		try {
			// The content type comes from the format setting; for example, format "json" gives
			// "application/json", and the body is encoded as UTF-8.
			post.setRequestEntity(new StringRequestEntity(requestBody, "application/" + reqFormat, DEFAULT_CHARSET));
			int status = httpClient.executeMethod(post);
			// The body is read before the status check so that the error text of a non-200 reply
			// ends up in the exception message.
			String body = post.getResponseBodyAsString();
			if (status != HttpStatus.SC_OK) {
				throw new Exception("http status " + status + ": " + body);
			}
			return body;
		} finally {
			// Releasing the connection in finally returns it to the shared pool even when the call
			// fails; without this the pool would slowly run dry.
			post.releaseConnection();
		}
	}

	/**
	 * 报文加密
	 * 
	 * @param content
	 * @param key
	 * @param type
	 * @param charset
	 *            编码
	 * @return 密文内容
	 * @throws Exception
	 */
	private static String encryptMessage(String content, String key,
			String type, String charset) throws Exception {
		// A blank type or "NO" returns the plain content, which makes encryption optional.
		if (StringUtils.isBlank(type) || ENCRYPT_NO.equals(type)) {
			return content;
		}
		Cipher cipher = Cipher.getInstance(type);
		// The key string's bytes are used directly as the raw key, and type serves as both the
		// transformation and the key algorithm, so the key length must fit that algorithm.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(charset), type));
		// The ciphertext is Base64-encoded so it can travel as a JSON string.
		return new String(Base64.encodeBase64(cipher.doFinal(content.getBytes(charset))), charset);
	}

	/**
	 * 报文解密
	 * 
	 * @param content
	 * @param key
	 * @param type
	 * @param charset
	 *            编码
	 * @return 明文内容
	 * @throws Exception
	 */
	public static String decryptMessage(String content, String key,
			String type, String charset) throws Exception {
		// This reverses encryptMessage; blank content is also returned unchanged, so an empty
		// answer skips decryption.
		if (StringUtils.isBlank(content) || StringUtils.isBlank(type) || ENCRYPT_NO.equals(type)) {
			return content;
		}
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), type));
		return new String(cipher.doFinal(Base64.decodeBase64(content.getBytes(charset))), charset);

	}

	/**
	 * 报文签名
	 * 
	 * @param content
	 * @param key
	 * @param type
	 * @param charset
	 *            编码
	 * @return 签名内容
	 * @throws Exception
	 */
	private static String signMessage(String content, String key, String type,
			String charset) throws Exception {
		// The signature is the lowercase hex digest of content followed by key; for example, type
		// "MD5" always gives 32 hex characters.
		return new String(Hex.encodeHex(MessageDigest.getInstance(type).digest((content + key).getBytes(charset))));
	}

	/* 调用esb
	 * @param serviceName 需完整的esb调用uri
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static Object invokeESB(String serviceName, Map<String, Object> params,Map<String, Object> ctxt) throws Exception {
		// A new token is fetched on every call, so each invocation makes two HTTP round trips.
		JSONObject tokenRequest = new JSONObject().fluentPut("appId", appId).fluentPut("redirectUri", redirectUri);
		String token = JSON.parseObject(call(tokenHttpUri, tokenRequest.toJSONString(), format)).getString("token");
		String content = encryptMessage(JSON.toJSONString(params), secKey, encryptType, DEFAULT_CHARSET);
		// The sign value is computed over the encrypted content, not over the plain params.
		JSONObject request = new JSONObject().fluentPut("appId", appId).fluentPut("format", format)
				.fluentPut("encryptEnv", encryptEnv).fluentPut("token", token).fluentPut("ctxt", ctxt)
				.fluentPut("content", content).fluentPut("sign", signMessage(content, pubKey, signType, DEFAULT_CHARSET));
		// serviceName is appended to connectUrl as it is, so it must be the rest of the URL.
		JSONObject answer = JSON.parseObject(call(connectUrl + serviceName, request.toJSONString(), format));
		// Only the code "0" counts as success; a missing code also throws, with the reply's
		// message, which may be null.
		if (!StringUtils.equals("0", answer.getString("code"))) {
			throw new Exception(answer.getString("message"));
		}
		// Depending on the decrypted text, the result may be a JSONObject, a JSONArray or a simple
		// value.
		return JSON.parse(decryptMessage(answer.getString("content"), secKey, encryptType, DEFAULT_CHARSET));
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			// args[0] is the service name and args[1] a JSON object of params, and no context is
			// passed; missing args throw an exception that is caught and logged.
			System.out.println(JSON.toJSONString(invokeESB(args[0], JSON.parseObject(args[1]), null)));
		} catch (Exception e) {
			log.error("调用esb失败", e);
		}
	}
}
