package com.android.aiyijiang.bdlbs;

/**
 * 定位
 */
public class BDLBS {
}
