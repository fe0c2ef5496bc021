/*
 * Adapts the service bus client to the engine's IServiceInvoker contract under the key "esb". It
 * rejects a blank service name, logs the start time and the elapsed milliseconds around
 * ESBHttpJSONInvoke.invokeESB, and returns that result unchanged; the model argument is not used.
 */
package com.ai.bmg.bcof.cmpt.service.esb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import com.ai.bmg.bcof.engine.DomainInterfaceModel;
import com.ai.bmg.bcof.engine.IServiceInvoker;

@Component
public class ServiceEsbInvoker implements IServiceInvoker {
    
	private static SimpleDateFormat sdf;
	private static transient Logger log;

	static {
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		log = LoggerFactory.getLogger(ServiceEsbInvoker.class);
	}

	public ServiceEsbInvoker(){
	}

	@Override
	public String getKey(){
		return "esb";
	}

	/**
	 * 调用esb服务
	 */
	public Object invokeService(String serviceName, DomainInterfaceModel model,
			Map params, Map context) throws Exception {
		if (StringUtils.isBlank(serviceName)) {
			throw new Exception("esb服务名为空");
		}
		long start = System.currentTimeMillis();
		// SimpleDateFormat is not thread-safe, so the shared static instance is locked while it
		// formats.
		synchronized (sdf) {
			log.info("调用esb服务 {} 开始: {}", serviceName, sdf.format(new Date(start)));
		}
		Object result = ESBHttpJSONInvoke.invokeESB(serviceName, params, context);
		// The end line is logged only on success; an exception from invokeESB propagates with no
		// end log.
		log.info("调用esb服务 {} 结束, 耗时 {} ms", serviceName, System.currentTimeMillis() - start);
		return result;
	} 
	
}
