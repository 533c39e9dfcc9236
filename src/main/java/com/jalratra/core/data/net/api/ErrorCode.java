/*
 * Status values; NO_ERROR, PLEASE_LOGIN and FORCE_LOGOUT drive GsonResponseBodyConverter's
 * branches.
 */
package com.jalratra.core.data.net.api;

public class ErrorCode {

    public static int NO_ERROR = 200;

    public static int PLEASE_LOGIN = 302;

    public static int PAY_INFO_ERROR = 0;

    public static int FORCE_LOGOUT = 402;
}
