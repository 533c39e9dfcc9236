package com.jalratra.fanr.event;

/** 登出 **/
public class LogoutEevent {}
