// 替身程序（outpatient-stubs）：代替门诊服务在本机拿不到的外部服务器，仅供本机运行与测试，监听 127.0.0.1:9100。
// 每个外部服务器一个控制器：sys-service（系统服务）、hs-service（医保服务）、数据中台流程模块、姓名与证件号校验接口、发药机。
// 应答由 stub-data.json（启动时读入）与运行中收到的数据（只存内存）算出，没有写死的应答。
package com.eltavel.outpatient.stubs;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class StubApplication {

    public static void main(String[] args) {
        SpringApplication.run(StubApplication.class, args);
    }
}
