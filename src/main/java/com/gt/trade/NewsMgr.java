/*
 * Keeps news items in an array sized from UserMgr's news count; loadNews creates empty entries and
 * asks native code for the list, and appendNews fills a slot by index, while content is requested
 * and read through static native calls.
 */
package com.gt.trade;

import com.gt.clientcore.types.News;

/**
 * 资讯管理
 */
public class NewsMgr
{
    private News[] news = null;
    
    public News[] getNews()
    {
        return news;
    }
    public synchronized void loadNews()
    {
        int n = UserMgr.getInstance().getNumOfNews();
        news = new News[n];
        for (int i = 0; i < n; i++)
            news[i] = new News();
        
        //将资讯ID和资讯标题传递过来
        getNativeNewsList();
    }
    /**
     * Needs loadNews to have run first, since news starts as null; indexes outside the array are
     * ignored.
     */
    public void appendNews(int idx, String id, int importance, long date, String title, String content, boolean read,boolean ispromot)
    {
        if (idx >= 0 && idx < news.length)
            news[idx].set(id, importance, date, title, content, read,ispromot);
    }
    private native void getNativeNewsList();
    public static native void requestNewsContent(String code,long time);
    public static native String getNewsContent(String code);
}
