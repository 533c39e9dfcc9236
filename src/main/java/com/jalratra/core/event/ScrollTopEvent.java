package com.jalratra.core.event;

/**
 * @description 滚动到顶事件
 */
public class ScrollTopEvent {
}
