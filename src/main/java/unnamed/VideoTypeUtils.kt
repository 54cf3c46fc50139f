/*
 * Matches item type strings by content with TextUtils.equals. isVideoH5Type accepts three types,
 * including the single type that isVideoAdH5 and isNewVideoH5 each test for.
 */
package unnamed

import android.text.TextUtils

class VideoTypeUtils {
    companion object{
        @JvmStatic
        fun isVideoH5Type(type: String):Boolean{
            return TextUtils.equals("newvideoh5",type) || TextUtils.equals("videoad_h5",type) || TextUtils.equals("upVideoDownImage",type);
        }

        /**
         * 是否视频H5广告
         */
        @JvmStatic
        fun isVideoAdH5(type: String):Boolean{
            return TextUtils.equals("videoad_h5",type);
        }

        @JvmStatic
        fun isNewVideoH5(type: String):Boolean{
            return TextUtils.equals("newvideoh5",type);
        }
    }

}
