// Stand-in for the maker's ad-button library (ad service, not rebuilt here): one ad of a button.
package com.brinedor.adbuttonlib;

public class AdInfo {
    private final String name;
    final String url;

    AdInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }
}
