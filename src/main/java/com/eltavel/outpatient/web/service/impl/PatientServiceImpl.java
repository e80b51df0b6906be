/*
 * Creates patient records, bulk-imports patients while skipping card numbers the tenant already
 * has, and checks a name and ID number against an external HTTP service. Single inserts and
 * imports both go through insert(), which fills in a generated medical record number and a create
 * time when they are missing.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.patient.CheckCardNoCorrectnessDto;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.HttpUtils;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.patient.CheckCardNoCorrectnessVo;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.service.PatientService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PatientServiceImpl implements PatientService {

    private static final Logger log = LoggerFactory.getLogger(PatientServiceImpl.class);

    @Autowired
    private PatientMapper patientMapper;

    /**
     * 姓名与证件号校验接口地址
     */
    @Value("${idcard.checkUrl}")
    private String checkUrl;

    /**
     * 新增患者，没有病历号时先生成病历号，没有创建时间时取当前时间；新id由 MyBatis-Plus 写回实体
     * @param entity
     * @return
     */
    @Override
    public int insert(PatientEntity entity) {
        if (StringUtil.isBlank(entity.getMedicalRecordNo())) {
            entity.setMedicalRecordNo(newMedicalRecordNo());
        }
        if (entity.getCreateTime() == null) {
            entity.setCreateTime(new Date());
        }
        // Returns the affected row count, which insertImport adds up.
        return patientMapper.insert(entity);
    }

    /**
     * 导入患者：只新增本租户尚无此证件号的患者，已有档案的不重复建档
     * @param list
     * @return 新增条数
     */
    @Override
    public int insertImport(List<PatientEntity> list) {
        int count = 0;
        for (PatientEntity entity : list) {
            // Runs one count query per entry, matching tenant and card number together, so the
            // same card under another tenant is still imported.
            Integer stored = patientMapper.selectCount(Wrappers.<PatientEntity>lambdaQuery()
                    .eq(PatientEntity::getTenantId, entity.getTenantId())
                    .eq(PatientEntity::getCardNo, entity.getCardNo()));
            if (stored == 0) {
                // Goes through insert() so imported patients also get a medical record number and
                // create time when missing.
                count += insert(entity);
            }
        }
        return count;
    }

    /**
     * 通过调用接口校验姓名与证件号
     * @param dto
     * @return
     */
    @Override
    public CheckCardNoCorrectnessVo checkCardNoCorrectness(CheckCardNoCorrectnessDto dto) {
        JSONObject body = new JSONObject();
        body.put("name", dto.getName());
        body.put("cardNo", dto.getCardNo());
        try {
            String result = HttpUtils.post(checkUrl, body.toJSONString());
            CheckCardNoCorrectnessVo vo = JSON.parseObject(result, CheckCardNoCorrectnessVo.class);
            // A null parse result falls through to the shared failure response below.
            if (vo != null) {
                return vo;
            }
            log.error("证件校验接口无返回");
        } catch (InterruptedException e) {
            // Restores the interrupt flag before logging so the interruption is not lost for this
            // thread.
            Thread.currentThread().interrupt();
            log.error("证件校验接口调用被中断", e);
        } catch (Exception e) {
            log.error("证件校验接口调用失败", e);
        }
        // Reached on a null result, an interruption or any other exception, so callers always get
        // a response object. Failures carry status code 99 and a fixed message.
        CheckCardNoCorrectnessVo failVo = new CheckCardNoCorrectnessVo();
        failVo.setStatusCode("99");
        failVo.setMessage("证件校验接口调用失败");
        return failVo;
    }

    /**
     * 病历号：BL + yyyyMMddHHmmss + 3位随机数
     */
    private String newMedicalRecordNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Uses seconds precision plus a 0–999 suffix. For example, random 42 is padded to "042",
        // giving a 19-character number that starts with BL.
        return "BL" + time + String.format("%03d", ThreadLocalRandom.current().nextInt(1000));
    }
}
