/*
 * Keeps one process-wide loader that runs offline load tasks one at a time on a single background
 * thread. Every task shares the same disk cache, buffer pool and main-thread Handler. Starting a
 * load cancels the previous context, and the cache the tasks fill also answers document lookups
 * and the cache-presence check.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.news2.bean.DocUnit;
import com.jaltavia.loader.OffLineLoadContext;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OfflineLoaderImpl implements OfflineLoader {
    /**
     * Static and single-threaded, so a new task waits until the previous task's run returns.
     * Cancelling only makes that earlier task switch to the cache at its next channel.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private Handler handler;

    private static volatile OfflineLoaderImpl instance;

    private OffLineLoadContext loadContext;

    private final BufferPool bytePool = new BufferPool(4096);


    private DataCache cache = new DiskDataCache();

    public static OfflineLoaderImpl getInstance() {
	if (instance == null) {
	    synchronized (OfflineLoaderImpl.class) {
		if (instance == null) {
		    instance = new OfflineLoaderImpl();
		}
	    }
	}
	return instance;
    }

    private OfflineLoaderImpl() {
	cache.init();
	handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void load(OffLineLoadContext ctx) {
	if (this.loadContext != null && !this.loadContext.isCanceled()) {
	    cancel();
	}

	this.loadContext = ctx;
	Runnable task = createTask(ctx);
	executor.execute(task);
    }

    @Override
    public void cancel() {
	if (loadContext != null) {
	    loadContext.setCanceled(true);
	}
    }

    /**
     * 创建执行加载的任务
     */
    private Runnable createTask(OffLineLoadContext ctx) {
	return new OfflineLoadTask(ctx, bytePool, cache, handler);
    }

    /**
     * 根据主键获取docUnit
     */
    @Override
    public DocUnit getDocUnit(String id) {
	DocUnit du = null;
	// Uses the same key scheme the load task writes documents under. A missing entry or a
	// non-DocUnit value yields null.
	Serializable s = cache.get(ChannelHelper.getDocCacheKey(id));
	if (s == null) {
	    return du;
	}

	if (! (s instanceof DocUnit)) {
	    return du;
	}

	du = (DocUnit) s;
	return du;
    }

    @Override
    public boolean hasCache() {
	boolean has = false;
	if (cache instanceof DiskDataCache) {
	    File[] files = ((DiskDataCache) cache).getCacheFiles();
	    has = files != null && files.length > 0;
	}
	return has;
    }
}
