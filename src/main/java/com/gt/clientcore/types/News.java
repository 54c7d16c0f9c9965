/*
 * Holds one news item's id, level, time, text, and read and importance flags; new items start
 * unread and marked important, and the copy constructor and set both overwrite all seven fields.
 */
package com.gt.clientcore.types;

public class News {
    public String newsId;
    public int level;
    public long time;
    public String title = null;
    public String content = null;
    public boolean read = false;
    public boolean important = true;

    public News() {}

    /**
     * Strings are shared by reference, not duplicated; a null item throws NullPointerException.
     */
    public News(News item) {
        this.newsId = item.newsId;
        this.level = item.level;
        this.time = item.time;
        this.title = item.title;
        this.content = item.content;
        this.read = item.read;
        this.important = item.important;
    }

    public void set(String nid, int nLevel, long nTime, String t, String c, boolean nRead, boolean nImportant) {
        newsId = nid;
        level = nLevel;
        time = nTime;
        title = t;
        content = c;
        read = nRead;
        important = nImportant;
    }
}
