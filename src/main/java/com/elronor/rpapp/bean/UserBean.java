/*
 * Serializable user record that UserInfoUtil stores through Java serialization; it holds only a
 * name.
 */
package com.elronor.rpapp.bean;

import java.io.Serializable;

/**
 * 用户的信息
 */

public class UserBean implements Serializable {
    public String name = "";
}
