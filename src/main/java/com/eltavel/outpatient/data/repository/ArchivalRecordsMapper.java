package com.eltavel.outpatient.data.repository;

/**
 * 归档记录（暂无方法）
 */
public interface ArchivalRecordsMapper {
}
