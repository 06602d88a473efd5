// Stand-in for the host SDK's API URI builder: the server's base URL comes from the system property api.server.
package cn.lorlarix.sdk.app.http;

public class ApiParamsBuilder {
	public String buildUri(String path) {
		return System.getProperty("api.server", "") + path;
	}
}
