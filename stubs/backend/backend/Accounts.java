// Backend replacement: the account, menu, settings and about routes (see Backend).
package backend;

final class Accounts {

    private Accounts() {
    }

    static void install(Backend backend) {
        // UserActionTask VERIFY: the depot gate and the settings check the password of the caller's account
        backend.route("POST", "/userprofile/api/1.0/verify/", true, r -> r.account.get("password").equals(r.form.get("password"))
                ? Backend.status(true, "")
                : Backend.status(false, "Das Passwort ist nicht korrekt."));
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
