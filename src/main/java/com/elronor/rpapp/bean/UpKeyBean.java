/*
 * Serializable key-value string pair, both starting as empty strings.
 */
package com.elronor.rpapp.bean;

import java.io.Serializable;

public class UpKeyBean implements Serializable {
    public String key = "";
    public String value = "";
}
