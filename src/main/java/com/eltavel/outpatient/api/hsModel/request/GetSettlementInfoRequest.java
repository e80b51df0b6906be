package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保结算信息查询请求
 */
public class GetSettlementInfoRequest {
}
