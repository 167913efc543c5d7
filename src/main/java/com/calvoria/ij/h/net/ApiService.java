/*
 * Singleton that posts device data as the form field "Data" to the "V2_Device" path under a base
 * URL read from a system property. Each request runs on its own new thread and reports back
 * through an HttpCallback.
 */
package com.calvoria.ij.h.net;

/**
 * 广告配置服务，地址取自系统属性 ij.api.url
 */
public class ApiService {
    private static final ApiService instance = new ApiService();

    private ApiService() {
    }

    public static ApiService getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        // An unset property gives "", which becomes "/". A value "x" becomes "x/", and "x/" is
        // kept as is.
        String url = System.getProperty("ij.api.url", "");
        return url.endsWith("/") ? url : url + "/";
    }

    public void postDeviceInfo(final String json, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both callback methods run on this background thread. Any HTTP status, including
                // 4xx and 5xx, goes to onComplete. A Throwable from the request or from onComplete
                // itself goes to onError.
                try {
                    callback.onComplete(Request.newRequest(new Request.Builder().url(getBaseUrl() + "V2_Device")
                            .method(HttpMethod.POST).params("Data", json)).execute());
                } catch (Throwable error) {
                    callback.onError(error);
                }
            }
        }).start();
    }
}
