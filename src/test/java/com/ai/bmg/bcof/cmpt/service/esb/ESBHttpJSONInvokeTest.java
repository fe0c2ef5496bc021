/*
 * Runs the ESB invoker against the local stub: calls return the stub's echo of uri and params, ESB
 * errors become exception messages, replies decrypt by type, main prints the answer, and Spring
 * finds the invoker by key.
 */
package com.ai.bmg.bcof.cmpt.service.esb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.ai.bmg.bcof.engine.IServiceInvoker;

import esb.EsbStub;

public class ESBHttpJSONInvokeTest {

	@BeforeClass
	public static void startEsb() throws Exception {
		// Started once for the whole class, on the port and keys that esb.properties sets.
		EsbStub.start();
	}

	@Test
	public void invokeESBSendsParamsToTheService() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("custId", "1001");
		params.put("name", "张三");
		// Getting both back shows the params survived the encrypted, signed round trip.
		Map<String, Object> answer = (Map<String, Object>) ESBHttpJSONInvoke.invokeESB("crm/queryCust", params, null);
		assertEquals("crm/queryCust", answer.get("service"));
		assertEquals(params, answer.get("params"));
	}

	@Test
	public void invokeESBThrowsTheEsbMessage() {
		// This is the stub's code-1 message for an empty service path, so the ESB error text
		// becomes the exception message.
		Exception e = assertThrows(Exception.class, () -> ESBHttpJSONInvoke.invokeESB("", new HashMap<>(), null));
		assertEquals("empty service uri", e.getMessage());
	}

	@Test
	public void decryptMessage() throws Exception {
		assertEquals("{\"msg\":\"你好 esb\"}", ESBHttpJSONInvoke.decryptMessage(
				"P6HoiWgW8+xftnaHA1C5oumOxLte7fa1WTFrh1K3gYA=", "bcofEsbSecKey016", "AES", "UTF-8"));
		// With ENCRYPT_NO the text comes back as given.
		assertEquals("plain", ESBHttpJSONInvoke.decryptMessage("plain", "bcofEsbSecKey016",
				ESBHttpJSONInvoke.ENCRYPT_NO, "UTF-8"));
	}

	@Test
	public void mainPrintsTheAnswer() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured so the JSON that main prints can be compared, then System.out is
		// restored.
		System.setOut(new PrintStream(printed));
		ESBHttpJSONInvoke.main(new String[] { "crm/queryCust", "{\"custId\":\"1001\"}" });
		System.setOut(out);
		assertEquals("{\"service\":\"crm/queryCust\",\"params\":{\"custId\":\"1001\"}}", printed.toString().trim());
	}

	@Test
	public void engineCallsTheEsbInvoker() throws Exception {
		AnnotationConfigApplicationContext engine = new AnnotationConfigApplicationContext("com.ai.bmg.bcof.cmpt");
		// The context scans the cmpt package, and the invoker is picked by getKey, as the engine
		// chooses.
		IServiceInvoker esb = engine.getBeansOfType(IServiceInvoker.class).values().stream()
				.filter(invoker -> "esb".equals(invoker.getKey())).findFirst().get();
		Map params = Collections.singletonMap("custId", "1001");
		Map<String, Object> answer = (Map<String, Object>) esb.invokeService("crm/queryCust", null, params, null);
		assertEquals(params, answer.get("params"));
		// A blank name fails with the invoker's own message, not the ESB's.
		assertEquals("esb服务名为空", assertThrows(Exception.class, () -> esb.invokeService(" ", null, params, null)).getMessage());
		engine.close();
	}
}
