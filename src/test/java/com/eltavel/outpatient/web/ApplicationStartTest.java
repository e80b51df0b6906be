package com.eltavel.outpatient.web;

import org.junit.jupiter.api.Test;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 程序启动（MariaDB、Redis），按门诊类型查询挂号费
 */
class ApplicationStartTest extends ApiTestSupport {

    @Test
    void queryRegFeeAnswersTheTypeAndItsFee() throws Exception {
        getWith("/admission/queryRegFee", "outpatientType", "2")
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.outpatientType").value("2"))
                .andExpect(jsonPath("$.data.outpatientTypeName").value("专家门诊"))
                .andExpect(jsonPath("$.data.regFee").value(15.00));
    }
}
