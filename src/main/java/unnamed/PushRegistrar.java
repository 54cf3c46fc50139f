package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Set;

/**
 * Registers the device's push tags: the phone maker's tag ("vendor:NAME") always, and the tag for every kind
 * of push ("push_all") only for a full registration.
 */
public class PushRegistrar {

    private final String vendor;

    public PushRegistrar(String vendor) {
        this.vendor = vendor;
    }

    public void registerAll(Context context) {
        register(context, true);
    }

    public void registerBasic(Context context) {
        register(context, false);
    }

    private void register(Context context, boolean all) {
        Set<String> tags = PushTagStore.getTags(context);
        tags.remove("push_all");
        if (!TextUtils.isEmpty(vendor)) tags.add("vendor:" + vendor);
        if (all) tags.add("push_all");
        PushTagManager.setTags(context, tags.toArray(new String[0]));
    }
}
