package unnamed;

import com.tortemex.news2.bean.DocUnit;
import com.jaltavia.loader.OffLineLoadContext;

/**
 * 离线加载器接口
 */
public interface OfflineLoader {

	/**
	 * 执行离线加载
	 */
	void load(OffLineLoadContext loadContext);

	/**
	 * 取消当前正在执行的离线加载任务
	 */
	void cancel();

	/**
	 * 根据给定的唯一id，取出一个内容单元
	 */
	DocUnit getDocUnit(String id);

	/**
	 * 判断是否有可用的缓存数据
	 */
	boolean hasCache();
}
