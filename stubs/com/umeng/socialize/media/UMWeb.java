/* Stand-in for Umeng share's web link (not served by the registries). */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title = "";
    private String description = "";

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // 分享给其他应用的文字
    public String toText() {
        return title + "\n" + description + "\n" + url;
    }
}
