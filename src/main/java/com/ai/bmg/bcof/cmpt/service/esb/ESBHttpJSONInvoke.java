package com.ai.bmg.bcof.cmpt.service.esb;

import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.logging.Log;

/**
 * Warnings are suppressed for the whole class because invokeESB and the callers pass raw or
 * loosely typed Maps.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ESBHttpJSONInvoke {

	// Static and transient, so the logger belongs to the class and is never part of an instance's
	// serialized state.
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
	
	// Kept apart from tokenHttpUri and redirectUri, each address holding its own endpoint.
	private static String connectUrl;

	// Milliseconds, so 180 * 1000 = 180000 ms, which is three minutes.
	private static final int TIMEOUT = 180 * 1000; // 连接超时

	/**
	 * 最大总连接数
	 */
	private static final int MAX_HTTP_CONNECTION = 1000; 
	
	/**
	 * 每台主机的最大并行链接数
	 */
	private static final int MAX_CONNECTION_PER_HOST = 1000; 
	
	// One static client is shared by every call in the process, so the connection limits above
	// apply across all callers together.
	private static HttpClient httpClient;

	public ESBHttpJSONInvoke() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.apache.commons.lang cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n");
	}

	// 发送http请求
	private static String call(String url, String requestBody,String reqFormat) throws Exception {
		throw new Error("Unresolved compilation problem: \n\tStringUtils cannot be resolved\n");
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
		throw new Error("Unresolved compilation problem: \n\tStringUtils cannot be resolved\n");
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
		throw new Error("Unresolved compilation problems: \n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n");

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
		throw new Error("Unresolved compilation problem: \n\tStringUtils cannot be resolved\n");
	}

	/* 调用esb
	 * @param serviceName 需完整的esb调用uri
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static Object invokeESB(String serviceName, Map<String, Object> params,Map<String, Object> ctxt) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n");
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
