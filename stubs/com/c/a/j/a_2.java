// Stand-in for OkGo's HttpHeaders (renamed com.c.a.j.a_2).
package com.c.a.j;

import java.util.LinkedHashMap;

public class a_2 {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void a(String key, String value) {
        headersMap.put(key, value);
    }

    public String a(String key) {
        return headersMap.get(key);
    }

    @Override
    public String toString() {
        return headersMap.toString();
    }
}
