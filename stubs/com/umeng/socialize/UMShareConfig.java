/* Stand-in for Umeng share's config (not served by the registries). */
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
