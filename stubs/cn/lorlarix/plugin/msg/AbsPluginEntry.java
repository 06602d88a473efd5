// Stand-in for the host framework's plug-in entry: delivers a message to the method whose @PluginMsgEvent names it.
package cn.lorlarix.plugin.msg;

import java.lang.reflect.Method;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.ctx.Plugin;

public abstract class AbsPluginEntry {
	public AbsPluginEntry(Plugin plugin) {
	}

	public abstract void onLoaded();

	public abstract void onDestroy();

	public void sendMsg(final PluginMsg msg) {
		for (final Method method : getClass().getDeclaredMethods()) {
			PluginMsgEvent event = method.getAnnotation(PluginMsgEvent.class);
			if (event == null || !event.cmd().equals(msg.getCmd())) {
				continue;
			}
			method.setAccessible(true);
			Runnable invoke = () -> {
				try {
					method.invoke(this, msg);
				} catch (Throwable ex) {
					LogUtil.e(ex.getMessage(), ex);
				}
			};
			if (event.background()) {
				new Thread(invoke).start();
			} else {
				invoke.run();
			}
		}
	}
}
