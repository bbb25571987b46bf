/*
 * Describes one platform call as a url, a parameter map and a request id, assembled through
 * RequestBuilder. build copies the caller's parameters into a key-sorted TreeMap and replaces null
 * values with empty strings. When signing is on, it adds a millisecond time stamp and then an md5
 * sign computed over all the entries, so the same sorted pairs can be hashed again to check it.
 */
package com.lp.lpsdk.net;

import com.lp.lpsdk.util.Md5Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 一次平台请求：地址、参数与请求码
 */
public class HttpRequest {
    public final String url;
    public final Map<String, String> params;
    public final int requestId;

    private HttpRequest(String url, Map<String, String> params, int requestId) {
        this.url = url;
        this.params = params;
        this.requestId = requestId;
    }

    /**
     * 签名：按键名排序的 key=value&... 串的md5，随 time 一起发送
     */
    static String sign(Map<String, String> params) {
        // Relies on the map's iteration order. build passes a TreeMap, so pairs come out sorted by
        // key: {b=2, a=1} becomes "a=1&b=2" before hashing. Values are not URL-encoded here.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return Md5Utils.md5(sb.toString());
    }

    public static class RequestBuilder {
        private String url;
        private Map<String, String> params;
        private int requestId;
        private boolean signed;

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder requestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public RequestBuilder signed(boolean signed) {
            this.signed = signed;
            return this;
        }

        public HttpRequest build() {
            Map<String, String> all = new TreeMap<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    all.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            if (signed) {
                all.put("time", String.valueOf(System.currentTimeMillis()));
                // sign is added after time, so the hash covers the time stamp but not itself.
                all.put("sign", sign(all));
            }
            return new HttpRequest(url, all, requestId);
        }
    }
}
