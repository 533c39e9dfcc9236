package com.jalratra.fanr.event;

/** 保存图片成功的广播 **/
public class SavePicSucc {
}
