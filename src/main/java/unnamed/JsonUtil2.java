/*
 * Reads a string from a JSON object, returning an empty string when the key is absent or any
 * exception occurs, including a null object.
 */
package unnamed;

import org.json.JSONObject;

public class JsonUtil2 {
    
    public static String optString(JSONObject jsonObject, String key) {
        String value = "";
        try {
            if (jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return value;
    }
}
