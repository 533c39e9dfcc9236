package com.jalratra.core.module.common.manager.login;

import io.reactivex.Observer;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The calls refused for an invalid token, kept in arrival order until the user has logged in
 * again and they are replayed. Calls arrive on network threads and are replayed on the main
 * thread, so the queue is a concurrent one.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private final ConcurrentLinkedQueue<FromMsg> mFromMsgs = new ConcurrentLinkedQueue<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void addMsg(Object[] args, Method method, Observer observer, Object proxyObject) {
        mFromMsgs.add(new FromMsg(args, method, observer, proxyObject));
    }

    /**
     * True when the call just added is the only one waiting, i.e. the login screen is not open
     * yet.
     */
    public boolean isOnlyOne() {
        return mFromMsgs.size() == 1;
    }

    /**
     * The waiting calls themselves: removing through the iterator takes a call off the queue.
     */
    public Collection<FromMsg> getAllFromMsg() {
        return mFromMsgs;
    }

    public void clearMsg() {
        mFromMsgs.clear();
    }
}
