/*
 * Reads or stores a phone number, split into a country code and a number, for registration step 9.
 * getRequest makes a GET with both fields null, and its reply is parsed into onNumber. postRequest
 * makes a POST carrying the two values, and the base class reports the outcome through onNextStep.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

/**
 * This class provides API for phone number in registration.
 */
public class Registration9Task extends RegistrationTask<Registration9Task.Response> {
  private final String countryCode;
  private final String number;

  /**
   * Creates task to get phone number.
   */
  public static Registration9Task getRequest(Response callback) {
    return new Registration9Task(null, null, false, callback);
  }

  /**
   * Creates task to set phone number.
   */
  public static Registration9Task postRequest(String countryCode, String number, Response callback) {
    return new Registration9Task(countryCode, number, true, callback);
  }


  private Registration9Task(String countryCode, String number, boolean isPost, Response callback) {
    super(9, isPost, callback);
    this.countryCode = countryCode;
    this.number = number;
  }

  /**
   * The reply is read with the key "country_code", the same key used in the request body. Any
   * exception, including a reply that is not JSON, reports onNumber(null, null).
   */
  @Override protected void onPostExecute(String response) {
    if (isPost) {
      super.onPostExecute(response);
    } else {
      try {
        JSONObject json = new JSONObject(response);
        callback.onNumber(
            JSONUtil.getNullableString(json, "country_code"),
            JSONUtil.getNullableString(json, "number")
        );
      } catch (Exception e) {
        callback.onNumber(null, null);
      }
    }
  }

  @Override protected BodyItem[] prepareRequestParams() {
    return new BodyItem[] {
        new BodyItem("country_code", countryCode),
        new BodyItem("number", number),
    };
  }


  public interface Response extends RegistrationTask.Response {
    void onNumber(String countryCode, String number);
  }
}
