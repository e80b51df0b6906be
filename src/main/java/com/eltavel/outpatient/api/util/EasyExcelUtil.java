/*
 * Streams xlsx files straight into an HTTP response through EasyExcel. exportExcelSheet writes one
 * plain sheet whose columns come from a class. exportExcelMerge2 first regroups rows by patient
 * name and works out which vertical ranges of column 0 to merge. MergeRegionsHandler then applies
 * those ranges when EasyExcel creates the sheet. Both export paths call setResponseHeader before
 * they touch the output stream, so the content type and attachment filename are set before any
 * bytes are written.
 */
package com.eltavel.outpatient.api.util;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.handler.SheetWriteHandler;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteWorkbookHolder;
import com.eltavel.outpatient.api.excel.TestExcel;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * EasyExcel 导出工具
 */
public class EasyExcelUtil {

    /**
     * The MIME type of an Office Open XML spreadsheet, so the browser treats the response as an
     * xlsx file.
     */
    private static final String XLSX_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    private EasyExcelUtil() {
    }

    /**
     * 导出单个 sheet，表头取自 head 的类
     *
     * @param response       响应
     * @param fileName       文件名（不含扩展名）
     * @param sheetName      sheet 名称
     * @param head           表头类的实例
     * @param rows           数据
     * @param excludeColumns 不导出的字段名，可为 null
     */
    public static <T> void exportExcelSheet(HttpServletResponse response, String fileName, String sheetName,
                                            T head, List<T> rows, Set<String> excludeColumns) {
        try {
            // The headers have to be in place before getOutputStream is used, because once the
            // response is committed later header changes are dropped.
            setResponseHeader(response, fileName);
            // head is used only for its runtime class, which supplies the columns. A null rows
            // list writes a sheet that holds only the header.
            EasyExcel.write(response.getOutputStream(), head.getClass())
                    .excludeColumnFieldNames(excludeColumns == null ? Collections.emptySet() : excludeColumns)
                    .sheet(sheetName)
                    .doWrite(rows == null ? Collections.emptyList() : rows);
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception carrying the file name, so this
            // method declares no checked exceptions.
            throw new RuntimeException("导出Excel失败：" + fileName, e);
        }
    }

    /**
     * 导出发药记录，第一列（患者姓名）相同的行纵向合并
     */
    public static void exportExcelMerge2(HttpServletResponse response, String fileName, String sheetName,
                                         List<TestExcel> rows, Class<TestExcel> clazz) throws IOException {
        // 同一患者的行放在一起（保持首次出现的顺序），再按连续姓名合并
        Map<String, List<TestExcel>> groups = new LinkedHashMap<>();
        if (rows != null) {
            for (TestExcel row : rows) {
                // Grouping covers the whole list and not just neighbouring rows, and a null name
                // is grouped under "". Example: rows A1, B1, A2 become the groups A: [A1, A2] and
                // B: [B1].
                groups.computeIfAbsent(Objects.toString(row.getName(), ""), k -> new ArrayList<>()).add(row);
            }
        }
        List<TestExcel> sortedRows = new ArrayList<>();
        List<CellRangeAddress> mergeRegions = new ArrayList<>();
        // 表头占第 0 行，数据从第 1 行开始
        int rowIndex = 1;
        for (List<TestExcel> group : groups.values()) {
            // Only groups of two or more rows get a merged range. In the example, group A covers
            // sheet rows 1 to 2 of column 0, and B alone on row 3 is left unmerged.
            if (group.size() > 1) {
                mergeRegions.add(new CellRangeAddress(rowIndex, rowIndex + group.size() - 1, 0, 0));
            }
            sortedRows.addAll(group);
            // The next group starts right after this one, so the merged ranges never overlap.
            rowIndex += group.size();
        }
        setResponseHeader(response, fileName);
        EasyExcel.write(response.getOutputStream(), clazz)
                .registerWriteHandler(new MergeRegionsHandler(mergeRegions))
                .sheet(sheetName)
                .doWrite(sortedRows);
    }

    private static void setResponseHeader(HttpServletResponse response, String fileName) throws IOException {
        response.setContentType(XLSX_CONTENT_TYPE);
        response.setCharacterEncoding("utf-8");
        // URLEncoder turns spaces into "+", but the filename* parameter expects percent-encoding,
        // so "+" is replaced: "a b" becomes "a+b" and then "a%20b". A literal plus is already
        // encoded as %2B, so it is not affected.
        String encodedName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()).replaceAll("\\+", "%20");
        // The filename*=utf-8'' form lets the browser decode non-ASCII file names from the
        // percent-encoded UTF-8 bytes.
        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + encodedName + ".xlsx");
    }

    /**
     * sheet 创建后一次性加入合并区域
     */
    private static class MergeRegionsHandler implements SheetWriteHandler {

        private final List<CellRangeAddress> regions;

        MergeRegionsHandler(List<CellRangeAddress> regions) {
            this.regions = regions;
        }

        /**
         * Runs once when the sheet is created, before the rows are written, and adds every
         * precomputed range. addMergedRegionUnsafe skips POI's overlap checks; the ranges built by
         * exportExcelMerge2 never overlap, since each one starts after the previous group ends.
         */
        @Override
        public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            for (CellRangeAddress region : regions) {
                writeSheetHolder.getSheet().addMergedRegionUnsafe(region);
            }
        }
    }
}
