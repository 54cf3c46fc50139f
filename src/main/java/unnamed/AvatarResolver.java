package unnamed;

import com.tortemex.news2.R;

/** The stand-in picture of a user without an avatar. */
public class AvatarResolver {

    public static int getDefaultAvatar(String userId) {
        return R.drawable.comment_default_avatar;
    }
}
