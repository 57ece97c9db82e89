/*
 * Generic response envelope: code and msg default to empty strings, and data stays null until
 * parsed.
 */
package com.elronor.rpapp.bean;

/**
 * 请求返回数据通用解析
 */
public class Result<T>{
    public String code = ""; //检查返回的code码
    public String msg = "";
    public T data;
}
