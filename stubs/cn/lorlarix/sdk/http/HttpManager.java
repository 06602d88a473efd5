// Stand-in for the host SDK's HTTP manager: a GET on a background thread, the callback's first type argument
// says what to make (File: download to the save path; else JSON via Gson); results arrive on the main looper.
package cn.lorlarix.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.lorlarix.common.Callback;

public class HttpManager {

	@SuppressWarnings("unchecked")
	public <T> Callback.Cancelable get(final RequestParams params, final Callback.CommonCallback<T> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
		final Task task = new Task();
		new Thread(() -> {
			Object result = null;
			Throwable error = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode() + ": " + params.getUri());
				}
				try (InputStream in = conn.getInputStream()) {
					result = type == File.class
							? save(in, conn.getContentLengthLong(), params.getSaveFilePath(), task, callback, handler)
							: new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
				}
				if (callback instanceof Callback.PrepareCallback) {
					result = ((Callback.PrepareCallback<Object, T>) callback).prepare(result);
				}
			} catch (Throwable ex) {
				error = ex;
			}
			final Object r = result;
			final Throwable e = error;
			handler.post(() -> {
				if (task.isCancelled()) {
					callback.onCancelled(new Callback.CancelledException("cancelled"));
				} else if (e != null) {
					callback.onError(e, false);
				} else {
					callback.onSuccess((T) r);
				}
				callback.onFinished();
			});
		}).start();
		return task;
	}

	private static File save(InputStream in, final long total, String path, Task task,
			Callback.CommonCallback<?> callback, Handler handler) throws IOException {
		File file = new File(path);
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			long current = 0;
			for (int n; !task.isCancelled() && (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				current += n;
				final long loaded = current;
				if (callback instanceof Callback.ProgressCallback) {
					handler.post(() -> ((Callback.ProgressCallback<?>) callback).onLoading(total, loaded, true));
				}
			}
		}
		return file;
	}

	private static class Task implements Callback.Cancelable {
		private volatile boolean cancelled;

		@Override
		public void cancel() {
			cancelled = true;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}
	}
}
