/*
 * Wraps a BeanFileStore named "download_apk" and keyed by URL, as getByUrl and remove use it;
 * getPending filters the full list on each call.
 */
package unnamed;

import com.tortemex.news2.bean.download.DownloadCoreBean;

import java.util.ArrayList;
import java.util.List;

/** The app (APK) downloads the user started ("download_apk" preferences), by URL. */
public class DownloadBeanStore {

    private final BeanFileStore store = new BeanFileStore("download_apk");

    public List<DownloadCoreBean> getAll() {
        return store.all();
    }

    public void save(DownloadCoreBean bean) {
        store.put(bean);
    }

    public DownloadCoreBean getByUrl(String url) {
        return store.get(url);
    }

    /** Those not finished yet. */
    public List<DownloadCoreBean> getPending() {
        List<DownloadCoreBean> list = new ArrayList<>();
        for (DownloadCoreBean bean : store.all()) {
            // A bean counts as pending only below 100 percent, so one at 100 or more is left out.
            if (bean.getFinishedPercent() < 100) list.add(bean);
        }
        return list;
    }

    public void remove(String url) {
        store.remove(url);
    }
}
