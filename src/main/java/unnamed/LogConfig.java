/*
 * Holds a log tag and level, storing each both in a field and in a thread-local for the calling
 * thread.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class LogConfig {
    private String tag;
    private final ThreadLocal<String> tagHolder = new ThreadLocal<>();
    private final ThreadLocal<Integer> levelHolder = new ThreadLocal<>();
    private int level = Log.VERBOSE;


    /**
     * An empty or null tag keeps the previous one, while the level is always replaced.
     */
    public LogConfig configure(String tag, int level) {
        if (!TextUtils.isEmpty(tag)) {
            this.tagHolder.set(this.tag = tag);
        }
        this.levelHolder.set(this.level = level);
        return this;
    }


}
