package com.jalratra.fanr.event;

/** 刷新用户中心数据的事件 **/
public class UserCenterRefreshEvent {
}
