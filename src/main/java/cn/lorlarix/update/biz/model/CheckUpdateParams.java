/*
 * Request parameters for the latest-version check, built by ApiParamsBuilder against the annotated
 * path.
 */
package cn.lorlarix.update.biz.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(path = "lorlarixWeb/productInfo/checkLastestVersion", builder = ApiParamsBuilder.class)
public class CheckUpdateParams extends RequestParams {
}
