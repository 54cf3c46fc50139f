/*
 * Static helpers for the download code: checking that a URL is http or https, moving an existing
 * file aside so its name can be reused, and making short names from the clock.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

public class DownloadUtil {


    /**
     * 判断url地址是否合法
     *
     * @return true - url地址合法
     * false - url地址不合法
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Only the scheme prefix is checked; any string with an http or https prefix passes.
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * 将目录中已存在的同名文件重命名，腾出期望的文件名
     *
     * @param dir          文件保存的目录path
     * @param expectedName 期望的文件名，格式包含后缀，例如“123.jpg”
     * @return 若同名文件存在且非空，依次尝试重命名为name.ext、name(n).ext，最后尝试以当前时间命名，
     * 重命名成功则返回原文件路径，否则返回null
     */
    public static String renameExistingFile(String dir, String expectedName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(expectedName)) {
            return null;
        }


        File originFile = new File(dir, expectedName);
        // A missing or empty file needs no renaming, so null is returned.
        if (!originFile.exists() || originFile.length() == 0) {
            return null;
        }

        String[] sub = expectedName.split("\\.");
        // The name must hold exactly one dot: "a.b.apk" splits into three parts and returns null.
        if (sub.length != 2) {
            return null;
        }

        String copy = ".";
        /**
         * 依次按照name.ext、name(k).ext的方式重命名，k从1到4，当找到第一个不同名文件时，直接停止
         */
        for (int i = 0; i < 5; i++) {
            // At i = 0 the candidate is expectedName itself, which exists, so the usable tries are
            // name(1).ext to name(4).ext. For "123.jpg" these run from "123(1).jpg" to
            // "123(4).jpg".
            if (i > 0) {
                copy = "(" + i + ").";
            }
            File renameFile = new File(dir, sub[0] + copy + sub[1]);
            /**
             * 如果新名字的文件本地不存在，并且重命名是成功的，则返回原文件路径
             */
            if (!renameFile.exists() && originFile.renameTo(renameFile)) {
                // The returned path is the original name, now free for a new download.
                return originFile.getAbsolutePath();
            }

        }
        //最后重命名为当前时间生成的文件名
        String lastName = getTimeName();
        File lastFile = new File(dir, lastName + "." + sub[1]);
        if (!lastFile.exists() && originFile.renameTo(lastFile)) {
            return originFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * 取当前时间毫秒值的最后8位
     */
    public static String getTimeName() {
        // A 13-digit value such as 1234567890123 keeps its last eight digits, "67890123". Calls
        // within the same millisecond get the same name.
        String random = String.valueOf(System.currentTimeMillis());
        int length = random.length();
        if (length > 8) {
            random = random.substring(length - 8, length);
        }
        return random;
    }
}
