package com.jalratra.fanr.event;

/** 删除动态后接收删除事件 **/
public class BBSDelEvent {
}
