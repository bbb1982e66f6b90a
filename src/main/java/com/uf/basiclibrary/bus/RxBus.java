/*
 * Holds one shared event bus. post pushes any object into a serialized PublishSubject.
 * observeEvent, or its alias toObservable, returns that stream filtered with ofType, so a
 * subscriber receives each later post that is an instance of the requested class, subclasses
 * included.
 */
package com.uf.basiclibrary.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    //主题
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
    private final Map<Class<?>, Object> subjectsByType = new ConcurrentHashMap<>();
    // PublishSubject只会把在订阅发生的时间点之后来自原始Observable的数据发射给观察者
    private volatile static RxBus instance = null;

    /**
     * Uses double-checked locking: the volatile field and the second null check inside the lock
     * make concurrent first calls create only one RxBus.
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    // 发送一个新的事件
    public void post(Object o) {
        subject.onNext(o);
    }

    //根据传递的类型返回该类型事件的被观察者
    public <T> Observable<T> observeEvent(final Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public <T> Observable<T> toObservable(final Class<T> eventType) {
        return observeEvent(eventType);
    }
}
