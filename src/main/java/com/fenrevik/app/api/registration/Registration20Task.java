/*
 * Posts registration step 20 with seven fixed policy acceptance flags, all set to "1".
 */
package com.fenrevik.app.api.registration;

public class Registration20Task extends RegistrationTask<Registration20Task.Response> {

    public static Registration20Task postRequest(Response callback) {
        return new Registration20Task(true, callback);
    }

    private Registration20Task(boolean isPost, Response callback) {
        super(20, isPost, callback);
    }

    /**
     * There is no GET factory and no onPostExecute override, so the reply is handled entirely by
     * the superclass, and the empty Response adds no methods.
     */
    @Override
   protected BodyItem[] prepareRequestParams() {
        return new BodyItem[] {new BodyItem("policy", "1"), new BodyItem("disclaimer", "1"),
                new BodyItem("data_policy", "1"), new BodyItem("ffb_policy", "1"),
                new BodyItem("ffb_data_policy", "1"), new BodyItem("ffb_cancelation", "1"),
                new BodyItem("ffb_sepa", "1")};
    }

    public interface Response extends RegistrationTask.Response { }
}
