/*
 * Creates a payment-pending order for an admission and stores its order number on that admission
 * row, all in one transaction. The order number comes from the current time to the millisecond
 * plus a random suffix. The order is then filled from the request DTO and inserted, and after that
 * the admission is updated. Because rollbackFor covers all exceptions, a failure in either write
 * undoes both.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.eltavel.outpatient.api.dto.order.SaveOrderDto;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.web.service.OutOrderService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OutOrderServiceImpl implements OutOrderService {

    @Autowired
    private OutOrderMapper outOrderMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    /**
     * 生成待支付订单，并把订单号写回挂号单
     * @param orderType 订单类型
     * @param dto
     * @return 订单号
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String saveOrder(OrderTypeEnum orderType, SaveOrderDto dto) {
        // 订单号：DD + yyyyMMddHHmmssSSS + 3位随机数
        String orderNo = "DD" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + String.format("%03d", ThreadLocalRandom.current().nextInt(1000));

        // The order number is "DD", then 17 time digits, then a zero-padded suffix. For example,
        // random 7 gives "007", making 22 characters in all.
        OutOrder order = new OutOrder();
        order.setOrderNo(orderNo);
        // orderType must not be null, because its value is read here before anything is written.
        order.setOrderType(orderType.getValue());
        // Every new order starts in the normal data state and unpaid.
        order.setStatus(OutpatientDataStatusEnum.NORMAL.getValue());
        order.setPaymentStatus(PaymentStatusEnum.PAYMENT_PENDING.getValue());
        order.setTenantId(dto.getTenantId());
        order.setAdmissionId(dto.getAdmissionId());
        order.setOutpatientNo(dto.getOutpatientNo());
        order.setPatientId(dto.getPatientId());
        order.setPatientName(dto.getPatientName());
        order.setMedicalRecordNo(dto.getMedicalRecordNo());
        order.setOrderAmount(dto.getOrderAmount());
        // 应付金额即订单金额
        order.setActualPayment(dto.getOrderAmount());
        // Other payment is copied as given, not derived from the order amount.
        order.setActualOtherPayment(dto.getActualOtherPayment());
        order.setRegTime(dto.getRegTime());
        order.setPhone(dto.getPhone());
        order.setPatientCardNo(dto.getPatientCardNo());
        order.setSource(dto.getSource());
        order.setCreateId(dto.getOperatorId());
        order.setCreateName(dto.getOperatorName());
        order.setCreateTime(new Date());
        outOrderMapper.insert(order);

        // 挂号单记下订单号
        admissionMapper.update(null, new UpdateWrapper<AdmissionEntity>()
                .set("order_no", orderNo)
                .eq("id", dto.getAdmissionId()));
        // If no admission has the given id, the update changes no rows, and the order is still
        // kept and its number returned.
        return orderNo;
    }
}
