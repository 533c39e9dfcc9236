package com.jalratra.fanr.event;

/**
 * 首页底部菜单改变时，传递给页面的事件对象
 */

public class TabChangeEvent {}
