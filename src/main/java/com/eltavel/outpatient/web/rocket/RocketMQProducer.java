/*
 * Wraps one RocketMQ producer that Spring builds and starts once the name server address and
 * producer group are injected, and shuts down when the bean is destroyed. Callers send delayed
 * messages asynchronously through asyncSendCallbackTimeoutLevel, and every send failure it catches
 * goes to the caller's callback instead of being thrown.
 */
package com.eltavel.outpatient.web.rocket;

import java.nio.charset.StandardCharsets;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.common.message.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * RocketMQ 消息发送
 */
@Component
public class RocketMQProducer {

    private static final Logger logger = LoggerFactory.getLogger(RocketMQProducer.class);

    @Value("${rocketmq.namesrvAddr}")
    private String namesrvAddr;

    @Value("${rocketmq.producerGroup}")
    private String producerGroup;

    /**
     * Created in start(), so the send method needs start() to have run first.
     */
    private DefaultMQProducer producer;

    /**
     * 启动生产者（不连接 name server，发送时才连接）
     */
    @PostConstruct
    public void start() throws MQClientException {
        producer = new DefaultMQProducer(producerGroup);
        producer.setNamesrvAddr(namesrvAddr);
        // Turns off the VIP channel so the producer talks to the broker on its regular port.
        producer.setVipChannelEnabled(false);
        producer.start();
        logger.info("RocketMQ生产者已启动，namesrvAddr={}，producerGroup={}", namesrvAddr, producerGroup);
    }

    @PreDestroy
    public void shutdown() {
        // The producer stays null if start() never ran or failed before creating it.
        if (producer != null) {
            producer.shutdown();
        }
    }

    /**
     * 异步发送延时消息，结果通过回调返回；发送失败时调用 callback.onException
     *
     * @param topic      主题
     * @param tag        标签
     * @param body       消息内容（UTF-8）
     * @param callback   回调
     * @param timeout    发送超时（毫秒）
     * @param delayLevel 延时等级
     * @param keys       消息 key
     */
    public void asyncSendCallbackTimeoutLevel(String topic, String tag, String body, SendCallback callback,
                                              long timeout, int delayLevel, String keys) {
        // body must not be null: getBytes runs outside the try, so a null body throws to the
        // caller instead of reaching the callback.
        Message message = new Message(topic, tag, keys, body.getBytes(StandardCharsets.UTF_8));
        // Level 0 means no delay, and higher levels pick one of the broker's configured delay
        // steps.
        message.setDelayTimeLevel(delayLevel);
        try {
            producer.send(message, callback, timeout);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting, so code higher on this thread can
            // still see the interruption.
            Thread.currentThread().interrupt();
            callback.onException(e);
        } catch (Exception e) {
            callback.onException(e);
        }
    }
}
