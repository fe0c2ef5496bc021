package com.ai.bmg.bcof.engine;

/**
 * 领域接口模型，由引擎传给服务调用器
 */
public class DomainInterfaceModel {
}
