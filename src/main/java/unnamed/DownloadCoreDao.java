/*
 * Keeps download records in a BeanFileStore named "download_core" and keyed by URL; query and get
 * are the same lookup, and insert and update the same write, so inserting an existing URL replaces
 * its record.
 */
package unnamed;

import com.tortemex.news2.bean.download.DownloadCoreBean;

import java.util.ArrayList;
import java.util.List;

/** The persistent records of all downloads ("download_core" preferences), by URL. */
public class DownloadCoreDao {

    private final BeanFileStore store = new BeanFileStore("download_core");

    public DownloadCoreBean query(String url) {
        return store.get(url);
    }

    public DownloadCoreBean get(String url) {
        return store.get(url);
    }

    public void insert(DownloadCoreBean bean) {
        store.put(bean);
    }

    public void update(DownloadCoreBean bean) {
        store.put(bean);
    }

    public void delete(String url) {
        store.remove(url);
    }

    public List<DownloadCoreBean> queryByType(int type) {
        List<DownloadCoreBean> list = new ArrayList<>();
        for (DownloadCoreBean bean : store.all()) {
            if (bean.getType() == type) list.add(bean);
        }
        return list;
    }

    /** Deletes the records of that type older than maxAgeMillis that never finished. */
    public void clearExpired(long maxAgeMillis, int type) {
        long now = System.currentTimeMillis();
        for (DownloadCoreBean bean : store.all()) {
            // The creation time is compared with currentTimeMillis: with maxAgeMillis 86,400,000
            // (one day), a record of that type created 25 hours ago at 40 percent is removed,
            // while one at 100 percent or one created 23 hours ago stays.
            if (bean.getType() == type && bean.getFinishedPercent() < 100 && now - bean.getCreateTime() > maxAgeMillis) {
                store.remove(bean.getUrl());
            }
        }
    }
}
