package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.ConfigurationInfo;

/**
 * The comment box settings of the client configuration (its prompt), with the app's own default
 * when the configuration could not be loaded.
 */
public final class CommentCache {

    private CommentCache() {
    }

    public static void update(ConfigurationInfo.CommentConfig config) {
        if (config != null && !TextUtils.isEmpty(config.getPrompt())) {
            AppConfig.commentSupportPrompt = config.getPrompt();
        } else {
            loadDefault();
        }
    }

    /** The built-in prompt, unless one is set already. */
    public static void loadDefault() {
        if (TextUtils.isEmpty(AppConfig.commentSupportPrompt)) {
            AppConfig.commentSupportPrompt = com.tortemex.news2.IfengNewsApp.getInstance()
                    .getString(com.tortemex.news2.R.string.main_comment_default_prompt);
        }
    }
}
