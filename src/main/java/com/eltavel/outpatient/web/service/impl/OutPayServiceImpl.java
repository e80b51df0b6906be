/*
 * Handles refunds in two ways. The self-pay path writes one refund record per selected order of a
 * payment order and stores the refund amount on that payment order, all inside one transaction, so
 * a failing insert or update undoes every record. The medical-insurance path copies the request
 * into the insurance service's request type and returns that service's reply.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.pay.HsRefundDto;
import com.eltavel.outpatient.api.dto.pay.PayRefundDto;
import com.eltavel.outpatient.api.enums.OperationTypeEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.hsModel.request.RefundRequest;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.PayRefundVo;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentRecordMapper;
import com.eltavel.outpatient.web.feign.HsServiceFeign;
import com.eltavel.outpatient.web.service.OutPayService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OutPayServiceImpl implements OutPayService {

    @Autowired
    private OutOrderMapper outOrderMapper;

    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    @Autowired
    private OutOrderPaymentRecordMapper outOrderPaymentRecordMapper;

    @Autowired
    private HsServiceFeign hsServiceFeign;

    /**
     * 自费退款：为所列订单各记一条退款记录，并登记支付单的退款金额
     * @param dto
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<PayRefundVo> firstPayRefund(PayRefundDto dto) {
        List<String> orderNoList = dto.getOrderNoList();
        // A null or empty order list returns an error before any query or write.
        if (orderNoList == null || orderNoList.isEmpty()) {
            return ResponseData.error("退款订单号不能为空");
        }
        // 订单须属于该支付单
        List<OutOrder> orders = outOrderMapper.selectList(Wrappers.<OutOrder>lambdaQuery()
                .in(OutOrder::getOrderNo, orderNoList)
                .eq(OutOrder::getPayOrderNo, dto.getPayOrderNo()));
        // Listed orders that belong to another payment order are dropped by the query without an
        // error; an error is returned only when none match.
        if (orders.isEmpty()) {
            return ResponseData.error("支付单" + dto.getPayOrderNo() + "下没有要退款的订单");
        }
        for (OutOrder order : orders) {
            OutOrderPaymentRecord record = new OutOrderPaymentRecord();
            record.setTenantId(dto.getTenantId());
            record.setOrderNo(order.getOrderNo());
            record.setPayOrderNo(dto.getPayOrderNo());
            record.setOperationType(OperationTypeEnum.PAYMENT_REFUND.getValue());
            // Each record's amount is that order's actual payment; for two orders paid 10 and 5,
            // records of 10 and 5 are written.
            record.setAmount(order.getActualPayment());
            record.setStatus(PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            outOrderPaymentRecordMapper.insert(record);
        }
        OutOrderPayment payment = new OutOrderPayment();
        // The refund amount is taken from the request as given; only this field is set on the
        // update entity, and every payment row with the payment order number is updated.
        payment.setRefundAmount(dto.getRefundAmount());
        outOrderPaymentMapper.update(payment, Wrappers.<OutOrderPayment>lambdaUpdate()
                .eq(OutOrderPayment::getPayOrderNo, dto.getPayOrderNo()));
        // Success returns an empty PayRefundVo.
        return ResponseData.success(new PayRefundVo());
    }

    /**
     * 医保退款：转调医保服务
     * @param dto
     * @return
     */
    @Override
    public ResponseData<?> hsRefund(HsRefundDto dto) {
        // No transaction and no local write here; the insurance service's reply, failures
        // included, goes back to the caller as is.
        RefundRequest request = BeanUtil.copy(dto, RefundRequest.class);
        return hsServiceFeign.hsRefund(request);
    }
}
