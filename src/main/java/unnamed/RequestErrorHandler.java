/*
 * Declares a retry limit and an error hook that may rethrow as an IOException for a failing
 * request.
 */
package unnamed;

import com.jaltavia.loader.Request;

import java.io.IOException;

public interface RequestErrorHandler {
	/**
	 * 获取最大重试次数
	 */
	int getMaxRetries();

	/**
	 * 请求错误时的处理逻辑
	 */
	public void onRequestError(Exception exception, Request<?>request) throws IOException;
}
