/*
 * Base class for the numbered registration steps: the step number picks the endpoint, and isPost
 * picks POST or GET. Its reply handler logs the reply and, for POST only, turns it into a success
 * flag.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * This task reads or submits the data of a registration step.
 */
public abstract class RegistrationTask<T extends RegistrationTask.Response> extends ApiTask {
  protected final boolean isPost;
  protected final T callback;

  public RegistrationTask(int step, boolean isPost, T callback) {
    super(Config.Api.User.getRegistrationEndpoint(step), isPost ? "POST" : "GET");
    this.isPost = isPost;
    this.callback = callback;
  }

  @Override protected void onPostExecute(String response) {
    Timber.d("Registration response: %s", response);
    if (isPost) {
      try {
        JSONObject json = new JSONObject(response);
        // A missing or non-boolean "status", or a reply that is not JSON, lands in the catch and
        // reports false. For GET this handler only logs.
        callback.onNextStep(json.getBoolean("status"));
      } catch (Exception e) {
        callback.onNextStep(false);
      }
    }
  }


  public interface Response {
    void onNextStep(boolean success);
  }
}
