package com.eltavel.outpatient.web.mvc.controller;

// RocketMQ 消息发送日志的记录器名称（AdmissionServiceImpl.logger 以此类命名）
public class RocketMQProducerController {
}
