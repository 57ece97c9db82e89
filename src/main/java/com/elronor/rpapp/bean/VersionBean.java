/*
 * Serializable version record that JsonUtils.updateApp fills through Gson with path and
 * versionNumber.
 */
package com.elronor.rpapp.bean;

import java.io.Serializable;

/**
 * 版本更新的实体类
 */

public class VersionBean implements Serializable {
    public String path = "";
    public String versionNumber = "";
}
