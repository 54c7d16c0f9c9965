package com.gt.stub;

import com.gt.trade.NewsMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;

/**
 * Stands in for NewsMgr's natives in the library "GTTerminal": the news from the Terminal's
 * Mailbox, handed to appendNews one by one (with the content once it was asked for), and the
 * content, ready at once after requestNewsContent.
 */
@Implements(NewsMgr.class)
public class ShadowNewsMgr {

	@RealObject
	private NewsMgr realNewsMgr;

	@Implementation
	protected void getNativeNewsList() {
		Mailbox box = Terminal.get().mailbox;
		List<Mailbox.NewsData> list = box.news();
		for (int i = 0; i < list.size(); i++) {
			Mailbox.NewsData n = list.get(i);
			realNewsMgr.appendNews(i, n.id, n.level, n.time, n.title, box.newsContent(n.id), box.isNewsRead(n.id), n.important);
		}
	}

	@Implementation
	public static void requestNewsContent(String id, long time) {
		Terminal.get().mailbox.requestNewsContent(id);
	}

	@Implementation
	public static String getNewsContent(String id) {
		return Terminal.get().mailbox.newsContent(id);
	}
}
