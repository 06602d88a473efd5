// Stand-in for the host SDK's HTTP manager: a GET on a thread makes the callback's type (File or JSON via Gson).
package cn.lorlarix.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.*;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.lorlarix.common.Callback;

public class HttpManager {

	@SuppressWarnings("unchecked")
	public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
		Handler handler = new Handler(Looper.getMainLooper());
		Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
		AtomicBoolean cancelled = new AtomicBoolean();
		new Thread(() -> {
			Object result = null;
			Throwable error = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode() + " " + params.uri);
				}
				try (InputStream in = conn.getInputStream()) {
					if (type != File.class) {
						result = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
					} else try (OutputStream out = new FileOutputStream(params.saveFilePath)) {
						long total = conn.getContentLengthLong(), current = 0;
						byte[] buffer = new byte[8192];
						for (int n; !cancelled.get() && (n = in.read(buffer)) > 0; ) {
							out.write(buffer, 0, n);
							long loaded = current += n;
							handler.post(() -> ((Callback.ProgressCallback<T>) callback).onLoading(total, loaded, true));
						}
						result = new File(params.saveFilePath);
					}
				}
				if (callback instanceof Callback.PrepareCallback) {
					result = ((Callback.PrepareCallback<Object, T>) callback).prepare(result);
				}
			} catch (Throwable ex) {
				error = ex;
			}
			Object r = result;
			Throwable e = error;
			handler.post(() -> {
				if (cancelled.get()) {
					callback.onCancelled(new Callback.CancelledException());
				} else if (e != null) {
					callback.onError(e, false);
				} else {
					callback.onSuccess((T) r);
				}
				callback.onFinished();
			});
		}).start();
		return new Callback.Cancelable() {
			@Override
			public void cancel() {
				cancelled.set(true);
			}

			@Override
			public boolean isCancelled() {
				return cancelled.get();
			}
		};
	}
}
