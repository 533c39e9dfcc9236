/*
 * Process-wide registry that groups RxJava Disposables by string tag, so a whole group of requests
 * can be cancelled together. CommonObserver adds to it on subscribe, and callers end a group with
 * clear(tag).
 */
package com.jalratra.core.data.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Des: 管理类
 */
public class DisposableManager {

    //单例
    private static DisposableManager mDisposableManager = null;
    private Map<String, CompositeDisposable> mManager = new HashMap<>();

    private DisposableManager() {
    }

    /**
     * The class lock ensures the instance is created once even if several threads reach here first
     * together.
     */
    public static DisposableManager getInstance() {
        synchronized (DisposableManager.class) {
            if (mDisposableManager == null) {
                mDisposableManager = new DisposableManager();
            }
        }
        return mDisposableManager;
    }

    //添加Disposable
    public void add(String tag, Disposable disposable) {
        // Groups are made lazily: add("home", d1) creates a composite, and add("home", d2) joins
        // the same one.
        CompositeDisposable compositeDisposable = mManager.get(tag);
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        } else {
            compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            mManager.put(tag, compositeDisposable);
        }
    }

    // 移除一系列Disposable
    public void clear(String tag) {
        // Disposes every member, then removes the key, so a later add with the same tag starts a
        // fresh group; an unknown tag does nothing.
        if (mManager.containsKey(tag)) {
            CompositeDisposable compositeDisposable = mManager.get(tag);
            if (compositeDisposable != null) {
                compositeDisposable.clear();
            }
            mManager.remove(tag);
        }
    }

}
