/*
 * Reads or stores the place and country of residence for registration step 7. The two factories
 * differ only in the method and the values: GET leaves both fields null, while POST carries the
 * caller's values. GET replies are parsed here into onCountry, and POST replies go to the base
 * class, which reports onNextStep.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

/**
 * This class provides API for country in registration.
 */
public class Registration7Task extends RegistrationTask<Registration7Task.Response> {
  private final String place;
  private final String country;

  /**
   * Creates task to get country of residence.
   */
  public static Registration7Task getRequest(Response callback) {
    return new Registration7Task(null, null, false, callback);
  }

  /**
   * Creates task to set country of residence.
   */
  public static Registration7Task postRequest(String place, String country, Response callback) {
    return new Registration7Task(place, country, true, callback);
  }


  private Registration7Task(String place, String country, boolean isPost, Response callback) {
    super(7, isPost, callback);
    this.place = place;
    this.country = country;
  }

  /**
   * The GET branch reads "place" and "country" separately from the same object. An exception
   * anywhere, including a reply that is not JSON, reports both as null.
   */
  @Override protected void onPostExecute(String response) {
    if (isPost) {
      super.onPostExecute(response);
    } else {
      try {
        JSONObject json = new JSONObject(response);
        callback.onCountry(
            JSONUtil.getNullableString(json, "place"),
            JSONUtil.getNullableString(json, "country")
        );
      } catch (Exception e) {
        callback.onCountry(null, null);
      }
    }
  }

  /**
   * Two body items are built in the order place, then country; on a GET task both values are null.
   */
  @Override protected BodyItem[] prepareRequestParams() {
    return new BodyItem[] {
        new BodyItem("place", place),
        new BodyItem("country", country),
    };
  }


  public interface Response extends RegistrationTask.Response {
    void onCountry(String place, String country);
  }
}
