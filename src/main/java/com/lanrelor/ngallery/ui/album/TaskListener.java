/*
 * Callbacks for an operation's pre-execute, progress, success and failure, each typed by
 * parameter, result or error.
 */
package com.lanrelor.ngallery.ui.album;

public interface TaskListener<Parameter, Result, Error> {
  void onFailure(Parameter parameter, Error error);

  void onPreExecute(Parameter parameter);

  void onProgress(Parameter parameter);

  void onSuccess(Result result);
}
