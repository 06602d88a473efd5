// Stand-in for the host framework's plug-in message: a command and its in-params.
package cn.lorlarix.plugin.msg;

import java.util.HashMap;
import java.util.Map;

public class PluginMsg {
	private final String cmd;
	private final Map<String, Object> inParams = new HashMap<String, Object>();

	public PluginMsg(String cmd) {
		this.cmd = cmd;
	}

	public String getCmd() {
		return cmd;
	}

	public Object getInParam(String key) {
		return inParams.get(key);
	}

	public void putInParam(String key, Object value) {
		inParams.put(key, value);
	}
}
