/*
 * Reads or stores the gender for registration step 5, with GET or POST chosen by the factory that
 * builds the task. A GET passes the gender it reads from the reply to onGender. A POST passes the
 * reply to the shared step handling in the base class, which reports the result through
 * onNextStep.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

/**
 * This class provides API for gender in registration.
 */
public class Registration5Task extends RegistrationTask<Registration5Task.Response> {
  private final String gender;

  /**
   * Creates task to get gender.
   */
  public static Registration5Task getRequest(Response callback) {
    return new Registration5Task(null, false, callback);
  }

  /**
   * Creates task to set gender.
   */
  public static Registration5Task postRequest(String gender, Response callback) {
    return new Registration5Task(gender, true, callback);
  }


  private Registration5Task(String gender, boolean isPost, Response callback) {
    super(5, isPost, callback);
    this.gender = gender;
  }

  /**
   * GET replies skip super, so they are not logged. Any exception during parsing reports null
   * instead of propagating.
   */
  @Override protected void onPostExecute(String response) {
    if (isPost) {
      super.onPostExecute(response);
    } else {
      try {
        JSONObject json = new JSONObject(response);
        callback.onGender(JSONUtil.getNullableString(json, "gender"));
      } catch (Exception e) {
        callback.onGender(null);
      }
    }
  }

  /**
   * The single body item takes the field as postRequest set it; on a GET task it holds null.
   */
  @Override protected BodyItem[] prepareRequestParams() {
    return new BodyItem[] {
        new BodyItem("gender", gender),
    };
  }


  public interface Response extends RegistrationTask.Response {
    void onGender(String gender);
  }
}
