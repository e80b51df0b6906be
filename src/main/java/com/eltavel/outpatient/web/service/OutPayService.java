package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.pay.HsRefundDto;
import com.eltavel.outpatient.api.dto.pay.PayRefundDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.PayRefundVo;

/**
 * 支付与退款
 */
public interface OutPayService {

    /**
     * 自费退款
     * @param dto
     * @return
     */
    ResponseData<PayRefundVo> firstPayRefund(PayRefundDto dto);

    /**
     * 医保退款
     * @param dto
     * @return
     */
    ResponseData<?> hsRefund(HsRefundDto dto);
}
