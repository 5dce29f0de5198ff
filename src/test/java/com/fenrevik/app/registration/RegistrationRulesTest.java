/*
 * Calls the registration service's step endpoints directly over HTTP, as the wizard's tasks do, to
 * check which answers each step accepts and in what order the later steps unlock. call sends the
 * account's token and an optional form body and parses the JSON reply; step posts to one step and
 * returns its status flag. The account field must be set before call is used, because it supplies
 * the Authorization header.
 */
package com.fenrevik.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrevik.app.api.BackendRule;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks of the registration service that the wizard's screens rest on, asked over HTTP as the tasks ask. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {

    @Rule
    public final BackendRule server = new BackendRule();

    /**
     * Set by each test before its first call, because call reads the token from it.
     */
    private Map<String, Object> account;

    /**
     * With a null body no output stream is opened and the request carries no body. The whole reply
     * is read as one string with the \A delimiter; an error HTTP status makes getInputStream throw
     * instead of returning.
     */
    private JSONObject call(String method, String path, String body) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL(server.backend.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Token " + account.get("token"));
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /**
     * The step number becomes part of the path, so step 6 posts to /registration/api/1.0/step/6/.
     */
    private boolean step(int step, String body) throws Exception {
        return call("POST", "/registration/api/1.0/step/" + step + "/", body).getBoolean("status");
    }

    @Test
    public void eachStepRefusesWhatAServiceWouldRefuse() throws Exception {
        account = server.backend.account(RegistrationTest.EMAIL);
        // A second account is created so that step 1 can be refused a username that belongs to
        // someone else.
        server.backend.newAccount("jonas.wolf@example.com", "herbst2024");
        assertFalse(step(1, "username=anna.berger&n=1"));
        assertFalse(step(1, "username=jonas.wolf%40example.com&n=1"));
        assertFalse(step(2, "code=123456"));
        assertFalse(step(4, "first_name=Anna&middle_name=&last_name=+"));
        assertFalse(step(5, "gender=X"));
        // Feb 31 does not exist and is refused. A birth on Jan 1 seventeen years back is refused,
        // while Feb 29 of a leap year is accepted.
        assertFalse(step(6, "day=31&month=2&year=1990"));
        assertFalse(step(6, "day=1&month=1&year=" + (java.time.LocalDate.now().getYear() - 17)));
        assertTrue(step(6, "day=29&month=2&year=2000"));
        assertFalse(step(7, "place=Graz&country=+++"));
        assertFalse(step(9, "country_code=1&number=5551234567"));
        assertFalse(step(9, "country_code=49&number=12"));
        // Postal code 1070 is refused together with country 2 and the fund stays 1; the next call,
        // with 10115, is accepted and switches the fund to 2.
        assertFalse(step(10, "street=Hauptstra%C3%9Fe&number=3&postal_code=1070&place=Berlin&country=2"));
        assertEquals(1, account.get("fund"));
        assertTrue(step(10, "street=Hauptstra%C3%9Fe&number=3&postal_code=10115&place=Berlin&country=2"));
        assertEquals(2, account.get("fund"));
        assertFalse(step(11, "amount=50"));
        // The two account numbers differ only in their last digit; only the one ending in 0 passes
        // the check.
        assertFalse(step(12, "account=DE89370400440532013001&code="));
        assertTrue(step(12, "account=DE89370400440532013000&code="));
        assertFalse(step(14, "employment_status=-1"));
        // tax_in_germany=1 needs a tax_first value; with 2 the empty field is accepted.
        assertFalse(step(15, "tax_in_germany=1&tax_first="));
        assertTrue(step(15, "tax_in_germany=2&tax_first="));
        assertFalse(step(17, "tax_country=FRA&tax_number="));
        assertFalse(step(20, "policy=1&disclaimer=1&data_policy=1&ffb_policy=1&ffb_data_policy=1&ffb_cancelation=0&ffb_sepa=1"));
        // Step 4 was refused earlier, so reading it back must show no stored first_name.
        assertFalse(call("GET", "/registration/api/1.0/step/4/", null).has("first_name"));
    }

    @Test
    public void tanSignatureAndIdentFollowTheWizardsOrder() throws Exception {
        account = server.backend.account(RegistrationTest.EMAIL);
        // Before a phone number exists, the TAN, signature and ident calls are all refused or
        // return nothing.
        assertFalse(call("GET", "/registration/api/1.0/step/21/", null).optBoolean("status", true));
        assertFalse(step(21, "tan=123456"));
        assertFalse(step(22, "has_qds=1&has_document=0&finish=0"));
        assertFalse(call("GET", "/registration/api/1.0/ident/url/", null).has("url"));

        // The national number's leading 0 is dropped when the country code is added, so 0664… is
        // stored as +43664….
        assertTrue(step(9, "country_code=43&number=06641234567"));
        assertEquals("+436641234567", call("GET", "/registration/api/1.0/step/21/", null).getString("phone"));
        // The TAN is read from the account map, where the backend keeps the code it would have
        // texted.
        assertTrue(step(21, "tan=" + account.get("registration_tan")));
        assertFalse(call("GET", "/registration/api/1.0/step/23/", null).has("url"));
        assertTrue(step(22, "has_qds=1&has_document=0&finish=0"));
        assertEquals(false, account.get("registered"));
        final String page = call("GET", "/registration/api/1.0/step/23/", null).getString("url");
        // The confirm URL is the signing page's path with /confirm inserted, and keeps the same
        // query.
        final String confirm = page.replace("/sign/?", "/sign/confirm/?");
        final String[] location = new String[1];
        RegistrationTest.fetch(confirm, location);
        assertEquals("own360://success/", location[0]);
        // A second confirm with the same link redirects to the error URL, and the page itself then
        // reports that it is no longer valid, so a link works only once.
        RegistrationTest.fetch(confirm, location);
        assertEquals("own360://error/", location[0]);
        assertTrue(RegistrationTest.fetch(page, null).contains("nicht mehr gültig"));

        // The ident URL depends on the fund: it is refused for 1 and given for 2.
        account.put("fund", 1);
        assertFalse(call("GET", "/registration/api/1.0/ident/url/", null).has("url"));
        account.put("fund", 2);
        assertTrue(call("GET", "/registration/api/1.0/ident/url/", null).getString("url").startsWith("DEV-"));
    }
}
