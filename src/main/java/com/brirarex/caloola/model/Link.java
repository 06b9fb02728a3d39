package com.brirarex.caloola.model;

/**
 * One entry of a link list (gifts, videos): the list's language, its place in the list, the
 * address and the text shown for it.
 */
public class Link {
    private final String language;
    /**
     * The entry's position in its list. This class doesn't sort by it.
     */
    private final int order;
    private final String url;
    private final String title;

    public Link(String language, int order, String url, String title) {
        this.language = language;
        this.order = order;
        this.url = url;
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    /**
     * The address to open, which may hold a flag instead of a link.
     */
    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
