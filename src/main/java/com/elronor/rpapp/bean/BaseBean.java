/*
 * Empty base type used as the element type of TestListAdapter's item list.
 */
package com.elronor.rpapp.bean;

public class BaseBean {
}
