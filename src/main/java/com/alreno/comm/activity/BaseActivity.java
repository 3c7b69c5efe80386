package com.alreno.comm.activity;

/**
 * 普通界面的基类。头部、空列表/加载中视图、定位、去除跳转动画等功能都来自
 * BaseFragmentActivity，这里不另外实现。
 */
public class BaseActivity extends BaseFragmentActivity {

}
