// Stand-in for the host SDK's annotation of a request's path and URI builder.
package cn.lorlarix.sdk.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequest {
	String path();

	Class<? extends ApiParamsBuilder> builder();
}
