/*
 * Keeps a fixed-capacity stack of weak references so objects can be reused while the garbage
 * collector may still reclaim them. put pushes and get pops the newest entry, both under the
 * instance lock; curPointer indexes the top slot and is -1 when empty.
 */
package com.jalratra.core.widget;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * 简单的弱引用对象池
 */
public final class SimpleWeakObjectPool<T> {

    private WeakReference<T>[] objsPool;

    /**
     * With the default capacity of 5, five puts leave this at 4 and a sixth put returns false.
     */
    private int curPointer = -1;//游标
    private int size;

    public SimpleWeakObjectPool(int size) {
        this.size = size;
        this.objsPool = (WeakReference<T>[]) Array.newInstance(WeakReference.class, size);
    }

    public SimpleWeakObjectPool() {
        this(5);
    }

    public synchronized T get() {
        if (curPointer == -1 || curPointer > objsPool.length)
            return null;
        WeakReference<T> reference = objsPool[curPointer];
        // Can be null when the object was collected after it was put, even though the slot was
        // occupied.
        T t = reference.get();
        objsPool[curPointer] = null;
        curPointer--;
        return t;
    }

    public synchronized boolean put(T t) {
        if (curPointer != -1 && curPointer >= objsPool.length - 1) {
            return false;
        }
        curPointer++;
        objsPool[curPointer] = new WeakReference<T>(t);
        return true;
    }

    public synchronized void clearPool() {
        for (int i = 0, len = objsPool.length; i < len; i++) {
            if (objsPool[i] != null) {
                objsPool[i].clear();
            }
            objsPool[i] = null;
        }
        curPointer = -1;
    }

    public int size() {
        return objsPool == null ? 0 :objsPool.length;
    }
}
