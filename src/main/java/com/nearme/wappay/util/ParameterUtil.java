/*
 * String helpers for building and reading request parameters; none of them encodes or decodes
 * values.
 */
package com.nearme.wappay.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameter helpers: JSON bodies, URL query values, sign text and XML values.
 */
public class ParameterUtil {

    /**
     * The map as one JSON object string {"k":"v",...}.
     */
    public static String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * Value of key in a query such as a=1&b=2, or "" when it is absent.
     */
    public static String getUrlValue(String query, String key) {
        // The first '=' splits each pair, so in attach=a&sign=b=c the value of sign is b=c. The
        // first matching key wins, and a pair that starts with '=' is skipped.
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0 && pair.substring(0, index).equals(key)) {
                return pair.substring(index + 1);
            }
        }
        return "";
    }

    /**
     * Sign text k=v&k=v with the keys in ascending order, leaving out empty values and "sign".
     */
    public static String getSignData(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // A TreeMap sorts keys in case-sensitive string order, so {b=2, a=1, sign=x, c=} gives
        // a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            String value = entry.getValue();
            if ("sign".equals(entry.getKey()) || StringUtil.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }

    /**
     * Text between <tag> and </tag>, or "" when the tag is absent.
     */
    public static String getXmlValue(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        if (start < 0 || end < start) {
            return "";
        }
        // Skips the tag's length plus its two brackets. For <a>1</a> and tag a, start is 0 and end
        // is 4, so the text is substring(3, 4), which is 1.
        return xml.substring(start + tag.length() + 2, end);
    }
}
