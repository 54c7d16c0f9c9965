package com.gt.stub;

import android.os.Handler;
import android.os.Looper;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.ServerRequestMessage;
import com.gt.clientcore.types.ServerResponseMessage;
import com.gt.util.NativeObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the native library "GTTerminal" and the broker's servers: one in-memory terminal
 * that the Robolectric shadows of the classes with natives (Shadow*.java beside it) read and
 * drive. It holds the session, the account, the products and their prices, and the Java
 * listeners, with its data from stubs/data: accounts.properties, products.properties and
 * ticks.csv.
 *
 * Requests: each server act is an Act registered in the constructor; doServerRequest serves the
 * request at once and doRetrieveServerResponse hands the status over. An act nobody serves
 * answers 2 (not implemented). Later parts (orders, history, bars, mails, news, bulletins) go in
 * their own files beside this one, registering their acts in the constructor and their work at
 * login and logout in login()/logout().
 */
public class Terminal {

	public interface Act {
		/** Serves the request; returns the response status (0 = success). */
		int serve(ServerRequestMessage request);
	}

	public static class Account {
		public final long id;
		public final String login, password, currency;
		public double balance, credit, deposit, invest, divest, commission, swap, profit, maxLoss, weeklySettle;
		/** Set by the positions held; none yet. */
		public double margin, floatingProfit;

		Account(long id, String login, Props p) {
			this.id = id;
			this.login = login;
			password = p.s(login, "password");
			currency = p.s(login, "currency");
			balance = p.d(login, "balance");
			credit = p.d(login, "credit");
			deposit = p.d(login, "deposit");
			invest = p.d(login, "invest");
			divest = p.d(login, "divest");
			commission = p.d(login, "commission");
			swap = p.d(login, "swap");
			profit = p.d(login, "profit");
			maxLoss = p.d(login, "maxLoss");
			weeklySettle = p.d(login, "weeklySettle");
		}

		/** Nobody logged in: login and currency "", every figure 0. */
		Account() {
			id = 0;
			login = password = currency = "";
		}

		public double equity() {
			return balance + floatingProfit;
		}

		public double freeMargin() {
			return equity() - margin;
		}

		/** Equity as a percentage of margin; 0 without margin. */
		public double marginLevel() {
			return margin == 0 ? 0 : equity() / margin * 100;
		}
	}

	/** One product: its fields by name (products.properties) and its live price. */
	public static class ProductData {
		public final long handle;
		public final String code;
		private final Props props;
		public double bid, ask, high, low, last;
		public long time;
		public int bidDir, askDir, lastDir, highDir, lowDir;

		ProductData(long handle, String code, Props props) {
			this.handle = handle;
			this.code = code;
			this.props = props;
		}

		public String s(String key) {
			return props.s(code, key);
		}

		public int i(String key) {
			return Integer.parseInt(s(key));
		}

		public double d(String key) {
			return props.d(code, key);
		}

		/** Applies a tick: directions are 1 up, -1 down, 0 unchanged; a new high is 1, a new low -1. */
		void tick(double newBid, double newAsk, boolean first) {
			bidDir = first ? 0 : Double.compare(newBid, bid);
			askDir = first ? 0 : Double.compare(newAsk, ask);
			lastDir = bidDir;
			highDir = (first || newBid > high) ? 1 : 0;
			lowDir = (first || newBid < low) ? -1 : 0;
			if (first || newBid > high)
				high = newBid;
			if (first || newBid < low)
				low = newBid;
			bid = newBid;
			ask = newAsk;
			last = newBid;
			// wall-clock time: under Robolectric System.currentTimeMillis here reads its fake clock
			time = new Date().getTime();
		}
	}

	/** A properties file where "<section>.<key>" falls back to "default.<key>". */
	static class Props {
		final Properties p = new Properties();

		Props(File file) throws IOException {
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				p.load(in);
			}
		}

		String s(String section, String key) {
			return p.getProperty(section + "." + key, p.getProperty("default." + key));
		}

		double d(String section, String key) {
			String v = s(section, key);
			return v == null ? 0 : Double.parseDouble(v);
		}

		String[] list(String key) {
			return p.getProperty(key).split(",");
		}
	}

	public static final String VERSION = "1";
	static final long TICK_INTERVAL_MS = 1000;
	/** States reported while a login connects; 4 and 8 mean a lost link to the main screens. */
	static final int[] CONNECTING_STATES = { 3, 5, 6, 7, 9 };

	private static Terminal instance = null;

	public static synchronized Terminal get() {
		if (instance == null) {
			instance = new Terminal(new File("stubs/data"));
		}
		return instance;
	}

	/** Drops the terminal (between tests); the next get() starts from the data again. */
	public static synchronized void reset() {
		if (instance != null) {
			instance.main.removeCallbacks(instance.ticker);
			instance = null;
		}
	}

	final Handler main = new Handler(Looper.getMainLooper());
	final Map<Integer, Act> acts = new HashMap<Integer, Act>();
	private final Map<Integer, Integer> answers = new HashMap<Integer, Integer>();
	private final Map<Integer, String> reports = new HashMap<Integer, String>();
	/** Orders, positions and deals (OrderBook.java). */
	public final OrderBook orders;
	/** Deals, orders, credits and settlements asked for by act 492 (History.java). */
	public final History history;
	/** Mails, news and bulletins (Mailbox.java). */
	public final Mailbox mailbox;
	/** K-line stores and act 490 (Bars.java). */
	public final Bars bars;
	/** The indicator formulas (Formulas.java). */
	public final Formulas formulas = new Formulas();

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final List<ProductData> products = new ArrayList<ProductData>();
	private final List<String[]> ticks = new ArrayList<String[]>();
	private int nextTick = 0;

	private volatile Account account = null;
	private final Account noAccount = new Account();
	volatile GTManager.OnConnectionChangeListener connectionListener = null;
	volatile GTManager.OnServerPushMsgListener pushListener = null;

	Terminal(File dataDir) {
		try {
			Props accountProps = new Props(new File(dataDir, "accounts.properties"));
			for (String login : accountProps.list("accounts"))
				accounts.put(login, new Account(accounts.size() + 1, login, accountProps));

			Props productProps = new Props(new File(dataDir, "products.properties"));
			for (String code : productProps.list("products"))
				products.add(new ProductData(products.size() + 1, code, productProps));

			for (String line : Files.readAllLines(new File(dataDir, "ticks.csv").toPath(), StandardCharsets.UTF_8)) {
				if (!line.isEmpty() && !line.startsWith("#"))
					ticks.add(line.split(","));
			}
			history = new History(this, dataDir);
			mailbox = new Mailbox(this, dataDir);
		}
		catch (IOException e) {
			throw new IllegalStateException("stand-in data missing in " + dataDir.getAbsolutePath(), e);
		}
		// Each product starts at its last row, with the high and low of all its rows.
		for (String[] row : ticks) {
			ProductData p = find(row[0], true);
			p.tick(Double.parseDouble(row[1]), Double.parseDouble(row[2]), p.time == 0);
		}

		orders = new OrderBook(this);
		new Portfolios(this);
		bars = new Bars(this, dataDir);
		acts.put(272, new Act() {
			@Override
			public int serve(ServerRequestMessage request) {
				return login((GTServerMessage.LoginMsg) request);
			}
		});
	}

	/* ---------------- session ---------------- */

	public boolean isLoggedIn() {
		return account != null;
	}

	/** The logged-in account; an empty one (login "", all figures 0) when nobody is logged in. */
	public Account account() {
		Account a = account;
		return a == null ? noAccount : a;
	}

	public static String hash(String user, String pass) {
		return Integer.toHexString((user + "\n" + pass).hashCode());
	}

	/**
	 * 0 on success, 3002 for an unknown login, 1 for a wrong password (the statuses LoginActivity
	 * handles). On success the connecting states go to the connection listener and the prices
	 * start ticking.
	 */
	synchronized int login(GTServerMessage.LoginMsg msg) {
		Account a = accounts.get(msg.loginname);
		if (a == null)
			return 3002;
		if (!a.password.equals(msg.pwd) && !hash(a.login, a.password).equals(msg.hash))
			return 1;
		account = a;
		for (int state : CONNECTING_STATES)
			emitConnectionState(state);
		main.removeCallbacks(ticker);
		main.postDelayed(ticker, TICK_INTERVAL_MS);
		return 0;
	}

	/** resetNative: the session ends, prices stop. */
	public synchronized void logout() {
		account = null;
		main.removeCallbacks(ticker);
	}

	/**
	 * Reports a connection state to the connection listener on the main thread, as the library
	 * does when a link drops (1, 4, 8) or the server ends the session (2 occupied, 10 forbidden,
	 * 11 upgrade needed, 12 group changed). For tests and the start class to drive the dialogs.
	 */
	public void emitConnectionState(final int state) {
		main.post(new Runnable() {
			@Override
			public void run() {
				GTManager.OnConnectionChangeListener l = connectionListener;
				if (l != null)
					l.onConnectionChange(state);
			}
		});
	}

	/* ---------------- requests ---------------- */

	public void request(ServerRequestMessage request) {
		Act act = acts.get(request.cmd);
		int status = (act == null) ? 2 : act.serve(request);
		synchronized (answers) {
			answers.put(request.cmd, status);
		}
	}

	/** The text the answer to the request being served carries (response.report). */
	public void report(int cmd, String text) {
		synchronized (answers) {
			reports.put(cmd, text);
		}
	}

	/** Sets the status of the answer to the last request of this act; nothing while none is due. */
	public void retrieve(ServerResponseMessage response) {
		synchronized (answers) {
			Integer status = answers.remove(response.cmd);
			if (status != null) {
				response.status = status;
				response.report = reports.remove(response.cmd);
			}
		}
	}

	/* ---------------- products and prices ---------------- */

	/** The products listed to the client: all of them while logged in, none otherwise. */
	public List<ProductData> products() {
		return isLoggedIn() ? products : Collections.<ProductData>emptyList();
	}

	/** The listed product with this code, or null. */
	public ProductData product(String code) {
		return find(code, isLoggedIn());
	}

	private ProductData find(String code, boolean listed) {
		if (listed) {
			for (ProductData p : products) {
				if (p.code.equals(code))
					return p;
			}
		}
		return null;
	}

	/** By handle (handles stay valid after logout, as the library never frees them). */
	public ProductData product(long handle) {
		return products.get((int) handle - 1);
	}

	final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			String[] row = ticks.get(nextTick);
			nextTick = (nextTick + 1) % ticks.size();
			ProductData p = find(row[0], true);
			p.tick(Double.parseDouble(row[1]), Double.parseDouble(row[2]), false);
			orders.onTick(p);
			GTManager.OnServerPushMsgListener l = pushListener;
			if (l != null)
				l.onPriceUpdate(p.code);
			main.postDelayed(this, TICK_INTERVAL_MS);
		}
	};

	/* ---------------- reaching into the Java objects ---------------- */

	/** Sets the handle of a Java object that stands for a native record. */
	public static <T extends NativeObject> T handle(T object, long handle) {
		try {
			Field f = NativeObject.class.getDeclaredField("nativeImpl");
			f.setAccessible(true);
			f.setLong(object, handle);
			return object;
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls the private method name(args) of target, as the library calls back into Java. */
	public static void callBack(Object target, String name, Object... args) {
		try {
			for (Method m : target.getClass().getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					m.invoke(target, args);
					return;
				}
			}
			throw new NoSuchMethodException(name);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
