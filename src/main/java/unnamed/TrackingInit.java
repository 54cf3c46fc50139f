package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/** Gives the install its statistics id ({@link AppConfig#digitalUnionId}), made once and kept. */
public class TrackingInit {

    public static void init(Context context) {
        String id = PreferenceUtil.getString(context, "digital_union_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.putString(context, "digital_union_id", id);
        }
        AppConfig.digitalUnionId = id;
    }
}
