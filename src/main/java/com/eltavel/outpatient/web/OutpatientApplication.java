/*
 * Starts the outpatient Spring Boot service with Feign clients and scheduled tasks enabled, and
 * registers every interface in the repository package as a MyBatis mapper so services can inject
 * them.
 */
package com.eltavel.outpatient.web;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 门诊服务启动类
 */
@SpringBootApplication
@EnableFeignClients
@EnableScheduling
@MapperScan("com.eltavel.outpatient.data.repository")
public class OutpatientApplication {

    public static void main(String[] args) {
        // Hands the command-line arguments to Spring Boot, which builds the context and starts the
        // embedded server.
        SpringApplication.run(OutpatientApplication.class, args);
    }
}
