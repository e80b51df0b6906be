package com.eltavel.outpatient.web;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 程序启动（MariaDB、Redis），按门诊类型查询挂号费
 */
@SpringBootTest
@AutoConfigureMockMvc
class ApplicationStartTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void queryRegFeeAnswersTheTypeAndItsFee() throws Exception {
        mockMvc.perform(get("/admission/queryRegFee").param("outpatientType", "2")
                        .header("tenantId", "1").header("userId", "1").header("userName", "admin"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.outpatientType").value("2"))
                .andExpect(jsonPath("$.data.outpatientTypeName").value("专家门诊"))
                .andExpect(jsonPath("$.data.regFee").value(15.00));
    }
}
