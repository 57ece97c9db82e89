/*
 * Record of string fields plus a create_time string list; under Gson's default mapping, JSON keys
 * must match these field names exactly.
 */
package com.elronor.rpapp.bean;

import java.util.List;

public class TestBean {

    public String id;
    public String name;
    public String description;
    public String type;
    public String price;
    public String thumb_img;
    public String is_delete;
    public List<String> create_time;
}
