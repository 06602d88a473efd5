// Stand-in for the host SDK's request parameters: the URI and where a download is saved.
package cn.lorlarix.sdk.http;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

public class RequestParams {
	final String uri;
	String saveFilePath;

	public RequestParams() {
		HttpRequest request = getClass().getAnnotation(HttpRequest.class);
		try {
			uri = request.builder().newInstance().buildUri(request.path());
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public RequestParams(String uri, ApiParamsBuilder builder, String[] signs, String[] cacheKeys) {
		this.uri = uri;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
}
