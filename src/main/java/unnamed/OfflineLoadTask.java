/*
 * Runs one offline load of the channel feed on a background thread. It fills a shared load context
 * with at most five items per channel and reports progress to the context's listener through a
 * Handler. If the context already lists channels, they are only read from the disk cache.
 * Otherwise it fetches the channel list, then downloads, parses and fully caches each channel's
 * offline feed, falling back to the cache when cancelled, when asked for cache only, or when there
 * is no network.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.OfflineUnit;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.loader.OffLineLoadContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

@NBSInstrumented
class OfflineLoadTask implements Runnable {


    /**
     * Every listener callback is posted here; OfflineLoaderImpl creates this handler on the main
     * looper.
     */
    private Handler handler;

    private BufferPool bytePool;

    /**
     * Holds item lists keyed by channel API and documents keyed by ChannelHelper.getDocCacheKey.
     * The constructor's cast rejects any other DataCache with a ClassCastException.
     */
    private DiskDataCache cache;

    /**
     * Shared with the caller. The task reads its channels and cancel flag, and writes its result
     * map, counts, current channel and load type.
     */
    OffLineLoadContext loadContext;


    public OfflineLoadTask(OffLineLoadContext ctx, BufferPool bytePool, DataCache cache, Handler handler) {
	this.loadContext = ctx;
	this.bytePool = bytePool;
	this.cache = (DiskDataCache) cache;
	this.handler = handler;
    }

    /**
     * Walks both lists together. A pair that is equal under Channel.equals advances the first
     * list; any other element of the second list loses its cache entry, and once the first list is
     * used up, every remaining second-list channel is removed too. For [A, B] against [A, X, B,
     * Y], X and Y are evicted. A null or empty list on either side removes nothing.
     */
    private void removeStaleChannelCache(
            List<Channel> staleChannelList ,final List<Channel> currentChannelList) {

        if ((staleChannelList == null || staleChannelList.isEmpty())
                || (currentChannelList == null || currentChannelList.isEmpty())) {
            return;
        }

        int staleIndex = 0;
        int staleListSize = staleChannelList.size();
        int currentListSize = currentChannelList.size();
        int currentIndex;
        for (currentIndex = 0; staleIndex < staleListSize && currentIndex < currentListSize; currentIndex++) {
            if (staleChannelList.get(staleIndex).equals(currentChannelList.get(currentIndex))) {
                staleIndex++;
            } else {
                Channel chennel = currentChannelList.get(currentIndex);
                if (chennel != null && !TextUtils.isEmpty(chennel.getApi())) {
                   cache.remove(chennel.getApi());
                }

            }
        }

        for (; currentIndex < currentListSize; currentIndex++) {
            Channel chennel = currentChannelList.get(currentIndex);
            if (chennel != null && !TextUtils.isEmpty(chennel.getApi())) {
                cache.remove(chennel.getApi());
            }
        }
    }
    @Override
    public void run() {
		List<Channel> list = loadContext.getChannels();
		if (list != null && !list.isEmpty()) {
			loadContext.setLoadType(OffLineLoadContext.LoadType.CACHE);
			Iterator<Channel> it = list.iterator();
			// Existing entries are kept, so cached items merge into whatever an earlier load left
			// in the map.
			if (loadContext.getResult() == null) {
				loadContext.initResult();
			}

			final Map<Channel, List<ChannelItemBean>> result = loadContext.getResult();
			Map<Channel, List<ChannelItemBean>> cachedResult = null;

			// 从缓存中读取频道数据
			Channel c = null;
			List<ChannelItemBean> items = new ArrayList<ChannelItemBean>();
			ChannelListUnits channelListUnits = null;
			while (it.hasNext()) {
				c = it.next();
				channelListUnits = (ChannelListUnits) cache.get(c.getApi());
				// A channel counts only when its first cached unit has items; only such channels
				// get a cache time and a result entry.
				if (channelListUnits != null && !channelListUnits.isEmpty() && !channelListUnits.get(0).getItem().isEmpty()) {
					Long getChannelDiskCacheTimes = cache.getCacheTime(c.getApi());
					c.setLastCacheTimeMillis(getChannelDiskCacheTimes);
					items = channelListUnits.get(0).getItem();
					result.put(c, items);
				}
			}
			// An empty map becomes null, and that null is what selects the failed callback below.
			if (result.isEmpty()) {
				loadContext.setResult((Map<Channel, List<ChannelItemBean>>) null);
			} else {
				cachedResult = result;
			}
			//如果设置了加载代理，则执行回调
			if (loadContext.getListener() != null) {
				if (cachedResult == null) {
					notifyLoadFailed();
				} else {
					notifyLoadComplete();
				}
			}

		} else {
			// Cache-only requests and a disconnected network skip fetching and read the channels
			// from ChannelHelper.getChannels(false) out of the cache.
			if ( loadContext.isCacheOnly() || ! NetworkUtil.isConnected()) {
				//如果只是要读取缓存数据
				loadCachedChannels(ChannelHelper.getChannels(false));
				return ;
			}
			//获取在远程正在使用的频道配置信息
			List<Channel> channels = ChannelHelper.getChannels(true);
			// An empty remote list leaves the context's channels and type unchanged, skips the
			// loop, and goes straight to the final outcome.
			if (!channels.isEmpty()) {
				loadContext.setChannels(channels);
				loadContext.setRemainingCount(channels.size());
				loadContext.setLoadType(OffLineLoadContext.LoadType.HTTP);
			}
			//加载来自配置的不同的接口的频道信息
			Channel c = null;
			boolean wifi = NetworkUtil.isWifi();
			int size = channels.size();
			for (int i = 0; i < size; i++) {
				//如果外部已经取消了任务，则切换为从缓存中加载数据
				if (loadContext.isCanceled()) {
					loadCachedChannels(ChannelHelper.getChannels(false));
					return;
				}

				c = channels.get(i);
				// Decremented before loading, so the count excludes the current channel: with
				// three channels it reads 2, 1 and 0.
				loadContext.setRemainingCount(loadContext.getRemainingCount() - 1);
				// The last channel has no successor, so null is passed.
				Channel nextChannel = i < size - 1 ? channels.get(i + 1) : null;
				loadContext.setCurrentChannel(c, nextChannel);
				notifyLoadStart();
				try {
					//获取当前频道的数据
					List<DocUnit> docUnits = fetchChannelDocs(c);
					//加载上下文中最多只保留频道前5条数据
					ArrayList<ChannelItemBean> fiveDocUnitList = new ArrayList<>();
					ArrayList<ChannelItemBean> allDocUnitList = new ArrayList<>();
					if (docUnits != null && !docUnits.isEmpty()) {

						for (DocUnit docUnit : docUnits) {
							ChannelItemBean channelItemBean = new ChannelItemBean();

							channelItemBean.setDocUnitInfo(docUnit);
							allDocUnitList.add(channelItemBean);

						}
					}

					// The context keeps at most five items per channel while the cache gets all of
					// them. Eight parsed documents put items 0 to 4 in the result and all eight
					// under the channel API. With five or fewer, the same list object serves both.
					if (!allDocUnitList.isEmpty()) {
						int itemCount = 5;
						if (itemCount >= allDocUnitList.size()) {
							fiveDocUnitList = allDocUnitList;
						} else {
							fiveDocUnitList = new ArrayList<>();
							for (int index = 0; index < itemCount; index++) {
								fiveDocUnitList.add(allDocUnitList.get(index));
							}
						}
						if (loadContext.getResult() == null) {
							loadContext.initResult();
						}
						loadContext.getResult().put(c, fiveDocUnitList);
						//缓存所有获取到的信息，并非只是前5条数据
						ChannelListUnits channelListUnits = wrapItems(allDocUnitList);
						cache.put(c.getApi(), channelListUnits);
					}

					//实时加载回调
					notifyChannelLoaded();

					//如果为Wifi开关
					if (wifi && !ChannelHelper.isWifi(IfengNewsApp.getInstance())) {
						// If the task started on Wi-Fi and ChannelHelper.isWifi no longer reports
						// it, this flag makes the next iteration fall back to the cache.
						loadContext.setCanceled(true);
					}

				} catch (Exception e) {
					// 忽略单个频道的加载异常
				}
			}

			if (loadContext != null) {
				// A network lost by the end turns the outcome into a cache load. The result map is
				// not cleared, so HTTP entries stay unless the cache load puts one under an equal
				// channel.
				if (!ChannelHelper.isNetworkAvailable(IfengNewsApp.getInstance())) {
					loadCachedChannels(ChannelHelper.getChannels(false));

				} else {
					// With no listener, nothing is reported and stale cache entries are kept.
					if (loadContext.getListener() != null) {
						if (loadContext.getResult() != null && !loadContext.getResult().isEmpty()) {
							notifyLoadComplete();
							//移除多余的频道缓存
							removeStaleChannelCache(channels,ChannelHelper.getChannels(false));
						} else {
							loadContext.setResult((Map<Channel, List<ChannelItemBean>>) null);
							notifyLoadFailed();
						}
					}
				}
			}
		}
    }


	/**
	 * 通知完成
	 */
	private void notifyLoadComplete() {
		if (loadContext == null || loadContext.getListener() == null) {
			return;
		}
		// The listener is looked up again when the runnable runs on the handler thread, and the
		// task may have changed the shared context by then.
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadContext.getListener().onLoadComplete(loadContext);
			}
		});
	}

	/**
	 * 通知开始
	 */
	private void notifyLoadStart() {
		if (loadContext == null || loadContext.getListener() == null) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadContext.getListener().onLoadStart(loadContext);
			}
		});
	}

	/**
	 * 通知频道被加载
	 */
	private void notifyChannelLoaded() {
		if (loadContext == null || loadContext.getListener() == null) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadContext.getListener().onChannelLoaded(loadContext);
			}
		});
	}

	/**
	 * 通知失败
	 */
	private void notifyLoadFailed() {
		if (loadContext == null || loadContext.getListener() == null) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadContext.getListener().onLoadFailed(loadContext);
			}
		});

	}

	/**
	 * 从缓存中读取频道
	 */
	private void loadCachedChannels(List<Channel> channels) {
		// Puts the context into cache mode and swaps in the given channel list before reading.
		loadContext.setLoadType(OffLineLoadContext.LoadType.CACHE);
		loadContext.setChannels(channels);

		for (Channel channel : channels) {
			if (channel == null || TextUtils.isEmpty(channel.getApi())) {
				continue;
			}

			ChannelListUnits channelListUnits = (ChannelListUnits) cache.get(channel.getApi());
			//获取磁盘缓存的时间
			Long getChannelDiskCacheTimes = cache.getCacheTime(channel.getApi());
			// Set before the emptiness check, so channels without cached data still get a cache
			// time.
			channel.setLastCacheTimeMillis(getChannelDiskCacheTimes);

			if (channelListUnits == null || channelListUnits.isEmpty()) {
				continue;
			}

			List<ChannelItemBean> fiveDocUnitList;
			int itemCount = 5;
			// Uses the same five-item cap as the HTTP path; a cached list of five or fewer is
			// stored as it is.
			if (itemCount >= channelListUnits.get(0).getItem().size()) {
				fiveDocUnitList = channelListUnits.get(0).getItem();
			} else {
				fiveDocUnitList = new ArrayList<>();
				for (int index = 0; index < itemCount; index++) {
					fiveDocUnitList.add(channelListUnits.get(0).getItem().get(index));
				}
			}

			if (loadContext.getResult() == null) {
				loadContext.initResult();
			}
			loadContext.getResult().put(channel, fiveDocUnitList);
		}

		if (loadContext.getResult() == null || loadContext.getResult().isEmpty()) {
			notifyLoadFailed();
		} else {
			notifyLoadComplete();
		}
	}

    /**
     * 获取频道数据
     */
    private List<DocUnit> fetchChannelDocs(Channel c) {
	// Returns null for a null channel, no offline URL, or no response body. Otherwise it returns
	// whatever the parser produced, even if a later step threw.
	List<DocUnit> entities = null;

	if (c == null) {
	    return null;
	}
	String url = c.getOfflineUrl();
	if (TextUtils.isEmpty(url)) {
	    return entities;
	}

	byte[] head = null;
	try {
	    HttpResponse resp = fetchResponse(ChannelHelper.buildOfflineUrl(url));
	    if (resp == null || resp.getEntity() == null) {
		return null;
	    }

	    head = readEntityBytes(resp.getEntity());
	    if (head == null) {
		return null;
	    }
	    // Decoded with the platform default charset.
	    String str = new String(head);

	    OfflineUnit offlineUnit = (OfflineUnit) ApiConfig.getOfflineUnitParser().parse(str);
	    if (offlineUnit != null) {
		entities = offlineUnit.getNewItems();
	    }
	    if (entities == null || entities.isEmpty()) {
		return entities;
	    }

	    loadContext.setItemCount(entities.size());

	    for (DocUnit docUnit : entities) {
		if (docUnit == null) {
		    continue;
		}

		ChannelHelper.prepareDocUnit(docUnit);
		String id = docUnit.getDocumentIdfromMeta();
		if (TextUtils.isEmpty(id)) {
		    continue;
		}
		// Written under the key that OfflineLoaderImpl.getDocUnit reads. Documents without an id
		// are not cached but stay in the returned list.
		cache.put(ChannelHelper.getDocCacheKey(id), docUnit);
	    }

	} catch (Exception e) {
	    // 出错时返回已解析到的数据
	}

	return entities;
    }

    private HttpResponse fetchResponse(String url) {
	// Returns null when the connection or status code cannot be obtained. Once the status is read,
	// a response is returned even if building the body or headers fails afterwards.
	BasicHttpResponse retValue = null;
	HttpURLConnection urlConnection;
	try {
	    urlConnection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
	    urlConnection.setConnectTimeout(3000);
	    urlConnection.setReadTimeout(3000);
	    urlConnection.setUseCaches(false);
	    urlConnection.setDoInput(true);
	    urlConnection.addRequestProperty("User-Agent", AppInitUtil.getUserAgent());
	    urlConnection.setRequestMethod("GET");
	    ProtocolVersion responseVersion = new ProtocolVersion("HTTP", 1, 1);
	    if (urlConnection.getResponseCode() == -1) {
		throw new IOException("Could not retrieve response code from HttpUrlConnection.");
	    }

	    StatusLine responseStatus = new BasicStatusLine(responseVersion, urlConnection.getResponseCode(), urlConnection.getResponseMessage());
	    retValue = new BasicHttpResponse(responseStatus);
	    BasicHttpEntity entity = new BasicHttpEntity();
	    InputStream is;
	    // HttpURLConnection throws here for error statuses, so the error stream becomes the body
	    // and callers still receive the error page.
	    try {
		is = urlConnection.getInputStream();
	    } catch (IOException ioe) {
		is = urlConnection.getErrorStream();
	    }

	    entity.setContent(is);
	    entity.setContentLength((long) urlConnection.getContentLength());
	    entity.setContentEncoding(urlConnection.getContentEncoding());
	    entity.setContentType(urlConnection.getContentType());
	    retValue.setEntity(entity);
	    Iterator headerIterator = urlConnection.getHeaderFields().entrySet().iterator();

	    while (headerIterator.hasNext()) {
		Map.Entry<String, List<String>> header = (Map.Entry<String, List<String>>) headerIterator.next();
		// The status line has a null key and is skipped; only the first value of each header is
		// kept.
		if (header.getKey() != null) {
		    Header h = new BasicHeader((String) header.getKey(), (String) ((List<String>)header.getValue()).get(0));
		    retValue.addHeader(h);
		}
	    }

	} catch (Throwable e) {
	    // 出错时返回已构造的响应
	}

	return retValue;
    }

    private byte[] readEntityBytes(HttpEntity entity) throws IOException {
	// Sized from the declared content length; the read buffer, requested with size 1024, comes
	// from the shared pool.
	PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(bytePool, (int) entity.getContentLength());
	byte[] buffer = null;

	byte[] result;
	try {
	    InputStream in = entity.getContent();
	    if (in == null) {
		throw new IOException("No inputstream returned.");
	    }

	    buffer = this.bytePool.getBuf(1024);

	    int count;
	    while ((count = in.read(buffer)) != -1) {
		bytes.write(buffer, 0, count);
	    }

	    result = bytes.toByteArray();
	} catch (OutOfMemoryError error) {
	    // Running out of memory yields an empty array instead of an error, which the caller then
	    // parses as an empty string.
	    LogUtil.warn("NetworkRequestHandler", " OutOfMemoryError ..." + error.getStackTrace());
	    System.gc();
	    byte[] emptyBytes = new byte[0];
	    return emptyBytes;
	} finally {
	    // Close errors are ignored, and the pooled buffer and stream are released on every exit.
	    try {
		closeEntity(entity);
	    } catch (IOException e) {
	    }

	    this.bytePool.returnBuf(buffer);
	    bytes.close();
	}

	return result;
    }

    private void closeEntity(HttpEntity entity) throws IOException {
	if (entity != null) {
	    if (entity.isStreaming()) {
		InputStream in = entity.getContent();
		if (in != null) {
		    in.close();
		}
	    }

	}
    }



    /**
     * 包装经过处理的项目,用于构造缓存去而使用的持久化数据
     */
    private ChannelListUnits wrapItems(ArrayList<ChannelItemBean> result) {
	// A single unit holds all items, which is why cached data is always read through
	// get(0).getItem().
	ChannelListUnits units = new ChannelListUnits();
	ChannelListUnit unit = new ChannelListUnit();
	unit.setItem(result);
	units.add(unit);
	return units;

    }
}
