/*
 * Plain pair of integer screen width and height, both zero until set.
 */
package com.elronor.rpapp.bean;

/**
 * 手机屏幕宽高
 */

public class ScreenSize {
    public int screenW = 0;
    public int screenH = 0;
}
