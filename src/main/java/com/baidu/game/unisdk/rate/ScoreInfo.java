package com.baidu.game.unisdk.rate;

/**
 * The rating config from the server: the dialog's icon, the store page, the lowest star count
 * that goes on to the store, and the dialog's title and text.
 */
public class ScoreInfo {
    private String icon;
    private String url;
    private int limit;
    private String title;
    private String text;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }
}
