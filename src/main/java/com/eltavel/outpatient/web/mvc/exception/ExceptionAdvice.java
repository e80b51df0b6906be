/*
 * Applies to all controllers: before handler methods run, it copies the cached request body into a
 * request attribute. One catch-all handler then turns any thrown exception into an error
 * ResponseData. For each exception it logs the error, saves an exception record through
 * OutExceptionService with tenant, user, URI, HTTP method and remote user, and returns the saved
 * record's id with data set to FALSE. The branches are checked in order: BusinessException,
 * validation failure, NullPointerException, MyBatisSystemException, then a fallback for everything
 * else.
 */
package com.eltavel.outpatient.web.mvc.exception;

import com.eltavel.outpatient.api.dto.outException.OutExceptionSaveDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.OutExceptionEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.config.exceptionConfig.ContentCachingRequestWrapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutExceptionService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.mybatis.spring.MyBatisSystemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class ExceptionAdvice{

    /**
     * The cast works only when the request is a ContentCachingRequestWrapper. Any failure, such as
     * a request of another type or an unreadable body, is swallowed, so the body attribute is
     * simply absent and the request goes on.
     */
    @ModelAttribute
    public void getBobyInfo(HttpServletRequest request){
        try{
            ContentCachingRequestWrapper requestWapper = null;
            if(request instanceof HttpServletRequest){
                requestWapper = (ContentCachingRequestWrapper)request;
            }
            String body = IOUtils.toString(requestWapper.getBody(),request.getCharacterEncoding());
            request.setAttribute(ATTRIBUTE_BODY,body);
        }catch (Exception e){

        }
    }

    public static Logger logger = LoggerFactory.getLogger(ExceptionAdvice.class);

    private static final String METHOD_GET = "GET";

    private static final String METHOD_POST = "POST";
    /**
     * Request attribute key under which getBobyInfo stores the body text.
     */
    private static final String ATTRIBUTE_BODY = "requestBodyMessage";

    @Autowired
    private CommonRequest commonRequest;

    @Autowired
    private OutExceptionService outExceptionService;

    /**
     * Spring resolves this injected request to the current one, so assemblyObject reads the URI,
     * method and user of the request that failed.
     */
    @Autowired
    private HttpServletRequest request;

    @ResponseBody
    @ExceptionHandler(Exception.class)
    public ResponseData handleException(Exception e) {
        OutExceptionSaveDto dto = new OutExceptionSaveDto();
        logger.error("系统异常信息：", e);
        e.printStackTrace();
        ResponseData<Object> responseData = new ResponseData();
        // 判断异常是否是 自定义异常 可以捕获

        if (e instanceof BusinessException) {
            BusinessException be = (BusinessException) e;
            //存入异常单
            OutExceptionEntity entity = this.assemblyObject(ResponseData.ResponseEnum.RUN_TIME_EXCEPTION.getCode(), ResponseData.ResponseEnum.RUN_TIME_EXCEPTION.getCodeName(), e.getMessage());
            // The stored record uses the generic runtime code, but the client receives the
            // BusinessException's own error code and message.
            return ResponseData.error(be.getErrorCode(), e.getMessage(),entity.getId()).data(Boolean.FALSE);
        }

        // 判断是否是请求实体参数验证不通过 此处还是 400
        if (e instanceof MethodArgumentNotValidException) {
            // The first field error is preferred, then the global error. Only its default message
            // reaches the client, while the full exception message is stored.
            MethodArgumentNotValidException me = (MethodArgumentNotValidException) e;
            ObjectError field = me.getFieldError() != null ? me.getFieldError() : me.getGlobalError();
            me.printStackTrace();
            OutExceptionEntity entity = this.assemblyObject(ResponseData.ResponseEnum.BAD_REQUEST.getCode(), ResponseData.ResponseEnum.BAD_REQUEST.getCodeName(), me.getMessage());

            return ResponseData.error(ResponseData.ResponseEnum.BAD_REQUEST.getCode(), field.getDefaultMessage(),entity.getId()).data(Boolean.FALSE);
        }

        if (e instanceof NullPointerException){
            StringBuilder builder = new StringBuilder();
            NullPointerException ne = (NullPointerException)e;
            builder.append("【出现空指针异常】").append("【MESSAGE:").append(ne.getMessage()).append("】");
            for(StackTraceElement stack : ne.getStackTrace()){
                if(stack.getClassName().contains(".outpatient.")){
                    //只读取本微服务下的异常
                    builder.append("【").append(stack.getClassName()).append("文件:").append(stack.getMethodName()).append("方法:").append(stack.getLineNumber()).append("行】").append("\n");
                }
            }
            OutExceptionEntity entity = this.assemblyObject(ResponseData.ResponseEnum.NULL_POINTER_EXCEPTION.getCode(), ResponseData.ResponseEnum.NULL_POINTER_EXCEPTION.getCodeName(), ne.getMessage());
            ne.printStackTrace();
            return ResponseData.error(ResponseData.ResponseEnum.NULL_POINTER_EXCEPTION.getCode(),builder.toString(),entity.getId()).data(Boolean.FALSE);
        }

        if (e instanceof MyBatisSystemException){
            StringBuilder builder = new StringBuilder();
            MyBatisSystemException ne = (MyBatisSystemException)e;
            builder.append("【MESSAGE:").append(ne.getMessage()).append("】");
            for(StackTraceElement stack : ne.getStackTrace()){
                if(stack.getClassName().contains(".outpatient.")){
                    builder.append("【").append(stack.getClassName()).append("文件:").append(stack.getMethodName()).append("方法:").append(stack.getLineNumber()).append("行】").append("\n");
                }
            }
            ne.printStackTrace();
            // Unlike the null-pointer branch, the stored detail here is the same filtered frame
            // text that is sent to the client.
            OutExceptionEntity entity = this.assemblyObject(ResponseData.ResponseEnum.MY_BATIS_SYSTEM_EXCEPTION.getCode(), ResponseData.ResponseEnum.MY_BATIS_SYSTEM_EXCEPTION.getCodeName(), builder.toString());
            return ResponseData.error(ResponseData.ResponseEnum.MY_BATIS_SYSTEM_EXCEPTION.getCode(),builder.toString(),entity.getId()).data(Boolean.FALSE);
        }

        // Fallback: the method-local dto carries the runtime code and message, and the second
        // overload adds request context. The response itself gets only msg, data and exceptionId
        // set.
        dto.setCode(ResponseData.ResponseEnum.RUN_TIME_EXCEPTION.getCode());
        dto.setMessage(e.getMessage());
        OutExceptionEntity entity = this.assemblyObject(dto);
        responseData.setMsg(e.getMessage());
        responseData.setData(Boolean.FALSE);
        responseData.setExceptionId(entity.getId());
        return responseData;
    }
    /**
     * Builds a fresh record from the given code, message and detail and stamps it with tenant,
     * user and request details. It returns the saved entity, whose id goes back to the client so a
     * reported error can be matched to its stored record.
     */
    private OutExceptionEntity assemblyObject(String code,String message, String detailMessage){
        OutExceptionSaveDto dto = new OutExceptionSaveDto();
        dto.setTenantId(commonRequest.getTenant());
        dto.setCreateId(commonRequest.getUserId().toString());
        dto.setCode(code);
        dto.setMessage(message);
        dto.setDetailMessage(detailMessage);
        dto.setUrl(request.getRequestURI());
        dto.setMethod(request.getMethod());
        dto.setRemoteUser(request.getRemoteUser());
        return outExceptionService.outExceptionSave(dto);
    }

    /**
     * Keeps whatever code and message the caller already set on the dto, adds the same context,
     * and leaves detailMessage untouched.
     */
    private OutExceptionEntity assemblyObject(OutExceptionSaveDto dto){
        dto.setTenantId(commonRequest.getTenant());
        dto.setCreateId(commonRequest.getUserId().toString());
        dto.setUrl(request.getRequestURI());
        dto.setMethod(request.getMethod());
        dto.setRemoteUser(request.getRemoteUser());
        return outExceptionService.outExceptionSave(dto);
    }

}
