/*
 * Contract for an operation driven by dialogs, with a typed result: callers chain setters to
 * register one listener per event, then call start with the activity that hosts the dialogs.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;

public interface ActivityTask<Result> {
  interface OnStart {
    void run();
  }

  interface OnResult<T> {
    void run(T t);
  }

  interface OnCancel {
    void run();
  }

  interface OnDone {
    void run();
  }

  interface OnError {
    void run(Throwable th, String message);
  }

  ActivityTask<Result> setOnCancel(OnCancel onCancel);

  ActivityTask<Result> setOnDone(OnDone onDone);

  ActivityTask<Result> setOnError(OnError onError);

  ActivityTask<Result> setOnResult(OnResult<Result> onResult);

  ActivityTask<Result> setOnStart(OnStart onStart);

  void start(Activity activity);
}
