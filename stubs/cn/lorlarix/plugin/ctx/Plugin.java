// Stand-in for the host framework's loaded plug-in; the plug-in calls nothing of it.
package cn.lorlarix.plugin.ctx;

public class Plugin {
}
