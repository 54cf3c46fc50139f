/*
 * Decides whether a local file is within a byte limit and whether it is one of a list of accepted
 * image types. A null or empty path makes both checks return true.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
public class FileChecker {

  /**
   * 检查文件大小是否超过20M
   *
   * @param filePath
   *            文件路径
   * @return true 文件大于20M; false 文件不大于20M
   */
  public static boolean isFileTooLarge(String filePath) {
    // 20 * 1024 * 1024L is 20,971,520 bytes, and the L suffix makes the result a long.
    return isFileLargerThan(filePath, 20 * 1024 * 1024L);
  }

  /**
   * 检查文件大小是否超过filterSize
   *
   * @param filePath
   *            文件路径
   * @param filterSize
   *            限制大小
   * @return true 文件大于filterSize; false 文件不大于filterSize
   */
  public static boolean isFileLargerThan(String filePath, long filterSize) {
    // File.length() returns 0 for a missing file, so a path that does not exist gives false unless
    // filterSize is negative.
    if (TextUtils.isEmpty(filePath)) {
      return true;
    } else {
      // The test is strictly greater, so a file of exactly filterSize bytes is not too large.
      return ((new File(filePath).length() > filterSize) ? true : false);
    }
  }

  /**
   *
   * @param filePath
   *            文件路径
   * @param accepts
   *            文件类型列表
   * @return true 路径为空或文件类型在列表中; false 其他情况
   */
  public static boolean isImageTypeIn(String filePath, String[] accepts) {
    if (TextUtils.isEmpty(filePath)) {
      return true;
    } else if (accepts != null && accepts.length > 0) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inJustDecodeBounds makes the decode read only the header, which fills outMimeType without
      // allocating pixels.
      options.inJustDecodeBounds = true;
      NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
      String mimeType = options.outMimeType;
      // With a MIME type, an entry matches if the type contains it in any case, e.g. "image/png"
      // with "png". Without one, the code falls back to the file name suffix, so "a.PNG" matches
      // "png".
      if (!TextUtils.isEmpty(mimeType)) {
        for (int i = 0; i < accepts.length; i++) {
          if (mimeType.toLowerCase().contains(accepts[i].toLowerCase())) {
            return true;
          }
        }
      } else {
        for (int i = 0; i < accepts.length; i++) {
          if (filePath.toLowerCase().endsWith(accepts[i].toLowerCase())) {
            return true;
          }
        }
      }

    }
    // Reached when accepts is null or empty, or when no entry matches.
    return false;
  }
}
