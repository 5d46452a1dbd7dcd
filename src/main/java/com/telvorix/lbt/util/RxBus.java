package com.telvorix.lbt.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：按标签订阅（observe）、发送（post，在主线程送达）、取消（unregister）
 */
public class RxBus {
    private static RxBus instance;
    private final ConcurrentHashMap<String, List<Subject>> subjects = new ConcurrentHashMap<String, List<Subject>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public synchronized <T> Observable<T> observe(String tag, Class<T> clazz) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<Subject>();
            subjects.put(tag, list);
        }
        Subject<T> subject = PublishSubject.create();
        list.add(subject);
        return subject;
    }

    public synchronized void unregister(String tag, Observable<?> observable) {
        List<Subject> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    public void post(final String tag, final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    post(tag, event);
                }
            });
            return;
        }
        List<Subject> list;
        synchronized (this) {
            List<Subject> current = subjects.get(tag);
            if (current == null) {
                return;
            }
            list = new ArrayList<Subject>(current);
        }
        for (Subject subject : list) {
            subject.onNext(event);
        }
    }
}
