/*
 * Turns each call on a proxied interface into a lazy Observable that reflectively calls the same
 * method on a wrapped target object, and reacts to failures. Errors from that call run through
 * retryWhen, where known exception types trigger router actions: re-login, forced update, or a
 * network message. Every error is then passed on unchanged, so the subscriber still sees it and
 * nothing is re-subscribed. Each proxied method must return an Observable, because the target's
 * result is cast to one.
 */
package com.jalratra.core.data.net.proxy;

import com.jalratra.core.R;
import com.jalratra.core.data.net.exception.MustUpdateException;
import com.jalratra.core.data.net.exception.SignVerifyFailedException;
import com.jalratra.core.data.net.exception.TokenInvalidException;
import com.jalratra.core.module.common.IRouterManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * @desc proxy模式：InvocationHandler
 * <p>
 */
public class ProxyHandler implements InvocationHandler {
    
    /**
     * Target that actually performs each call; every proxied method is invoked on it with the
     * caller's original arguments.
     */
    private Object mProxyObject;
    /**
     * Optional; when null, errors are only passed on and no router action runs.
     */
    private IRouterManager mRouterManager;
    /**
     * Handed to the router on re-login together with the method, target and arguments of the
     * failed call.
     */
    private Observer mObserver;
    
    public ProxyHandler(Object realProxyObject, IRouterManager routerManager, Observer observer) {
        mProxyObject = realProxyObject;
        mRouterManager = routerManager;
        mObserver = observer;
    }
    
    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // Starting from a one-item Observable delays the reflective call until subscription, so
        // each subscribe runs the target method again.
        return Observable.just("").flatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(@NonNull Object s) throws Exception {
                try {
                    // The cast assumes the target method returns an Observable; any other return
                    // type fails here with a ClassCastException.
                    return (Observable<?>) method.invoke(mProxyObject, args);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    // Unwraps the reflection wrapper so the subscriber and the retry handler see
                    // the target's own exception type, which the instanceof checks below rely on.
                    return Observable.error(e.getTargetException());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                // Each incoming error is mapped straight back to Observable.error, so the retry
                // signal always ends the stream with that same error and never resubscribes.
                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Throwable throwable) throws Exception {
                        // Checks run in this order and at most one branch fires per error; any
                        // other exception type gets no router action.
                        if (throwable instanceof TokenInvalidException) {
                            if (mRouterManager != null) {
                                mRouterManager.reLogin(method, mProxyObject, args, mObserver);
                            }
                        } else if (throwable instanceof MustUpdateException) {
                            if (mRouterManager != null) {
                                mRouterManager.toMandatoryUpdate(throwable.getMessage());
                            }
                        } else if (throwable instanceof SocketTimeoutException) {
                            if (mRouterManager != null) {
                                mRouterManager.showNetErrorMsg(R.string.net_socket_timeout);
                            }
                        } else if (throwable instanceof ConnectException) {
                            if (mRouterManager != null) {
                                mRouterManager.showNetErrorMsg(R.string.net_conn_timeout);
                            }
                        } else if (throwable instanceof SignVerifyFailedException) {
                            if (mRouterManager != null) {
                                mRouterManager.showNetErrorMsg(R.string.net_sign_verify_failed);
                            }
                        }
                        // 不处理的错误，可以在这里过滤掉哦
                        return Observable.error(throwable);
                    }
                });
            }
        });
    }
    
}
