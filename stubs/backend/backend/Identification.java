// Backend replacement: the identification (document uploads, post office, video ident) routes (see Backend).
// Per account: "documents" (upload type -> image bytes) and the status field retake. The identification
// choices (step 22) and the video ident URL are served by Registration, the post office's barcode with the
// status (Backend).
package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Identification {

    /** The upload type (UserUploadTask.UploadType ordinal) that completes each retake code's document. */
    private static final int[] RETAKE_TYPE = {-1, 0, 2, 3};

    private Identification() {
    }

    static void install(Backend backend) throws JSONException {
        JSONArray outlets = Backend.readJson("identification.json").getJSONArray("outlets");

        backend.route("POST", "/userprofile/api/1.0/document/", true, r -> {
            int type = parse(r.form.get("type"));
            if (type < 0 || type > 7) return Backend.status(false, "Unbekannter Dokumenttyp.");
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(r.form.getOrDefault("photo", ""));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            if (!isImage(photo)) {
                return Backend.status(false, "Das hochgeladene Foto ist kein Bild. Bitte versuche es erneut.");
            }
            documents(r.account).put(type, photo);
            int retake = ((Number) r.account.get("retake")).intValue();
            if (retake > 0 && retake < RETAKE_TYPE.length && RETAKE_TYPE[retake] == type) r.account.put("retake", 0);
            return Backend.status(true, "");
        });

        backend.route("GET", "/registration/api/1.0/ident/outlets/", true, r -> outlets);
    }

    @SuppressWarnings("unchecked")
    static Map<Integer, byte[]> documents(Map<String, Object> account) {
        return (Map<Integer, byte[]>) account.computeIfAbsent("documents", k -> new HashMap<Integer, byte[]>());
    }

    private static boolean isImage(byte[] photo) {
        try {
            return photo.length > 0 && ImageIO.read(new ByteArrayInputStream(photo)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
