/*
 * Serializable set of payment request fields; all start as empty strings except packages, which is
 * preset to Sign=WXPay.
 */
package com.elronor.rpapp.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    public String pay = "";
    public String appid = "";
    public String noncestr = "";
    public String packages = "Sign=WXPay";
    public String partnerid = "";
    public String prepayid = "";
    public String timestamp = "";
    public String sign = "";
}
