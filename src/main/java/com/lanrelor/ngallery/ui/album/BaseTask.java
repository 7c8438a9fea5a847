/*
 * Holds one listener per event for the task classes and gives subclasses notify methods that call
 * the matching listener only if one is set, so an event with no listener is dropped silently. Each
 * setter replaces the previous listener and returns this for chaining. Subclasses decide which
 * events fire and in what order. Start, done and cancel carry no data; result carries the typed
 * value and error carries a throwable with a message.
 */
package com.lanrelor.ngallery.ui.album;

public abstract class BaseTask<T> implements ActivityTask<T> {
  private OnCancel cancelListener;
  private OnDone doneListener;
  private OnError errorListener;
  private OnResult<T> resultListener;
  private OnStart startListener;

  @Override
  public ActivityTask<T> setOnResult(OnResult<T> listener) {
    this.resultListener = listener;
    return this;
  }

  @Override
  public ActivityTask<T> setOnError(OnError listener) {
    this.errorListener = listener;
    return this;
  }

  @Override
  public ActivityTask<T> setOnCancel(OnCancel listener) {
    this.cancelListener = listener;
    return this;
  }

  @Override
  public ActivityTask<T> setOnStart(OnStart listener) {
    this.startListener = listener;
    return this;
  }

  @Override
  public ActivityTask<T> setOnDone(OnDone listener) {
    this.doneListener = listener;
    return this;
  }

  protected void notifyResult(T result) {
    if (this.resultListener != null) {
      this.resultListener.run(result);
    }
  }

  protected void notifyError(Throwable th, String message) {
    if (this.errorListener != null) {
      this.errorListener.run(th, message);
    }
  }

  protected void notifyCancel() {
    if (this.cancelListener != null) {
      this.cancelListener.run();
    }
  }

  protected void notifyStart() {
    if (this.startListener != null) {
      this.startListener.run();
    }
  }

  protected void notifyDone() {
    if (this.doneListener != null) {
      this.doneListener.run();
    }
  }
}
