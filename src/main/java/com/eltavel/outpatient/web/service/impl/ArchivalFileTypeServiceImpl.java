package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.web.service.ArchivalFileTypeService;

import org.springframework.stereotype.Service;

/**
 * 归档文件类型（暂无业务方法）
 */
@Service
public class ArchivalFileTypeServiceImpl implements ArchivalFileTypeService {
}
