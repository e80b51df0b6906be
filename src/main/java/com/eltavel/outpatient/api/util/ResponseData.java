/*
 * Uniform API response holding a code, a message, data and an optional exception id. Static
 * factories build success and error results through build, and the instance methods data, save and
 * update chain on an existing result.
 */
package com.eltavel.outpatient.api.util;

import cn.hutool.core.util.StrUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

/**
 * 统一返回结果
 *
 * @param <T> 数据类型
 */
@Data
public class ResponseData<T> {

    /**
     * Code for success; any other value counts as failure.
     */
    public static final String SUCCESS_CODE = "200";

    public static final String ERROR_CODE = "500";

    /** 状态码：200 成功，其他失败（未设置时为 500） */
    private String code = ERROR_CODE;

    /** 提示信息 */
    private String msg;

    /** 数据 */
    private T data;

    /** 异常单号 */
    private String exceptionId;

    /**
     * 是否成功
     */
    @JsonIgnore
    public boolean isSuccess() {
        // JsonIgnore keeps this derived flag out of the serialized JSON. A fresh object reports
        // false, because code defaults to "500".
        return SUCCESS_CODE.equals(code);
    }

    public static ResponseData success() {
        return build(SUCCESS_CODE, "操作成功", null);
    }

    /**
     * 成功并带数据；data 已是 ResponseData 时原样返回，不再包一层
     */
    public static ResponseData success(Object data) {
        // An existing ResponseData is passed through untouched, even when it holds an error code.
        if (data instanceof ResponseData) {
            return (ResponseData) data;
        }
        return build(SUCCESS_CODE, "操作成功", data);
    }

    public static ResponseData error(String msg) {
        return build(ERROR_CODE, msg, null);
    }

    /**
     * 错误信息，{} 依次由参数填充
     */
    public static ResponseData error(String template, Object... args) {
        // Hutool fills each "{}" in order: ("id {} missing", 5) gives "id 5 missing".
        return build(ERROR_CODE, StrUtil.format(template, args), null);
    }

    /**
     * Lets the caller choose the code, for example a ResponseEnum code, and attach an exception
     * id.
     */
    public static ResponseData error(String code, String msg, String exceptionId) {
        ResponseData responseData = build(code, msg, null);
        responseData.setExceptionId(exceptionId);
        return responseData;
    }

    /**
     * The cast is unchecked, so the value must really be of type T, or a ClassCastException
     * appears later when it is read as T.
     */
    public ResponseData<T> data(Object data) {
        this.data = (T) data;
        return this;
    }

    /**
     * Replaces only the message; code and data stay as they are, so success().save() still counts
     * as a success.
     */
    public ResponseData<T> save() {
        this.msg = "保存成功";
        return this;
    }

    public ResponseData<T> update() {
        this.msg = "修改成功";
        return this;
    }

    private static ResponseData build(String code, String msg, Object data) {
        ResponseData<Object> responseData = new ResponseData<>();
        responseData.setCode(code);
        responseData.setMsg(msg);
        responseData.setData(data);
        return responseData;
    }

    /**
     * 异常类型
     */
    public enum ResponseEnum {
        /**
         * Codes are strings like the code field, so they can be passed straight to error(code,
         * msg, exceptionId).
         */
        RUN_TIME_EXCEPTION("500", "运行时异常"),
        BAD_REQUEST("400", "请求参数错误"),
        NULL_POINTER_EXCEPTION("501", "空指针异常"),
        MY_BATIS_SYSTEM_EXCEPTION("502", "数据库异常");

        private final String code;

        private final String codeName;

        ResponseEnum(String code, String codeName) {
            this.code = code;
            this.codeName = codeName;
        }

        public String getCode() {
            return code;
        }

        public String getCodeName() {
            return codeName;
        }
    }
}
