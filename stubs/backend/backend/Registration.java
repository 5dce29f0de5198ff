// Backend replacement: the registration wizard routes (see Backend). Each account keeps one answer per step
// (account "registration"), checked on POST as a registration service would; the e-mail code (outbox and
// account "email_code"), the SMS TAN (account "registration_tan"), the signing page of step 23 and the ident URL.
package backend;

import java.math.BigInteger;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;

final class Registration {

    private static final String STEP = "/registration/api/1.0/step/";
    private static final String SIGN = "/registration/api/1.0/sign/";
    private static final String[] CONSENTS = {"policy", "disclaimer", "data_policy", "ffb_policy", "ffb_data_policy", "ffb_cancelation", "ffb_sepa"};

    private Registration() {
    }

    static void install(Backend backend) {
        for (int step : new int[]{1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22}) {
            backend.route("GET", STEP + step + "/", true, r -> get(backend, step, r.account));
            backend.route("POST", STEP + step + "/", true, r -> {
                String refusal = post(backend, step, r.account, r.form);
                return Backend.status(refusal == null, refusal == null ? "" : refusal);
            });
        }
        backend.route("POST", "/userprofile/api/1.1/register/resend/", true, r -> {
            JSONObject email = answers(r.account).optJSONObject("1");
            String code = digits(backend, 6);
            r.account.put("email_code", code);
            backend.mail(email == null ? (String) r.account.get("email") : email.getString("username"),
                    "Dein Bestätigungscode", Collections.singletonMap("code", code));
            return new JSONObject().put("status", true);
        });
        backend.route("GET", STEP + "23/", true, r -> {
            JSONObject qds = answers(r.account).optJSONObject("22");
            if (qds == null || !qds.getBoolean("has_qds")) return Backend.status(false, "Keine Signatur gewählt.");
            String token = backend.token();
            r.account.put("signing_token", token);
            return new JSONObject().put("url", backend.url() + SIGN + "?t=" + token);
        });
        backend.route("GET", SIGN, false, r -> {
            Map<String, Object> account = r.query.get("t") == null ? null : backend.byField("signing_token", r.query.get("t"));
            if (account == null) return page("<p>Dieser Link ist nicht mehr gültig.</p><a href=\"own360://error/\">Zurück</a>");
            JSONObject a = answers(account);
            JSONObject name = a.getJSONObject("4"), address = a.getJSONObject("10");
            return page("<h1>Antrag unterschreiben</h1><p>" + name.getString("first_name") + " " + name.getString("last_name")
                    + ", " + address.getString("street") + " " + address.getString("number") + ", " + address.getString("postal_code")
                    + " " + address.getString("place") + "</p><p>IBAN " + a.getJSONObject("12").getString("account")
                    + ", monatlich " + a.getJSONObject("11").getInt("amount") + " €</p>"
                    + "<a id=\"sign\" href=\"" + backend.url() + SIGN + "confirm/?t=" + r.query.get("t") + "\">Unterschreiben</a> "
                    + "<a id=\"cancel\" href=\"own360://error/\">Abbrechen</a>");
        });
        backend.route("GET", SIGN + "confirm/", false, r -> {
            Map<String, Object> account = r.query.get("t") == null ? null : backend.byField("signing_token", r.query.get("t"));
            if (account == null) return new MockResponse().setResponseCode(302).setHeader("Location", "own360://error/");
            account.remove("signing_token");
            answers(account).put("23", new JSONObject().put("signed", true));
            account.put("signature", true);
            account.put("registered", true);
            return new MockResponse().setResponseCode(302).setHeader("Location", "own360://success/");
        });
        backend.route("GET", "/registration/api/1.0/ident/url/", true, r -> {
            boolean verified = answers(r.account).has("21") || Boolean.TRUE.equals(r.account.get("registered"));
            if (!verified || !Integer.valueOf(2).equals(r.account.get("fund"))) {
                return Backend.status(false, "Die Identifizierung ist noch nicht möglich.");
            }
            if (Boolean.TRUE.equals(r.account.get("identified"))) return Backend.status(false, "Du bist bereits identifiziert.");
            String ident = "DEV-" + Long.toString(backend.random.nextInt(Integer.MAX_VALUE), 36).toUpperCase();
            r.account.put("ident_token", ident);
            r.account.put("registered", true);
            return new JSONObject().put("url", ident);
        });
    }

    static JSONObject answers(Map<String, Object> account) {
        return (JSONObject) account.computeIfAbsent("registration", k -> new JSONObject());
    }

    private static Object get(Backend backend, int step, Map<String, Object> account) throws Exception {
        if (step == 21) {
            Object phone = account.get("phone");
            if (phone == null) return Backend.status(false, "Bitte gib zuerst deine Telefonnummer an.");
            account.put("registration_tan", digits(backend, 6));
            return new JSONObject().put("phone", phone);
        }
        JSONObject answer = answers(account).optJSONObject(Integer.toString(step));
        if (answer == null && step == 1) return new JSONObject().put("username", account.get("email"));
        return answer == null ? new JSONObject() : new JSONObject(answer.toString());
    }

    /** Checks and stores the answer of a step; returns why it is refused, or null. */
    private static String post(Backend backend, int step, Map<String, Object> account, Map<String, String> f) throws Exception {
        JSONObject a = new JSONObject();
        switch (step) {
            case 1:
                String email = f.getOrDefault("username", "").trim().toLowerCase();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]{2,}")) return "Bitte gib eine gültige E-Mail-Adresse ein.";
                if (!email.equals(account.get("email")) && backend.account(email) != null) return "Diese E-Mail-Adresse wird bereits verwendet.";
                account.remove("email_code");
                a.put("username", email);
                break;
            case 2:
                if (account.get("email_code") == null || !account.get("email_code").equals(f.get("code"))) return "Der Code ist nicht richtig.";
                account.remove("email_code");
                account.put("confirmed", true);
                a.put("confirmed", true);
                break;
            case 4:
                if (blank(f, "first_name") || blank(f, "last_name")) return "Bitte gib deinen Namen ein.";
                a.put("first_name", f.get("first_name").trim()).put("middle_name", f.getOrDefault("middle_name", "").trim())
                        .put("last_name", f.get("last_name").trim());
                account.put("first_name", a.get("first_name"));
                account.put("last_name", a.get("last_name"));
                break;
            case 5:
                if (!"M".equals(f.get("gender")) && !"F".equals(f.get("gender"))) return "Bitte wähle dein Geschlecht.";
                a.put("gender", f.get("gender"));
                break;
            case 6:
                LocalDate birthday;
                try {
                    birthday = LocalDate.of(Integer.parseInt(f.get("year")), Integer.parseInt(f.get("month")), Integer.parseInt(f.get("day")));
                } catch (RuntimeException e) {
                    return "Bitte gib dein Geburtsdatum ein.";
                }
                if (birthday.plusYears(18).isAfter(LocalDate.now())) return "Du musst mindestens 18 Jahre alt sein.";
                a.put("day", birthday.getDayOfMonth()).put("month", birthday.getMonthValue()).put("year", birthday.getYear());
                break;
            case 7:
                if (blank(f, "place") || !country(f.get("country"))) return "Bitte gib Geburtsort und Geburtsland an.";
                a.put("place", f.get("place").trim()).put("country", f.get("country"));
                break;
            case 8:
                if (!country(f.get("nationality"))) return "Bitte wähle deine Staatsangehörigkeit.";
                a.put("nationality", f.get("nationality"));
                break;
            case 9:
                String number = f.getOrDefault("number", "").replaceAll("[\\s/-]", "");
                if (!"49".equals(f.get("country_code")) && !"43".equals(f.get("country_code")) || !number.matches("\\d{6,14}")) {
                    return "Bitte gib eine gültige Telefonnummer ein.";
                }
                a.put("country_code", f.get("country_code")).put("number", f.get("number").trim());
                account.put("phone", "+" + f.get("country_code") + number.replaceFirst("^0+", ""));
                break;
            case 10:
                String country = f.get("country");
                if (blank(f, "street") || blank(f, "number") || blank(f, "place") || !("1".equals(country) || "2".equals(country))
                        || !f.getOrDefault("postal_code", "").trim().matches("1".equals(country) ? "\\d{4}" : "\\d{5}")) {
                    return "Bitte gib eine vollständige Adresse an.";
                }
                for (String key : new String[]{"street", "number", "postal_code", "place"}) {
                    a.put(key, f.get(key).trim());
                    account.put(key, f.get(key).trim());
                }
                a.put("country", Integer.parseInt(country));
                account.put("country", Integer.parseInt(country));
                account.put("fund", Integer.parseInt(country));
                break;
            case 11:
                if (!f.getOrDefault("amount", "").matches("10|30|100")) return "Bitte wähle einen Betrag.";
                a.put("amount", Integer.parseInt(f.get("amount")));
                break;
            case 12:
                String iban = f.getOrDefault("account", "").replace(" ", "").toUpperCase();
                if (!iban(iban)) return "Diese IBAN ist nicht gültig.";
                a.put("account", iban).put("code", f.getOrDefault("code", ""));
                break;
            case 14:
                if (!f.getOrDefault("employment_status", "").matches("[0-3]")) return "Bitte wähle deinen Beschäftigungsstatus.";
                a.put("employment_status", Integer.parseInt(f.get("employment_status")));
                break;
            case 15:
                String tax = f.get("tax_in_germany");
                if (!"1".equals(tax) && !"2".equals(tax) || "1".equals(tax) && blank(f, "tax_first")) return "Bitte gib deine Steuernummer an.";
                a.put("tax_in_germany", Integer.parseInt(tax)).put("tax_first", "1".equals(tax) ? f.get("tax_first").trim() : "");
                break;
            case 16:
                if (!"0".equals(f.get("foreign_tax")) && !"1".equals(f.get("foreign_tax"))) return "Bitte triff eine Auswahl.";
                a.put("foreign_tax", "1".equals(f.get("foreign_tax")));
                break;
            case 17:
                if ("USA".equals(f.get("tax_country"))) return "Bei Steuerpflicht in den USA ist keine Registrierung möglich.";
                if (!country(f.get("tax_country")) || blank(f, "tax_number")) return "Bitte gib Steuerland und Steuernummer an.";
                a.put("tax_country", f.get("tax_country")).put("tax_number", f.get("tax_number").trim());
                break;
            case 18:
                if (!"1".equals(f.get("communication"))) return "Eine Zustellung auf Papier ist nicht möglich.";
                a.put("communication", 1);
                break;
            case 19:
                if (!"1".equals(f.get("acting"))) return "Eine Registrierung ist nur auf eigene Rechnung möglich.";
                a.put("acting", 1);
                break;
            case 20:
                for (String consent : CONSENTS) {
                    if (!"1".equals(f.get(consent))) return "Bitte bestätige alle Punkte.";
                    a.put(consent, true);
                }
                break;
            case 21:
                if (account.get("registration_tan") == null || !account.get("registration_tan").equals(f.get("tan"))) return "Der Code ist nicht richtig.";
                account.remove("registration_tan");
                a.put("phone", account.get("phone")).put("verified", true);
                break;
            case 22:
                if (!answers(account).has("21") && !Boolean.TRUE.equals(account.get("registered"))) return "Bitte bestätige zuerst deine Telefonnummer.";
                a.put("has_qds", "1".equals(f.get("has_qds"))).put("has_document", "1".equals(f.get("has_document")))
                        .put("finish", "1".equals(f.get("finish")));
                if (f.containsKey("document_type")) a.put("document_type", Integer.parseInt(f.get("document_type")));
                // without a qualified signature the registration is complete here and identification follows
                if (!a.getBoolean("has_qds")) account.put("registered", true);
                break;
            default:
                return "Unbekannter Schritt.";
        }
        answers(account).put(Integer.toString(step), a);
        return null;
    }

    private static boolean blank(Map<String, String> f, String key) {
        return f.get(key) == null || f.get(key).trim().isEmpty();
    }

    private static boolean country(String code) {
        return code != null && code.matches("[A-Z]{3}");
    }

    /** Two letters, two check digits and 11 to 30 letters or digits, leaving 1 modulo 97 when rotated. */
    static boolean iban(String iban) {
        if (!iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) return false;
        StringBuilder digits = new StringBuilder();
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) digits.append(Character.getNumericValue(c));
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    static String digits(Backend backend, int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) code.append(backend.random.nextInt(10));
        return code.toString();
    }

    private static MockResponse page(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Signatur</title></head><body>" + body + "</body></html>");
    }
}
