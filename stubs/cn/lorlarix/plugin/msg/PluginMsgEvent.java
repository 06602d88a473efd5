// Stand-in for the host framework's annotation of a plug-in's message handler.
package cn.lorlarix.plugin.msg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PluginMsgEvent {
	String cmd();

	boolean background() default false;
}
