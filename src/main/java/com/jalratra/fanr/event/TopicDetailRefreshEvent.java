package com.jalratra.fanr.event;

/** 通知话题详情刷新数据 **/
public class TopicDetailRefreshEvent {}
