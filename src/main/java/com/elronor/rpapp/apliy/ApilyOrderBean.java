/*
 * Serializable holder of payment order fields, such as signature, buyer, amount, prepay id and two
 * URL fields; all are public strings left null until assigned.
 */
package com.elronor.rpapp.apliy;

import java.io.Serializable;

public class ApilyOrderBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String sign ;
    public String buyerId;
    public String buyerName ;
    public String money ;
    public String nonceStr ;
    public String prepayId ;
    public String pay;
    public String paySerialNumber ;
    public String asyncUrl ;
    public String syncUrl ;
    public String timeStamp ;

}
