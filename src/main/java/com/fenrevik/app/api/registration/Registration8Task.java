/*
 * Reads or stores the nationality for registration step 8, following the same pattern as the other
 * step tasks. getRequest builds a GET whose reply is parsed into onNationality. postRequest builds
 * a POST whose reply the base class turns into onNextStep.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

/**
 * This class provides API for nationality in registration.
 */
public class Registration8Task extends RegistrationTask<Registration8Task.Response> {
  private final String nationality;

  /**
   * Creates task to get nationality.
   */
  public static Registration8Task getRequest(Response callback) {
    return new Registration8Task(null, false, callback);
  }

  /**
   * Creates task to set nationality.
   */
  public static Registration8Task postRequest(String nationality, Response callback) {
    return new Registration8Task(nationality, true, callback);
  }


  private Registration8Task(String nationality, boolean isPost, Response callback) {
    super(8, isPost, callback);
    this.nationality = nationality;
  }

  /**
   * GET replies bypass super and so are not logged. A reply that cannot be parsed gives
   * onNationality(null).
   */
  @Override protected void onPostExecute(String response) {
    if (isPost) {
      super.onPostExecute(response);
    } else {
      try {
        JSONObject json = new JSONObject(response);
        callback.onNationality(JSONUtil.getNullableString(json, "nationality"));
      } catch (Exception e) {
        callback.onNationality(null);
      }
    }
  }

  /**
   * The single body item holds null on a GET task.
   */
  @Override protected BodyItem[] prepareRequestParams() {
    return new BodyItem[] {
        new BodyItem("nationality", nationality),
    };
  }


  public interface Response extends RegistrationTask.Response {
    void onNationality(String nationality);
  }
}
