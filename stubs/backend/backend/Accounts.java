// Backend replacement: the account, menu, settings and about routes (see Backend).
package backend;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Accounts {

    private static final Pattern EMAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}");
    private static final Pattern PHONE = Pattern.compile("(00)?(43|49)[0-9]+");

    private Accounts() {
    }

    /** The user-action routes (Config.Api.User.getEndpointForAction): each checks the password sent with it first. */
    private interface Action {
        JSONObject apply(Map<String, Object> account, Map<String, String> form) throws Exception;
    }

    private static void action(Backend backend, String path, Action action) {
        backend.route("POST", path, true, r -> r.account.get("password").equals(r.form.get("password"))
                ? action.apply(r.account, r.form)
                : Backend.status(false, "Das Passwort ist nicht korrekt."));
    }

    static void install(Backend backend) throws JSONException {
        JSONArray seeded = Backend.readJson("accounts.json").getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject a = seeded.getJSONObject(i);
            backend.newAccount(a.getString("email"), a.getString("password")).putAll(Backend.toMap(a));
        }
        // UserActionTask VERIFY: the depot gate and the settings check the password of the caller's account
        action(backend, "/userprofile/api/1.0/verify/", (account, form) -> Backend.status(true, ""));
        action(backend, "/userprofile/api/1.0/change/phone/", (account, form) -> {
            String phone = form.get("phone");
            if (phone == null || !PHONE.matcher(phone).matches()) return Backend.status(false, "Die Telefonnummer ist ungültig.");
            account.put("phone", phone);
            return Backend.status(true, "");
        });
        action(backend, "/userprofile/api/1.0/change/address/", (account, form) -> {
            for (String key : new String[]{"street", "number", "postal_code", "place"}) {
                if (form.get(key) == null || form.get(key).trim().isEmpty()) return Backend.status(false, "Die Adresse ist unvollständig.");
            }
            for (String key : new String[]{"street", "number", "postal_code", "place"}) account.put(key, form.get(key).trim());
            return Backend.status(true, "");
        });
        action(backend, "/userprofile/api/1.0/change/password/", (account, form) -> {
            String password = form.get("new_password");
            if (password == null || password.length() < 8) return Backend.status(false, "Das neue Passwort ist zu kurz.");
            account.put("password", password);
            return Backend.status(true, "");
        });
        action(backend, "/userprofile/api/1.0/change/email/", (account, form) -> {
            String email = form.get("new_username");
            if (email == null || !EMAIL.matcher(email).matches()) return Backend.status(false, "Die E-Mail-Adresse ist ungültig.");
            if (backend.account(email) != null) return Backend.status(false, "Diese E-Mail-Adresse wird bereits verwendet.");
            backend.rename(account, email);
            return Backend.status(true, "");
        });
        backend.route("GET", "/userprofile/api/1.0/address/get/", true, r -> {
            JSONObject address = new JSONObject();
            for (String key : new String[]{"street", "number", "postal_code", "place", "country"}) {
                address.put(key, r.account.get(key) == null ? JSONObject.NULL : r.account.get(key));
            }
            return address;
        });
        backend.route("POST", "/userprofile/api/1.0/nickname/", true, r -> {
            String nickname = r.form.get("nickname");
            if (nickname == null || nickname.trim().isEmpty()) return Backend.status(false, "Bitte gib einen Nicknamen ein.");
            Object owner = backend.byField("nickname", nickname.trim());
            if (owner != null && owner != r.account) return Backend.status(false, "Dieser Nickname ist bereits vergeben.");
            r.account.put("nickname", nickname.trim());
            return Backend.status(true, "");
        });
    }
}
