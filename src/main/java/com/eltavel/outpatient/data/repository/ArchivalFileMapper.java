package com.eltavel.outpatient.data.repository;

/**
 * 归档文件（暂无方法）
 */
public interface ArchivalFileMapper {
}
