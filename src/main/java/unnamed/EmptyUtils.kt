/*
 * Reports whether a value is null or an empty string, array, collection, map or Android sparse
 * container; isNotEmpty is simply its negation.
 */
package unnamed

import android.os.Build
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import java.lang.reflect.Array

/**
 * 核心空检查工具类
 */
class EmptyUtils {

    companion object {

        /**
         * 判断对象是否为空
         */
        @JvmStatic
        fun isEmpty(obj: Any?): Boolean {
            if (obj == null) return true
            // Only a zero-length string counts, so " " is not empty.
            if (obj is String && obj.isEmpty()) return true
            // Array.getLength reads the length of any array, including primitive arrays such as
            // IntArray, through reflection.
            if (obj.javaClass.isArray && Array.getLength(obj) == 0) return true
            if (obj is Collection<*> && obj.isEmpty()) return true
            if (obj is Map<*, *> && obj.isEmpty()) return true
            if (obj is SimpleArrayMap<*, *> && obj.isEmpty()) return true
            if (obj is SparseArray<*> && obj.size() == 0) return true
            if (obj is SparseBooleanArray && obj.size() == 0) return true
            if (obj is SparseIntArray && obj.size() == 0) return true
            if (obj is LongSparseArray<*> && obj.size() == 0) return true
            // The framework android.util.LongSparseArray is checked only on API 16 and above.
            if (Build.VERSION.SDK_INT >= 16) {
                if (obj is android.util.LongSparseArray<*> && obj.size() == 0) return true
            }
            // Any other non-null object, or a container holding at least one entry, is treated as
            // not empty.
            return false
        }

        /**
         * 判断对象是否不为空
         */
        @JvmStatic
        fun isNotEmpty(obj: Any?): Boolean {
            return !isEmpty(obj)
        }
    }
}
