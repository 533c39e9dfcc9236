/*
 * Plain holder pairing two Class references with an int code and a Bundle.
 */
package com.jalratra.fanr.my.model;

import android.os.Bundle;

public class EventModel {

    public Class fromClass;
    public Class toClass;
    public int code;
    public Bundle bundle;
}
