package com.landeza.data;

/**
 * One GIF: its link, which is shown and sent.
 */
public class GifItemData {
    public String mUrl;

    public GifItemData(String url) {
        mUrl = url;
    }
}
