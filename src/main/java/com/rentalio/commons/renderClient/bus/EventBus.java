/*
 * Shares one PublishSubject through a lazily created singleton. post pushes any object to current
 * subscribers of getObservable; earlier events are not replayed.
 */
package com.rentalio.commons.renderClient.bus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class EventBus {
  private static EventBus instance;
  private final PublishSubject<Object> subject = PublishSubject.create();

  private EventBus() {
  }

  public static EventBus getInstance() {
    if (instance == null) {
      instance = new EventBus();
    }
    return instance;
  }

  public void post(Object event) {
    subject.onNext(event);
  }

  public Observable<Object> getObservable() {
    return subject;
  }

  public boolean hasObservers() {
    return subject.hasObservers();
  }

  /**
   * Clears only a container that is already disposed; null or live containers are left untouched.
   */
  public void clearIfDisposed(CompositeDisposable disposable) {
    if(disposable != null && disposable.isDisposed()) {
      disposable.clear();
    }
  }
}
