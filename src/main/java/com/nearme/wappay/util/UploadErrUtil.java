/*
 * Error codes and messages for error uploads, as string pairs. The codes are Strings, so they
 * never equal the int codes in PayCodeUtil, even where the numbers look the same.
 */
package com.nearme.wappay.util;

/************************************************************
 * @description : 上传错误码工具类
 ************************************************************/
public class UploadErrUtil {
    /** 不能为空 */
    public static final String CODE_PARAM_NULL = "1001";
    public static final String MSG_PARAM_NULL = "param is empty";
    /** 解析错误 */
    public static final String CODE_PARSE_ERR = "1002";
    public static final String MSG_PARSE_ERR = "parse error";
    /** 启动插件失败 */
    public static final String CODE_START_FAIL="1003";
    public static final String MSG_START_FAIL="start plugin fail";

}
