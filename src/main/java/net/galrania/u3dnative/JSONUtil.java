package net.galrania.u3dnative;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Turns the JSON text that Unity scripts pass to the bridge into an object; malformed text throws.
 */
public class JSONUtil {
    public static JSONObject parseFromJson(String json) throws JSONException {
        return new JSONObject(json);
    }
}
