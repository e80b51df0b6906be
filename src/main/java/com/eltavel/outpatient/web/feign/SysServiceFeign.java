/*
 * Feign client for the sys-service service, used to call its system parameter, doctor, department,
 * drug import and dictionary endpoints. Every call is a POST to a path under sys-service, and each
 * returns a ResponseData. Some calls pass the tenant as a tenantId request header, and the
 * parameter lookup sends it as a query parameter.
 */
package com.eltavel.outpatient.web.feign;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.sysModel.request.SysDeptDto;
import com.eltavel.outpatient.api.sysModel.request.SysDictValueDTO;
import com.eltavel.outpatient.api.sysModel.request.SysDoctorDto;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;
import com.eltavel.outpatient.api.sysModel.respones.SysDictValueVo;
import com.eltavel.outpatient.api.sysModel.respones.SysDoctorIdVo;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.SysParamVo;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 系统服务接口
 */
@FeignClient(value = "sys-service", path = "sys-service")
public interface SysServiceFeign {

    /**
     * Both arguments are sent as query parameters on the POST rather than in the body.
     */
    @ApiOperation(value = "按名称查询系统参数")
    @PostMapping("/sysParam/selectByName")
    ResponseData<SysParamVo> sysParamSelectByName(@RequestParam("name") String name, @RequestParam("tenantId") Integer tenantId);

    /**
     * Returns a typed result and sends no tenant header.
     */
    @ApiOperation(value = "按id查询医生")
    @PostMapping("/sysUser/doctorById")
    ResponseData<SysDoctorIdVo> doctorById(@RequestBody SysDoctorDto sysDoctorDto);

    /**
     * Same endpoint as the previous method, but it sends tenantId as a header and returns a raw
     * ResponseData, so callers must cast data themselves.
     */
    @ApiOperation(value = "按id查询医生（指定租户）")
    @PostMapping("/sysUser/doctorById")
    ResponseData doctorById(@RequestBody SysDoctorDto sysDoctorDto, @RequestHeader("tenantId") String tenantId);

    /**
     * Raw ResponseData, so the type of data is not checked at compile time.
     */
    @ApiOperation(value = "按id查询科室")
    @PostMapping("/sysDepartment/deptInfoById")
    ResponseData deptInfoById(@RequestBody SysDeptDto sysDeptDto);

    /**
     * The whole list is sent as a JSON array in one request body.
     */
    @ApiOperation(value = "导入发药机药品")
    @PostMapping("/sysDrug/importDeviceDrug")
    ResponseData importDeviceDrug(@RequestBody List<SysDrugEntity> drugList);

    /**
     * Returns a MyBatis-Plus Page inside the response, with the tenant sent as a header.
     */
    @ApiOperation(value = "按字典类型查询字典值")
    @PostMapping("/sysDictValue/sysDictValueById")
    ResponseData<Page<SysDictValueVo>> sysDictValueById(@RequestBody SysDictValueDTO sysDictValueDTO, @RequestHeader("tenantId") String tenantId);
}
