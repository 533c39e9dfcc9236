/*
 * Generic envelope that wraps JsonObject payloads for ApiService's index.php Call methods.
 */
package com.jalratra.core.data.net.api;

public class Repo<T> {
    public int code;
    public T data;
    public T datas;
    public String msg;
    public int state;
}
