package com.gt.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the library's mails, news and bulletins (MailMgr, NewsMgr, BulletinMgr,
 * BulletinInfo, and UserMgr's counts and read marks) and the servers behind them, from
 * stubs/data/messages.csv: mails per account; news and bulletins for every account, each account
 * keeping its own read marks. A deleted mail is gone for the rest of the run; a news item's
 * content is ready as soon as it is asked for, and from then on comes with the list. Nobody
 * logged in sees nothing.
 */
public class Mailbox {

	public static class MailData {
		public long id, time;
		public String login, sender, subject, text;
		public boolean read;
	}

	public static class NewsData {
		public String id, title, content;
		public long time;
		public int level;
		public boolean important;
	}

	/** Its id is its handle (BulletinInfo). */
	public static class BulletinData {
		public long id, time;
		public int flag;
		public String subject, text;
	}

	private final Terminal terminal;
	private final List<MailData> mails = new ArrayList<MailData>();
	private final List<NewsData> news = new ArrayList<NewsData>();
	private final List<BulletinData> bulletins = new ArrayList<BulletinData>();
	/** "login/news/id" and "login/bulletin/id" of what each account has read. */
	private final Set<String> readMarks = new HashSet<String>();
	/** Ids of the news whose content was asked for. */
	private final Set<String> fetched = new HashSet<String>();

	Mailbox(Terminal t, File dataDir) throws IOException {
		terminal = t;
		for (String line : Files.readAllLines(new File(dataDir, "messages.csv").toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String kind = line.substring(0, line.indexOf(','));
			String[] f = line.split(",", kind.equals("mail") ? 9 : kind.equals("news") ? 8 : 7);
			if (kind.equals("mail")) {
				MailData m = new MailData();
				m.login = f[1];
				m.id = Long.parseLong(f[2]);
				m.time = time(f[3], f[4]);
				m.read = Boolean.parseBoolean(f[5]);
				m.sender = f[6];
				m.subject = f[7];
				m.text = f[8];
				mails.add(m);
			}
			else if (kind.equals("news")) {
				NewsData n = new NewsData();
				n.id = f[1];
				n.time = time(f[2], f[3]);
				n.level = Integer.parseInt(f[4]);
				n.important = Boolean.parseBoolean(f[5]);
				n.title = f[6];
				n.content = f[7];
				news.add(n);
			}
			else {
				BulletinData b = new BulletinData();
				b.id = Long.parseLong(f[1]);
				b.time = time(f[2], f[3]);
				b.flag = Integer.parseInt(f[4]);
				b.subject = f[5];
				b.text = f[6];
				bulletins.add(b);
			}
		}
	}

	/** Days before today at HH:mm, local time. */
	private static long time(String days, String hhmm) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(days));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3)));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private String login() {
		return terminal.account().login;
	}

	/* ---------------- mails ---------------- */

	/** The logged-in account's mails. */
	public synchronized List<MailData> mails() {
		List<MailData> list = new ArrayList<MailData>();
		for (MailData m : mails) {
			if (m.login.equals(login()))
				list.add(m);
		}
		return list;
	}

	public synchronized int unreadMails() {
		int n = 0;
		for (MailData m : mails()) {
			if (!m.read)
				n++;
		}
		return n;
	}

	public synchronized void setMailRead(long id, boolean read) {
		for (MailData m : mails()) {
			if (m.id == id)
				m.read = read;
		}
	}

	public synchronized void removeMail(long id) {
		for (Iterator<MailData> i = mails.iterator(); i.hasNext();) {
			MailData m = i.next();
			if (m.id == id && m.login.equals(login()))
				i.remove();
		}
	}

	/* ---------------- news ---------------- */

	public synchronized List<NewsData> news() {
		return terminal.isLoggedIn() ? new ArrayList<NewsData>(news) : Collections.<NewsData>emptyList();
	}

	public synchronized boolean isNewsRead(String id) {
		return readMarks.contains(login() + "/news/" + id);
	}

	public synchronized void setNewsRead(String id, boolean read) {
		mark(login() + "/news/" + id, read);
	}

	/** The server sends the content at once. */
	public synchronized void requestNewsContent(String id) {
		fetched.add(id);
	}

	/** Null until asked for (or for an unknown id). */
	public synchronized String newsContent(String id) {
		if (fetched.contains(id)) {
			for (NewsData n : news) {
				if (n.id.equals(id))
					return n.content;
			}
		}
		return null;
	}

	/* ---------------- bulletins ---------------- */

	public synchronized List<BulletinData> bulletins() {
		return terminal.isLoggedIn() ? new ArrayList<BulletinData>(bulletins) : Collections.<BulletinData>emptyList();
	}

	/** By handle (handles stay valid after logout); an empty one for an unknown handle. */
	public synchronized BulletinData bulletin(long handle) {
		for (BulletinData b : bulletins) {
			if (b.id == handle)
				return b;
		}
		return new BulletinData();
	}

	public synchronized boolean isBulletinRead(long id) {
		return readMarks.contains(login() + "/bulletin/" + id);
	}

	public synchronized void setBulletinRead(long id, boolean read) {
		mark(login() + "/bulletin/" + id, read);
	}

	public synchronized int unreadBulletins() {
		int n = 0;
		for (BulletinData b : bulletins()) {
			if (!isBulletinRead(b.id))
				n++;
		}
		return n;
	}

	private void mark(String key, boolean read) {
		if (read)
			readMarks.add(key);
		else
			readMarks.remove(key);
	}
}
