/*
 * Serves temporary outpatient records: it lists them a page at a time with masked name, phone and
 * card number and a sex label, records approvals and their cancellation, and inserts new records
 * with ids it assigns itself. approval and cancelApproval each run in one transaction. Each writes
 * approval data, flips the record's approval flag, and then POSTs JSON to the data center at
 * baseUrl. A reply whose code is not "200" throws a RuntimeException, which rolls back the writes
 * made before it. commonRequest supplies the current user's name for both the stored approval row
 * and the notification.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.IdcardUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.eltavel.outpatient.api.enums.ApprovalIdentifyType;
import com.eltavel.outpatient.api.model.datacenter.ApprovalDTO;
import com.eltavel.outpatient.api.model.datacenter.OutApprovalRecordEntity;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.data.repository.ArchivalFileMapper;
import com.eltavel.outpatient.data.repository.ArchivalRecordsMapper;
import com.eltavel.outpatient.data.repository.OutApprovalRecordMapper;
import com.eltavel.outpatient.data.repository.OutPatientRecordTempMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.ArchivalFileService;
import com.eltavel.outpatient.web.service.ArchivalFileTypeService;
import com.eltavel.outpatient.web.service.OutPatientRecordTempService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OutPatientRecordTempServiceImpl extends ServiceImpl<OutPatientRecordTempMapper, OutPatientRecordTempEntity>  implements OutPatientRecordTempService {


    private static final Logger log = LoggerFactory.getLogger(OutPatientRecordTempServiceImpl.class);
    private final static String topic = "rocketMQ-out-zkyy-dataCenter";


    @Autowired
    private CommonRequest commonRequest;
    @Autowired
    private OutPatientRecordTempMapper outPatientRecordTempMapper;
    @Autowired
    private OutApprovalRecordMapper outApprovalRecordMapper;
    @Autowired
    private RocketMQProducer rocketMQProducer;
    @Autowired
    private ArchivalFileTypeService archivalFileTypeService;
    @Autowired
    private ArchivalFileService archivalFileService;
    @Autowired
    private ArchivalRecordsMapper mapper;
    @Autowired
    private SysServiceFeign sysServiceFeign;

    private static final String archivalFileTopic = "rocketMQ-out-archivalFileTopic";
    @Autowired
    private ArchivalFileMapper archivalFileMapper;

    /**
     * Base address taken from the center.baseUrl property, which both data-center endpoints below
     * are appended to.
     */
    @Value("${center.baseUrl}")
    private String baseUrl;



    @Override
    public ResponseData<PageInfo<OutPatientRecordTempEntity>> pageList(OutPatientRecordTempDTO dto) {

        // PageHelper pages only the next query, so this must stay directly before selectPageList,
        // and no other query may come between them.
        PageHelper.startPage(dto.getCurrent(), dto.getSize());
        List<OutPatientRecordTempEntity> outPatientRecordTempEntities =outPatientRecordTempMapper.selectPageList(dto);
        // The masking below overwrites the entity fields in place, so the page returned to the
        // caller never carries the raw name, phone or card number.
        for (OutPatientRecordTempEntity record : outPatientRecordTempEntities){
            //脱敏
            String patientName= HyposensitizationUtil.hyposensitizationForName(record.getName());
            String phone= HyposensitizationUtil.hyposensitizationForPhone(record.getPhone());
            String cardNo= HyposensitizationUtil.hyposensitizationForCardNo(record.getCardNo());

            record.setName(patientName);
            record.setPhone(phone);
            record.setCardNo(cardNo);

            //性别为空时，根据身份证号获取性别代码并赋值
            String sexName = "";
            String sex = record.getSex();
            // An empty sex code is filled in from IdcardUtil's gender result: 1 becomes "1" and
            // any other result becomes "2".
            if(StringUtils.isEmpty(sex)){
                record.setSex(IdcardUtil.getGenderByIdCard(cardNo) == 1 ? "1" : "2");
            }

            //根据性别代码获取性别显示名称
            switch (record.getSex()) {
                case "1":
                    sexName = "男";
                    break;
                case "2":
                    sexName = "女";
                    break;
                case "3":
                    sexName = "未知";
                    break;
                default:
                    break;
            }
            record.setSexName(sexName);
        }
        // PageInfo reads the paging totals carried by the list that the paged query returned.
        PageInfo<OutPatientRecordTempEntity> outPatientRecordTempEntityPageInfo =new PageInfo<>(outPatientRecordTempEntities);
        return  ResponseData.success(outPatientRecordTempEntityPageInfo);
    }


    @Override
    @Transactional
    public ResponseData approval(ApprovalDTO approvalDTO) {


        Long id = approvalDTO.getOutPatientRecordTempId();
        // The loaded entity is used both for the state checks and, later, for the patient name
        // sent to the data center.
        OutPatientRecordTempEntity outPatientRecordTempEntity = outPatientRecordTempMapper.selectById(id);
            if(Objects.isNull(outPatientRecordTempEntity)){
                return ResponseData.error("数据不存在，请刷新后再试!");
            }
            // Only a record already marked APPROVED is rejected here, so any other flag value can
            // be approved again.
            if(outPatientRecordTempEntity.getApprovalIdentify().equals(ApprovalIdentifyType.APPROVED.getCode())){
                return ResponseData.error("数据已审批!");
            }
            // This holds only the id and the new flag, so updateById changes just those columns
            // and leaves the rest of the row untouched.
            OutPatientRecordTempEntity outPatientRecordTemp = new OutPatientRecordTempEntity();
            //4.创建审批记录

            OutApprovalRecordEntity outApprovalRecordEntity = new OutApprovalRecordEntity();
            // Each approval inserts a new row, with the approver taken from the current request
            // and the status copied as-is from the DTO.
            outApprovalRecordEntity.setOutPatientRecordTempId(approvalDTO.getOutPatientRecordTempId());
            outApprovalRecordEntity.setApprovalName(commonRequest.getUserName());
            outApprovalRecordEntity.setApprovalRemake(approvalDTO.getApprovalRemake());
            outApprovalRecordEntity.setApprovalTime(new Date());
            outApprovalRecordEntity.setApprovalStatus(approvalDTO.getApprovalStatus());
            outApprovalRecordEntity.setCreateTime(new Date());
            outApprovalRecordMapper.insert(outApprovalRecordEntity);

        //5.设置审批状态为已审批
                outPatientRecordTemp.setId(approvalDTO.getOutPatientRecordTempId());
                outPatientRecordTemp.setApprovalIdentify(ApprovalIdentifyType.APPROVED.getCode());
                outPatientRecordTempMapper.updateById(outPatientRecordTemp);

        //通知数据中台流程模块
                String approvalStatus = approvalDTO.getApprovalStatus();
                String approvalResult = "";
                String approvalDescription = "";
                //审批状态：1：通过 2：驳回 3：终止
                switch (approvalStatus) {
                    case "1":
                        approvalResult = "审核通过";
                        break;
                    case "2":
                        approvalResult = "审核驳回";
                        approvalDescription = "审核材料不充足，请根据提示重新上传";
                        break;
                    case "3":
                        approvalResult = "审核终止";
                        break;
                    default:
                        break;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",approvalDTO.getOutPatientRecordTempId());
                jsonObject.put("approvalStatus",approvalDTO.getApprovalStatus());
                jsonObject.put("approvalRemake",approvalDTO.getApprovalRemake());
                jsonObject.put("approvalTime",approvalDTO.getApprovalTime());
                jsonObject.put("approvalName", commonRequest.getUserName());
                jsonObject.put("createTime", new Date());
                jsonObject.put("patientName", outPatientRecordTempEntity.getName());
                jsonObject.put("const2", approvalResult);
                jsonObject.put("const3", approvalDescription);

                String msg = jsonObject.toJSONString();
                log.info("msg--{}",msg);

                // The call is made after both database writes but inside the transaction. For
                // example, if the reply has code "500", the exception below undoes both the
                // inserted approval row and the flag change.
                String resStr = HttpUtil.post(baseUrl + "/flow/FlowPatientInfo/updatePatientInfoByHisApproval", msg);
                JSONObject respJson = JSONObject.parseObject(resStr);
                if(!"200".equals(respJson.getString("code"))){
                    throw new RuntimeException("材料审批通过调用数据中台失败,入参:" + msg);
                }


        return ResponseData.success();
    }


    @Override
    @Transactional
    public ResponseData cancelApproval(ApprovalDTO approvalDTO) {

        Long id = approvalDTO.getOutPatientRecordTempId();
            //1.查询该条记录审批状态
            OutPatientRecordTempEntity outPatientRecordTempEntity = outPatientRecordTempMapper.selectById(id);

            if(Objects.isNull(outPatientRecordTempEntity)){
                return ResponseData.error("数据不存在，请刷新后再试!");
            }
            //2.未审批状态不能撤销
            if(outPatientRecordTempEntity.getApprovalIdentify().equals(ApprovalIdentifyType.NO_APPROVE.getCode())){
                return ResponseData.error("数据未审批，不可撤销!");
            }
            OutPatientRecordTempEntity outPatientRecordTemp = new OutPatientRecordTempEntity();

        //3.更新最近一条审批记录状态

            OutApprovalRecordEntity outApprovalRecordEntity = new OutApprovalRecordEntity();
            // The approval row for this record that selectLastApprovalRecord returns is marked
            // with status "0". A null result throws here, which rolls back the transaction.
            OutApprovalRecordEntity outApprovalRecord = outApprovalRecordMapper.selectLastApprovalRecord(approvalDTO.getOutPatientRecordTempId());
            outApprovalRecordEntity.setId(outApprovalRecord.getId());
            outApprovalRecordEntity.setStatus("0");
            // Only id and status are set on this entity, so the other columns of the approval row
            // keep their values.
            outApprovalRecordMapper.updateById(outApprovalRecordEntity);

        //4.设置审批状态为未审批
            outPatientRecordTemp.setId(approvalDTO.getOutPatientRecordTempId());
            // Resetting the flag to NO_APPROVE lets approval accept this record again.
            outPatientRecordTemp.setApprovalIdentify(ApprovalIdentifyType.NO_APPROVE.getCode());
            outPatientRecordTempMapper.updateById(outPatientRecordTemp);
        //5.通知数据中台流程管理模块
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",approvalDTO.getOutPatientRecordTempId());
            jsonObject.put("patientName", outPatientRecordTempEntity.getName());
            jsonObject.put("const2", "医生已撤销上一步审批");
            jsonObject.put("const3", "");

            String msg = jsonObject.toJSONString();
            log.info("msg--{}",msg);

            // As with approval, a reply whose code is not "200" throws and undoes the two updates
            // above.
            String resStr = HttpUtil.post(baseUrl + "/flow/FlowPatientInfo/cancelPatientInfoByHisApproval", msg);
            JSONObject respJson = JSONObject.parseObject(resStr);
            if(!"200".equals(respJson.getString("code"))){
                throw new RuntimeException("材料审批撤销调用数据中台失败,入参:" + msg);
            }


        return ResponseData.success();
    }

    /**
     * synchronized makes concurrent add calls on this service object run one at a time, so two of
     * them cannot read the same maximum id and insert the same next value.
     */
    @Override
    public synchronized ResponseData add(OutPatientRecordTempEntity entity) {
        //入参校验
        String sex = entity.getSex();
        // A blank sex code is rejected before any query runs.
        if(StringUtil.isBlank(sex)){
            return ResponseData.error("必要参数缺失!");
        }
        // Limits the next query to one row, so the query ordered by descending id returns just the
        // current highest id.
        PageHelper.startPage(1,1);
        //查询当前最大id为多少
        OutPatientRecordTempEntity outPatientRecordTempEntity = outPatientRecordTempMapper.selectOne(Wrappers.<OutPatientRecordTempEntity>lambdaQuery()
                .orderByDesc(OutPatientRecordTempEntity ::getId));
        Long id = outPatientRecordTempEntity == null ? null : outPatientRecordTempEntity.getId();
        // New ids start above 100000000. For example, a highest id of 100000005 gives 100000006,
        // while an empty table or a highest id of 500 gives 100000001.
        boolean checkAdd = id != null && id>100000000L;
        entity.setId(checkAdd ? id+1 : 100000001L);
        // New records start unapproved, so approval accepts them and cancelApproval refuses them
        // until they are approved.
        entity.setApprovalIdentify(ApprovalIdentifyType.NO_APPROVE.getCode());
        entity.setCreateTime(new Date());

        // The insert goes through the mapper's own insertOutPatientRecordTemp statement and uses
        // the id assigned above.
        outPatientRecordTempMapper.insertOutPatientRecordTemp(entity);
        return ResponseData.success();
    }


}
