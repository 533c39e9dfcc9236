package com.jalratra.fanr.event;

/** 通知关注数量改变 **/
public class FollowChangedEvent {}
