package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.Extension;

/**
 * Link types that open no screen of their own. "awake" only brings the app to the front, which the
 * link has done by arriving, so it is consumed here; every other type goes on to the router.
 */
public class LinkInterceptor {

    public boolean intercept(Context context, Extension extension) {
        return extension != null && TextUtils.equals("awake", extension.getType());
    }
}
