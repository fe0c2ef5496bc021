package com.ai.bmg.bcof.cmpt.service.esb;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

import com.ai.bmg.bcof.engine.DomainInterfaceModel;
import com.ai.bmg.bcof.engine.IServiceInvoker;

/**
 * Registered as a component, so the container creates it and injects it where an ESB invoker is
 * wanted.
 */
@Component
public class ServiceEsbInvoker implements IServiceInvoker {
    
	/**
	 * A SimpleDateFormat keeps mutable state. Because this one is static and shared, concurrent
	 * calls must not use it at the same time.
	 */
	private static SimpleDateFormat sdf;
	private static transient Logger log;

	public ServiceEsbInvoker(){
		throw new Error("Unresolved compilation problems: \n\tThe import org.apache.commons.lang cannot be resolved\n\tThe import org.slf4j cannot be resolved\n\tThe import org.slf4j cannot be resolved\n\tThe import org.springframework cannot be resolved\n\tThe import com.ai.bmg.bcof.engine cannot be resolved\n\tThe import com.ai.bmg.bcof.engine cannot be resolved\n\tComponent cannot be resolved to a type\n\tIServiceInvoker cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLoggerFactory cannot be resolved\n\tThe method getKey() of type ServiceEsbInvoker must override or implement a supertype method\n\tDomainInterfaceModel cannot be resolved to a type\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}

	/**
	 * Returns the key under which this invoker is selected among the other service invokers.
	 */
	public String getKey(){
		throw new Error("Unresolved compilation problem: \n\tThe method getKey() of type ServiceEsbInvoker must override or implement a supertype method\n");
	}

	/**
	 * 调用esb服务
	 */
	public Object invokeService(String serviceName, DomainInterfaceModel model,
			Map params, Map context) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tDomainInterfaceModel cannot be resolved to a type\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tStringUtils cannot be resolved\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	} 
	
}
