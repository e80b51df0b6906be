package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksVo;
import com.github.pagehelper.PageInfo;

import java.text.ParseException;
import java.util.List;

/**
 * 随访任务
 */
public interface OutFollowUpTasksService {

    /**
     * 新增随访任务
     * @param entity
     */
    void outFollowUpTasksSave(OutFollowUpTasksEntity entity);

    /**
     * 分页查询随访任务
     * @param entity
     * @return
     */
    PageInfo<OutFollowUpTasksEntity> outFollowUpTasksSelect(OutFollowUpTasksEntity entity);

    /**
     * 随访任务详情
     * @param entity
     * @return
     * @throws ParseException
     */
    List<OutFollowUpTasksVo> queryTaskDetail(OutFollowUpTasksEntity entity) throws ParseException;

    /**
     * 完成（修改）随访任务
     * @param entity
     */
    void outFollowUpTasksUpdate(OutFollowUpTasksEntity entity);

    /**
     * 删除随访任务
     * @param entity
     */
    void outFollowUpTasksDelete(OutFollowUpTasksEntity entity);
}
