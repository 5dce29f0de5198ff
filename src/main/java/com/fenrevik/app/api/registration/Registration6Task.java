/*
 * Reads or stores the date of birth as three integers for registration step 6. getRequest sets
 * every field to 0 and uses GET, while postRequest stores the given values and uses POST. GET
 * replies are parsed here into onDate, and POST replies go to the base class, which calls
 * onNextStep.
 */
package com.fenrevik.app.api.registration;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

/**
 * This class provides API for date of birth in registration.
 */
public class Registration6Task extends RegistrationTask<Registration6Task.Response> {
  private final int day;
  private final int month;
  private final int year;

  /**
   * Creates task to get date of birth.
   */
  public static Registration6Task getRequest(Response callback) {
    return new Registration6Task(0, 0, 0, false, callback);
  }

  /**
   * Creates task to set date of birth.
   */
  public static Registration6Task postRequest(int day, int month, int year, Response callback) {
    return new Registration6Task(day, month, year, true, callback);
  }


  private Registration6Task(int day, int month, int year, boolean isPost, Response callback) {
    super(6, isPost, callback);
    this.day = day;
    this.month = month;
    this.year = year;
  }

  /**
   * On GET, each part is read by JSONUtil.getNullableInt with 0 as its fallback. Any exception,
   * such as a reply that is not JSON, yields onDate(0, 0, 0).
   */
  @Override protected void onPostExecute(String response) {
    if (isPost) {
      super.onPostExecute(response);
    } else {
      try {
        JSONObject json = new JSONObject(response);
        callback.onDate(
            JSONUtil.getNullableInt(json, "day", 0),
            JSONUtil.getNullableInt(json, "month", 0),
            JSONUtil.getNullableInt(json, "year", 0)
        );
      } catch (Exception e) {
        callback.onDate(0, 0, 0);
      }
    }
  }

  /**
   * Each part is sent as decimal text, for example day 7 becomes "7". On a GET task all three
   * items are "0".
   */
  @Override protected BodyItem[] prepareRequestParams() {
    return new BodyItem[] {
        new BodyItem("day", Integer.toString(day)),
        new BodyItem("month", Integer.toString(month)),
        new BodyItem("year", Integer.toString(year)),
    };
  }


  public interface Response extends RegistrationTask.Response {
    void onDate(int day, int month, int year);
  }
}
