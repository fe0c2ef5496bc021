/*
 * Invokers report a key and run a named service given model, params and context.
 */
package com.ai.bmg.bcof.engine;

import java.util.Map;

/**
 * 服务调用器，引擎按 getKey() 从各调用器中选取
 */
@SuppressWarnings("rawtypes")
public interface IServiceInvoker {

	String getKey();

	Object invokeService(String serviceName, DomainInterfaceModel model,
			Map params, Map context) throws Exception;
}
