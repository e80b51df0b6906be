// 替身程序：按门诊服务 ResponseData 的形状（{"code","msg","data"}）组装替身的应答，仅供本机运行与测试
package com.eltavel.outpatient.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Replies {

    private Replies() {
    }

    /** 成功：{"code":"200","msg":"成功","data":data} */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "200");
        reply.put("msg", "成功");
        reply.put("data", data);
        return reply;
    }

    /** 成功且不带数据：{"code":"200","msg":"成功"} */
    public static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "200");
        reply.put("msg", "成功");
        return reply;
    }

    /** 失败：{"code":"500","msg":msg} */
    public static Map<String, Object> error(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "500");
        reply.put("msg", msg);
        return reply;
    }
}
