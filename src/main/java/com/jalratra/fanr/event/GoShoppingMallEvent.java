package com.jalratra.fanr.event;

/** 进入商城页面 **/
public class GoShoppingMallEvent {}
