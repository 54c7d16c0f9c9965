/*
 * Holds the client's settings, both in memory and in two SharedPreferences files: the global "GT1"
 * file and a chart file for each account. initialize must run first. When the stored app version
 * differs from the installed one, it reloads server address strings from a raw XML resource. It
 * then fills the per-type server lists, builds the color themes, restores language, account type
 * and company, and pushes the servers to GTManager. loadChartSettings then opens the current
 * account's chart file and restores indicators, renderer, scale, periodicity, product, lot and
 * product order. Setters change only memory; the matching save methods write to prefs and commit.
 */
package com.gt.clientcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;

import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductSequencer;
import com.gt.trade.UserMgr;
import com.gt.ui.BlackColorTheme;
import com.gt.ui.ColorTheme;
import com.gt.ui.DummyColorTheme;
import com.gt.ui.WhiteColorTheme;
import com.gt.ui.charts.ChartRendererFactory;
import com.gt.ui.charts.TimelineScale;
import com.gt.util.ConfigXMLHandler;
import com.gt.util.XMLParser;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.gt.util.bundleExtractor.CompanyListXmlHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class GTConfig {

    /**
     * Shared instance, built eagerly when the class loads; the constructor below only sets up
     * empty containers, so nothing reads preferences until initialize is called.
     */
    private static final GTConfig instance = new GTConfig();
    public static GTConfig getInstance() {
        return instance;
    }

    /**
     * Index into every build-variant array below. Each array has eight entries, so 7 selects the
     * last one.
     */
    private static final int gt_cfg_url_idx = 7;
    public static final String [] passwordUpdateUrls = {
            "http://203.0.113.10/CreditFront/account/updatePassWordFirst.do?locale=",
            "https://portal.broker.example/CreditFront/account/updatePassWordFirst.do?locale=",
            "https://portal.broker.example/CreditFront/account/updatePassWordFirst.do?locale=",
            "https://portal.broker.example/CreditFront/account/updatePassWordFirst.do?locale=",
            "http://203.0.113.10/CreditFront/account/updatePassWordFirstMobile.do?locale=",
            "http://203.0.113.10/CreditFronttr/account/updatePassWordFirstMobile.do?locale=",
            "https://portal.broker.example/CreditFront/account/updatePassWordFirstMobile.do?locale=",
            "https://portal.broker.example/CreditFronttr/account/updatePassWordFirstMobile.do?locale="
    };

    /**
     * Each URL getter selects by gt_cfg_url_idx and falls back to entry 0 if the index runs past
     * the array. The arrays all have eight entries, so the fallback is not taken with the value 7.
     */
    public static String getPasswordUpdateUrl() {
        return (gt_cfg_url_idx >= passwordUpdateUrls.length)? passwordUpdateUrls[0] : passwordUpdateUrls[gt_cfg_url_idx];
    }

    public static final String [] demoAddAccountUrls = {
            "http://203.0.113.10/CreditFront/account/demoAddAccountforMobile.do?locale=",
            "https://portal.broker.example/CreditFront/account/demoAddAccountforMobile.do?locale=",
            "https://portal.broker.example/CreditFront/account/demoAddAccountforMobile.do?locale=",
            "https://portal.broker.example/CreditFront/account/demoAddAccountforMobile.do?locale=",
            "http://203.0.113.10/CreditFront/account/demoAddAccountforMobile.do?locale=",
            "http://203.0.113.10/CreditFronttr/account/demoAddAccountforMobile.do?locale=",
            "https://portal.broker.example/CreditFront/account/demoAddAccountforMobile.do?locale=",
            "https://portal.broker.example/CreditFronttr/account/demoAddAccountforMobile.do?locale="
    };

    public static String getDemoAddAccountUrl() {
        return (gt_cfg_url_idx >= demoAddAccountUrls.length)? demoAddAccountUrls[0] : demoAddAccountUrls[gt_cfg_url_idx];
    }

    public static final String [] companyListUrls = {
            "http://192.168.72.16:4011/com_list.ucs",
            "http://192.168.72.16:4011/com_list.ucs",
            "http://192.168.72.16:4011/com_list.ucs",
            "http://192.168.72.16:4011/com_list.ucs",
            "http://192.168.72.16:4011/com_list.ucs",
            "http://192.168.72.16:4011/com_list.ucs",
            "http://proxy.exchange.example:4011/com_list.ucs",
            "http://proxy.exchange.example:4011/com_list.ucs"
    };

    public static String getCompanyListUrl() {
        return (gt_cfg_url_idx >= companyListUrls.length)? companyListUrls[0] : companyListUrls[gt_cfg_url_idx];
    }

    public static final String [] companyPacketUrls = {
            "http://192.168.72.16:4011/com_packet.ucs?com=",
            "http://192.168.72.16:4011/com_packet.ucs?com=",
            "http://192.168.72.16:4011/com_packet.ucs?com=",
            "http://192.168.72.16:4011/com_packet.ucs?com=",
            "http://192.168.72.16:4011/com_packet.ucs?com=",
            "http://192.168.72.16:4011/com_packet.ucs?com=",
            "http://proxy.exchange.example:4011/com_packet.ucs?com=",
            "http://proxy.exchange.example:4011/com_packet.ucs?com="
    };

    public static String getCompanyPacketUrl() {
        return (gt_cfg_url_idx >= companyPacketUrls.length)? companyPacketUrls[0] : companyPacketUrls[gt_cfg_url_idx];
    }

    // raw configuration XML resources
    public static final int [] stringResIds = {
            2131099648,
            2131099649,
            2131099650,
            2131099651,
            2131099653,
            2131099655,
            2131099652,
            2131099654
    };

    /**
     * Gives the raw XML resource that initialize parses for default server addresses; it is
     * selected the same way as the URLs.
     */
    public static int getConfigResId() {
        return (gt_cfg_url_idx >= stringResIds.length)? stringResIds[0] : stringResIds[gt_cfg_url_idx];
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Computed once when the class loads, from the external storage root plus a fixed subfolder.
     */
    private static String storageDir = Environment.getExternalStorageDirectory() + "/GTMobileTR";
    public static String getStorageDir() {
        return storageDir;
    }

    public static final String [] softDownloadUrls = {
            "http://203.0.113.10/CreditFront/soft/downloadSoft.do?id=12",
            "http://203.0.113.10/CreditFronttr/soft/downloadSoft.do?id=15",
            "http://203.0.113.10/CreditFront/soft/downloadSoft.do?id=200",
            "http://203.0.113.10/CreditFronttr/soft/downloadSoft.do?id=201",
            "http://203.0.113.10/CreditFront/soft/downloadSoft.do?id=12",
            "http://203.0.113.10/CreditFronttr/soft/downloadSoft.do?id=15",
            "https://portal.broker.example/CreditFront/soft/downloadSoft.do?id=12",
            "https://portal.broker.example/CreditFronttr/soft/downloadSoft.do?id=15"
    };

    public static String getSoftDownloadUrl() {
        return (gt_cfg_url_idx >= softDownloadUrls.length)? softDownloadUrls[0] : softDownloadUrls[gt_cfg_url_idx];
    }

    /**
     * Returned by getColorTheme before initialize has built the real themes, or when themeIndex is
     * out of range.
     */
    private static ColorTheme defaultColorTheme = new DummyColorTheme(null);

    /**
     * Global preferences, set by initialize; most account, server and language methods dereference
     * it, so they must not run before initialize.
     */
    private SharedPreferences prefs;
    /**
     * Per-account chart preferences, set by loadChartSettings; the formula, chart, lot and
     * order-type save methods need it.
     */
    private SharedPreferences chartPrefs;
    private Context context;

    /**
     * Maps a server type to its address list: 0 trade, 1 quote, 2 report, 3 news, matching the
     * preference keys that initialize reads.
     */
    private Map serverAddrs;
    private Map demoServerAddrs;

    private String loginName;

    /**
     * Indicator names for the two chart panes, restored from chart prefs as comma-separated text;
     * the getters and the listener receive these same list objects.
     */
    private List superiorFormulars;
    private List inferiorFormulars;
    private ColorTheme[] colorThemes;
    private int themeIndex;
    private GTConfig.OnAnalysisFormularsChangedListener formularsChangedListener;
    private boolean superiorChanged;
    private boolean inferiorChanged;
    private boolean ready;
    private String companySearchKey;
    private CompanyListXmlHandler.CompanyInfo company;
    private String[] nameList;
    /**
     * 1 selects the live "Name"/"Hash" keys and 2 marks a demo account. Any other value, including
     * the initial 0, falls to the "Demo" keys in the account getters.
     */
    private int accType;
    private String language;

    private String chartProductCode;
    private Periodicity periodicity;
    private float prdOrderLot;
    private ChartRendererFactory.ChartRendererType chartRendererType;
    private TimelineScale timelineScale;

    /**
     * Pre-creates empty lists for server types 0 to 3 in both maps. This lets addServerAddr and
     * clearServerList work before any address string is loaded; an unknown type finds no list and
     * is ignored.
     */
    public GTConfig() {
        serverAddrs = new HashMap();
        serverAddrs.clear();
        serverAddrs.put(0, new LinkedList());
        serverAddrs.put(1, new LinkedList());
        serverAddrs.put(2, new LinkedList());
        serverAddrs.put(3, new LinkedList());
        demoServerAddrs = new HashMap();
        demoServerAddrs.clear();
        demoServerAddrs.put(0, new LinkedList());
        demoServerAddrs.put(1, new LinkedList());
        demoServerAddrs.put(2, new LinkedList());
        demoServerAddrs.put(3, new LinkedList());
        loginName = null;
        prefs = null;
        superiorFormulars = new LinkedList();
        superiorFormulars.clear();
        inferiorFormulars = new LinkedList();
        inferiorFormulars.clear();
        colorThemes = null;
        themeIndex = 0;
        formularsChangedListener = null;
        superiorChanged = false;
        inferiorChanged = false;
        ready = false;
        language = null;
        accType = 0;
    }

    public void setFormularsChangedListener(GTConfig.OnAnalysisFormularsChangedListener listener) {
        formularsChangedListener = listener;
    }

    /**
     * Passes the live lists, so a listener that changes them changes the config's own state.
     */
    public void notifyFormularsChanged() {
        if (formularsChangedListener != null)
            formularsChangedListener.onFormularsChanged(superiorFormulars, inferiorFormulars);
    }

    public boolean isSuperiorChanged() {
        return superiorChanged;
    }

    public boolean isInferiorChanged() {
        return inferiorChanged;
    }

    public boolean isReady() {
        return ready;
    }

    public void clearServerList(boolean demo, int srvType) {
        List addrs = (List) (demo ? demoServerAddrs : serverAddrs).get(srvType);
        if (addrs != null)
            addrs.clear();
    }

    /**
     * Replaces the whole list for the type rather than appending; a null string becomes an empty
     * list via splitToList.
     */
    private void putServerList(boolean demo, int srvType, String addresses) {
        Map map = (demo ? demoServerAddrs : serverAddrs);
        List addrs = splitToList(addresses);
        if (addrs != null)
            map.put(srvType, addrs);
    }

    public void addServerAddr(boolean demo, int srvType, String addr) {
        List addrs = (List) (demo ? demoServerAddrs : serverAddrs).get(srvType);
        if (addrs != null)
            addrs.add(addr);
    }

    private int getServerCount(boolean demo, int srvType) {
        List addrs = (List) (demo ? demoServerAddrs : serverAddrs).get(srvType);
        return (addrs == null)? 0 : addrs.size();
    }

    /**
     * Takes the part before the first colon; "host:8000" gives "host", and a string without a
     * colon is returned whole.
     */
    public String getServerHost(String addr) {
        if (addr == null)
            return null;
        return addr.split(":")[0];
    }

    /**
     * Returns 0 when the string has no colon or the port text is not a number. For example,
     * "host:8000" gives 8000 and "host:abc" gives 0 after printing the stack trace.
     */
    public int getServerPort(String addr) {
        int port = 0;

        if (addr != null) {
            String [] pair = addr.split(":");
            if (pair.length >= 2)
                try {
                    port = Integer.parseInt(pair[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
        }
        return port;
    }

    /**
     * Returns null for an unknown type or an index outside 0..size-1; getServerPortAt returns 0 in
     * the same cases.
     */
    private String getServerHostAt(boolean demo, int srvType, int index) {
        List addrs = (List) (demo ? demoServerAddrs : serverAddrs).get(srvType);
        if (addrs == null)
            return null;
        if (index < 0 || index >= addrs.size())
            return null;
        String addr = (String)addrs.get(index);
        return addr.split(":")[0];
    }

    private int getServerPortAt(boolean demo, int srvType, int index) {
        int port = 0;

        List addrs = (List) (demo ? demoServerAddrs : serverAddrs).get(srvType);
        if (addrs == null)
            return port;
        if (index < 0 || index >= addrs.size())
            return port;
        String addr = (String)addrs.get(index);
        String [] pair = addr.split(":");
        if (pair.length >= 2)
            try {
                port = Integer.parseInt(pair[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        return port;
    }

    public void setServerAddr(int srvType, String addresses) {
        putServerList(false, srvType, addresses);
    }

    public void setDemoServerAddr(int srvType, String addresses) {
        putServerList(true, srvType, addresses);
    }

    /**
     * An unknown type gives ""; otherwise the addresses are joined by commas, for example [a:1,
     * b:2] becomes "a:1,b:2".
     */
    private String joinServerAddrs(boolean demo, int srvType) {
        List addrs = (List) (demo ? demoServerAddrs : serverAddrs).get(srvType);
        return (addrs == null)? "" : listToString(addrs);
    }

    public String getServerAddr(int srvType) {
        return joinServerAddrs(false, srvType);
    }

    public String getDemoServerAddr(int srvType) {
        return joinServerAddrs(true, srvType);
    }

    /**
     * Prefixes each element with a comma after an opening "[" and then strips the "[," pair. For
     * example, ["a","b"] gives "[,a,b" and then "a,b".
     */
    public String listToString(List list) {
        String result = "[";

        for (String str : (List<String>)list) {
            result += ("," + str);
        }
        return result.replace("[,", "");
    }

    /**
     * Always returns a new list. A null string gives an empty list, and "a:1,b:2" gives two
     * entries; splitting on the comma drops trailing empty pieces.
     */
    public List splitToList(String addresses) {
        List list;

        list = new LinkedList();
        list.clear();
        if (addresses != null) {
            String [] addrs = addresses.split(",");
            for (String addr : addrs)
                list.add(addr);
        }
        return list;
    }

    public void setLoginName(String value) {
        loginName = value;
    }

    /**
     * Uses the live keys only when accType is 1; every other value reads the demo keys.
     */
    public String getAccountName() {
        if (getAccType() == 1)
            return prefs.getString("Name", null);
        else
            return prefs.getString("DemoName", null);
    }

    public String getAccountHash() {
        if (getAccType() == 1)
            return prefs.getString("Hash", null);
        else
            return prefs.getString("DemoHash", null);
    }

    /**
     * The stored list may end with a comma, which String.split drops, so "a,b," loads as two
     * names.
     */
    public void loadNameList() {
        String value = prefs.getString("NameList", null);

        if (value == null)
            nameList = null;
        else
            nameList = value.split(",");
    }

    public String[] getNameList() {
        return nameList;
    }

    // keeps at most 10 accounts in the list, clearing the preferences of dropped ones
    private String updateNameList(String name) {
        // With no list yet, the new name alone becomes the stored list.
        String newList = name;

        if (nameList != null) {
            // Number of oldest entries to drop so that the list, counting the new name, holds 10.
            // For example, with 10 names and a new one, limit is 10+1-10 = 1, so the first entry
            // is dropped.
            int limit = nameList.length + (Arrays.asList(nameList).contains(name) ? 0 : 1) - 10;
            String result = "";
            int index = 0;
            boolean added = false;
            for (String next : nameList) {
                if (index < limit) {//need remove
                    // If the name being saved sits in the drop zone, it is kept, and limit grows
                    // by one so that the next older entry is dropped instead. For example, with 11
                    // entries and a0 re-saved, a0 is kept and a1 is removed.
                    if (next.equals(name)) {
                        result += next + ",";
                        added = true;
                        ++limit;
                    }
                    else {
                        // Dropping a name also wipes that account's chart preference file;
                        // clearAccountPrefs needs context, which initialize sets.
                        clearAccountPrefs(next);
                    }
                }
                else {
                    if (next.equals(name))
                        added = true;
                    result += next + ",";
                }
                ++index;
            }

            // A name already in the list keeps its position and the list keeps its trailing comma;
            // a new name is appended at the end. For example, a1..a9 plus n gives "a1,...,a9,n".
            newList = added ? result : result + name;
        }
        return newList;
    }

    public void saveAccount(String name, String hash) {
        // A null or empty name returns before anything is written, so the name list never receives
        // a blank entry.
        if (name == null || name.isEmpty())
            return;//don't write blank account
        SharedPreferences.Editor editor = prefs.edit();

        if (getAccType() == 1) {
            editor.putString("Name", name);
            editor.putString("Hash", hash);
            // Live and demo accounts share the single "NameList" key, so both kinds are capped
            // together at 10.
            editor.putString("NameList", updateNameList(name));
        }
        else {
            editor.putString("DemoName", name);
            editor.putString("DemoHash", hash);
            editor.putString("NameList", updateNameList(name));
        }
        // commit writes synchronously, so the reload below reads the list that was just stored.
        editor.commit();
        loadNameList();//reload nameList immediately
    }

    /**
     * Blanks the stored name unless RememberLogin is set, and the stored hash unless RememberPw is
     * set. The keys are chosen by account type and are set to "" rather than removed.
     */
    public void clearRememberedCredentials() {
        SharedPreferences.Editor editor = prefs.edit();

        if (!isRememberLogin()) {
            editor.putString((getAccType() == 1) ?"Name" : "DemoName", "");
        }
        if (!isRememberPw()) {
            editor.putString((getAccType() == 1) ?"Hash" : "DemoHash", "");
        }
        editor.commit();
    }

    public void clearRememberedName() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString((getAccType() == 1)?"Name" : "DemoName", "");
        editor.commit();
    }

    public void clearRememberedHash() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString((getAccType() == 1)?"Hash" : "DemoHash", "");
        editor.commit();
    }

    public boolean isRememberLogin() {
        return prefs.getBoolean("RememberLogin", false);
    }

    public boolean isRememberPw() {
        return prefs.getBoolean("RememberPw", false);
    }

    public void setRememberLogin(boolean remember) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("RememberLogin", remember);
        editor.commit();
    }

    public void setRememberPw(boolean remember) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("RememberPw", remember);
        editor.commit();
    }

    public String loadCompanySearchKey() {
        companySearchKey = prefs.getString("CompanySearchKey", "");
        return companySearchKey;
    }

    public String getCompanySearchKey() {
        return companySearchKey;
    }

    public void setCompanySearchKey(String value) {
        companySearchKey = value;
    }

    public void saveCompanySearchKey() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CompanySearchKey", companySearchKey);
        editor.commit();
    }

    /**
     * An absent entry is parsed from "", the same value saveCompany writes when no company is set.
     */
    public CompanyListXmlHandler.CompanyInfo loadCompany() {
        String value = prefs.getString("Company", "");
        company = CompanyListXmlHandler.CompanyInfo.parse(value);
        return company;
    }

    public CompanyListXmlHandler.CompanyInfo getCompany() {
        return company;
    }

    public void setCompany(CompanyListXmlHandler.CompanyInfo value) {
        company = value;
    }

    /**
     * A null company is saved as "", so the next loadCompany parses an empty string.
     */
    public void saveCompany() {
        if (company != null) {
            String val = company.serialize();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Company", val);
            editor.commit();

        }
        else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Company", "");
            editor.commit();
        }
    }

    public List getSuperiorFormulars() {
        return superiorFormulars;
    }
    public List getInferiorFormulars() {
        return inferiorFormulars;
    }

    /**
     * Every element gets a trailing comma, so ["MA","EMA"] becomes "MA,EMA,"; fillListFromCsv
     * ignores that trailing separator.
     */
    public String listToCsv(List list) {
        String result = "";

        for (String str : (List<String>)list) {
            result += str + ",";
        }
        return result;
    }

    /**
     * Clears the given list and refills it in place, creating a list only when null is passed; csv
     * must not be null.
     */
    public List fillListFromCsv(List list, String csv) {
        if (list == null)
            list = new LinkedList();
        list.clear();
        StringTokenizer stk = new StringTokenizer(csv, ",");
        while (stk.hasMoreTokens()) {
            String token = stk.nextToken();
            // StringTokenizer already skips empty pieces, and the contains check drops repeats.
            // For example, "MA,,EMA,MA" yields [MA, EMA], in first-seen order.
            if (!token.isEmpty() && !list.contains(token))
                list.add(token);
        }
        return list;
    }

    /**
     * Writes to the per-account chart file, so loadChartSettings must have set chartPrefs first.
     */
    public void saveFormulars(String key, List list) {
        String value = listToCsv(list);
        SharedPreferences.Editor edit = chartPrefs.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void saveSuperiorFormulars() {
        saveFormulars("SuperiorFormular", superiorFormulars);
    }
    public void saveInferiorFormulars() {
        saveFormulars("InferiorFormular", inferiorFormulars);
    }

    public ChartRendererFactory.ChartRendererType getChartRendererType() {
        return chartRendererType;
    }

    public void setChartRendererType(ChartRendererFactory.ChartRendererType type) {
        chartRendererType = type;
    }

    /**
     * Stores the enum's code, which loadChartSettings turns back with fromCode.
     */
    public void saveChartRendererType() {
        SharedPreferences.Editor editor = chartPrefs.edit();
        editor.putInt("ChartRendererType", chartRendererType.getCode());
        editor.commit();
    }

    public TimelineScale getTimelineScale() {
        return timelineScale;
    }

    public void setTimelineScale(TimelineScale type) {
        timelineScale = type;
    }

    /**
     * Stores the scale's multiple, which loadChartSettings turns back with TimelineScale.forCount.
     */
    public void saveTimelineScale() {
        SharedPreferences.Editor editor = chartPrefs.edit();
        editor.putInt("ChartTimelineScale", timelineScale.getMultiple());
        editor.commit();
    }

    /**
     * Lazily takes the product at index 0 from ProductMgr when nothing is stored.
     */
    public String getChartProductCode() {
        if (chartProductCode == null) {
            try {
                chartProductCode = ProductMgr.getIndexProductCode(0);
            }
            catch ( UnsatisfiedLinkError err)
            {
                err.printStackTrace();
            }
        }
        return chartProductCode;
    }

    public void setChartProductCode(String code) {
        chartProductCode = code;
    }

    public void saveChartProductCode() {
        SharedPreferences.Editor editor = chartPrefs.edit();
        editor.putString("ChartPrdCode", chartProductCode);
        editor.commit();
    }

    public Periodicity getPeriodicity() {
        return periodicity;
    }
    public void setPeriodicity(Periodicity value) {
        periodicity = value;
    }
    public void savePeriodicity() {
        SharedPreferences.Editor editor = chartPrefs.edit();
        editor.putInt("ChartPeriodicity", periodicity.getCode());
        editor.commit();
    }

    public void setPrdOrderLot(float lot) {
        prdOrderLot = lot;
    }

    public void savePrdOrderLot() {
        SharedPreferences.Editor editor = chartPrefs.edit();
        editor.putFloat("PrdOrderLot", prdOrderLot);
        editor.commit();
    }

    /**
     * Returns null before loadChartSettings has opened chart prefs, which lets
     * applyProductSequence run with no stored lists.
     */
    public String getPrdEnabledList() {
        return (chartPrefs != null) ? chartPrefs.getString("PrdEnabledList", null) : null;
    }

    public void savePrdEnabledList(String list) {
        SharedPreferences.Editor editor = chartPrefs.edit();
        editor.putString("PrdEnabledList", list);
        editor.commit();
    }

    public String getPrdSeqList() {
        return (chartPrefs != null) ? chartPrefs.getString("PrdSeqList", null) : null;
    }

    public void savePrdSeqList(String list) {
        SharedPreferences.Editor editor = chartPrefs.edit();
        editor.putString("PrdSeqList", list);
        editor.commit();
    }

    /**
     * Reads chartPrefs without a null check, so it requires loadChartSettings to have run.
     */
    public int getDefNewOrderType() {
        return chartPrefs.getInt("DefNewOrderType", 0);
    }

    public void saveDefNewOrderType(int value) {
        SharedPreferences.Editor editor = chartPrefs.edit();
        editor.putInt("DefNewOrderType", value);
        editor.commit();
    }

    public int getBusModeDefault() {
        return 1;
    }

    /**
     * Falls back to getBusModeDefault, which is 1, when no mode is stored.
     */
    public int getBusMode() {
        return prefs.getInt("BusMode", getBusModeDefault());
    }

    // Variant 0: GTLayoutMgr keeps the default layouts; nothing stored selects another.
    public int getLayoutVariant() {
        return 0;
    }

    public void saveBusMode(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BusMode", value);
        editor.commit();
    }

    public String getBlankValue() {
        return "";
    }

    public int getAccType() {
        return accType;
    }
    public void setAccType(int value) {
        accType = value;
    }
    public void saveAccType() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AccType", accType);
        editor.commit();
    }
    public boolean isDemoAccount() {
        return accType == 2;
    }

    /**
     * Must run before any method that touches prefs. Its own steps depend on order: the server
     * strings are loaded before applyAllServers, and accType is set before the demo choice is
     * made.
     */
    public SharedPreferences initialize(Context ctx) {
        context = ctx;

        prefs = ctx.getSharedPreferences("GT1", Context.MODE_PRIVATE);

        PackageInfo packInfo;
        try {
            packInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packInfo = null;
        }
        // An unreadable package info gives "", which still differs from any stored version, so the
        // XML is reparsed.
        String versionName = (packInfo == null) ? "" : packInfo.versionName;

        // The raw XML seeds the address preferences only on first run or after an app version
        // change. Between upgrades, the stored strings are left as they are.
        String strVer = prefs.getString("Version", null);
        if (strVer == null || !strVer.equals(versionName)) {
            ConfigXMLHandler handler = new ConfigXMLHandler(this);
            XMLParser.parse(ctx.getResources().openRawResource(getConfigResId()), handler);
            // The parsed addresses are joined with commas and written under fixed keys. The
            // version is written last in the same commit.
            GTConfig cfg = (GTConfig)handler.getResult();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("TradeServerAddr", cfg.getServerAddr(0));
            editor.putString("QuoteServerAddr", cfg.getServerAddr(1));
            editor.putString("ReportServerAddr", cfg.getServerAddr(2));
            editor.putString("NewsServerAddr", cfg.getServerAddr(3));
            editor.putString("DemoTradeServerAddr", cfg.getDemoServerAddr(0));
            editor.putString("DemoQuoteServerAddr", cfg.getDemoServerAddr(1));
            editor.putString("DemoReportServerAddr", cfg.getDemoServerAddr(2));
            editor.putString("Version", versionName);
            editor.commit();
        }
        // Rebuilds each type's in-memory list from the stored comma-separated strings; a missing
        // key gives an empty list.
        setServerAddr(0, prefs.getString("TradeServerAddr", null));
        setServerAddr(1, prefs.getString("QuoteServerAddr", null));
        setServerAddr(2, prefs.getString("ReportServerAddr", null));
        setServerAddr(3, prefs.getString("NewsServerAddr", null));
        setDemoServerAddr(0, prefs.getString("DemoTradeServerAddr", null));
        setDemoServerAddr(1, prefs.getString("DemoQuoteServerAddr", null));
        setDemoServerAddr(2, prefs.getString("DemoReportServerAddr", null));
        setDemoServerAddr(3, prefs.getString("NewsServerAddr", null));

        loadNameList();

        // Index 0 is the black theme and index 1 the white theme, matching themeIndex, which
        // starts at 0.
        colorThemes = new ColorTheme[2];
        colorThemes[0] = new BlackColorTheme(ctx.getResources());
        colorThemes[1] = new WhiteColorTheme(ctx.getResources());

        // restore the saved language
        String lang = prefs.getString("Language", "zh_CN");
        // Only sets the in-memory language; applyLocale must be called separately to change the
        // resources.
        setLanguage(lang);

        // A type already set by the caller is kept; otherwise the stored type is used, defaulting
        // to 1 when none is saved.
        if (accType == 0) {
            setAccType(prefs.getInt("AccType", 1));
        }
        // Type 2 selects the demo address lists; every other type uses the live lists.
        applyAllServers(getAccType() == 2);
        loadCompany();
        loadCompanySearchKey();
        return prefs;
    }

    /**
     * Requires initialize, since getAccountName reads prefs. Each account gets its own file, "GT1"
     * plus the name; with no account name, the global "GT1" file is shared.
     */
    public SharedPreferences loadChartSettings(Context ctx) {
        String acc = getAccountName();
        if (acc == null || acc.isEmpty())
            chartPrefs = ctx.getSharedPreferences("GT1", Context.MODE_PRIVATE);
        else
            chartPrefs = ctx.getSharedPreferences("GT1" + acc, Context.MODE_PRIVATE);

        context = ctx;

        // The lists are cleared first, so a stored empty string leaves a pane with no indicators.
        // An absent key instead falls back to "MA" or "MACD".
        superiorFormulars.clear();
        inferiorFormulars.clear();

        String csv = chartPrefs.getString("SuperiorFormular", "MA");
        if (csv != null && !csv.isEmpty())
            fillListFromCsv(superiorFormulars, csv);
        csv = chartPrefs.getString("InferiorFormular", "MACD");
        if (csv != null && !csv.isEmpty())
            fillListFromCsv(inferiorFormulars, csv);

        // -1 is the "never saved" sentinel, mapped to candlesticks. The scale and periodicity
        // below use the same sentinel.
        int rdrType = chartPrefs.getInt("ChartRendererType", -1);
        if (rdrType < 0) {
            chartRendererType = ChartRendererFactory.ChartRendererType.CANDLE_STICK;
        }
        else {
            chartRendererType = ChartRendererFactory.ChartRendererType.fromCode(rdrType);
        }

        int scaleMultiple = chartPrefs.getInt("ChartTimelineScale", -1);
        if (scaleMultiple < 0)
            timelineScale = TimelineScale.BRG16;
        else
            timelineScale = TimelineScale.forCount(scaleMultiple);

        int periodicityCode = chartPrefs.getInt("ChartPeriodicity", -1);
        if (periodicityCode < 0)
            periodicity = Periodicity.getDefault();
        else
            periodicity = Periodicity.fromCode(periodicityCode);

        // A null code is left for getChartProductCode to fill lazily.
        String prdCode = chartPrefs.getString("ChartPrdCode", null);
        if (prdCode != null)
            chartProductCode = prdCode;
        else
            chartProductCode = null;

        // A negative value means no lot has been stored, so the default lot is 1.0.
        float prdLot = chartPrefs.getFloat("PrdOrderLot", -1.0F);
        prdOrderLot = (prdLot < 0.0F)? 1.0F : prdLot;

        // Runs last because it reads the sequence strings from the chartPrefs opened above.
        applyProductSequence();
        return chartPrefs;
    }

    /**
     * Returns true only when the company info has an address array for this type and demo flag;
     * those addresses go straight to GTManager.
     */
    private boolean loadServersFromCompanyInfo(boolean demo, int srvType) {
        String rsIdName;

        // Types 0 to 3 map to trade, quote, report and news resource names; any other type returns
        // false.
        switch (srvType) {
            case 0:
                rsIdName = demo ? "RID_TRADE_SERVER_DEMO" : "RID_TRADE_SERVER";
                break;
            case 1:
                rsIdName = demo ? "RID_QUOTE_SERVER_DEMO" : "RID_QUOTE_SERVER";
                break;
            case 2:
                rsIdName = demo ? "RID_REPORT_SERVER_DEMO" : "RID_REPORT_SERVER";
                break;
            case 3:
                rsIdName = demo ? "RID_NEWS_SERVER_DEMO" : "RID_NEWS_SERVER";
                break;
            default:
                rsIdName = null;
                break;
        }
        if (rsIdName == null)
            return false;
        CompanyInfoMgr cim = CompanyInfoMgr.getInstance();
        String [] addrs;
        if ((addrs = cim.getStringArray(rsIdName)) == null)
            return false;
        for (String addr : addrs) {
            String srvHost = getServerHost(addr);
            int srvPort = getServerPort(addr);
            GTManager.getInstance().addServer(srvType, srvHost, srvPort);
        }
        return true;
    }

    /**
     * Clears GTManager's servers for the type before adding, so repeated calls do not accumulate
     * entries.
     */
    private void applyServers(boolean demo, int srvType) {

        GTManager  mgr = GTManager.getInstance();

        mgr.clearServers(srvType);

        // Company-supplied addresses take precedence; the stored lists are used only when the
        // company info has none for this type.
        if (loadServersFromCompanyInfo(demo, srvType))
            return;

        int count = getServerCount(demo, srvType);
        for (int index = 0; index < count; ++index) {
            String srvHost = getServerHostAt(demo, srvType, index);
            int srvPort = getServerPortAt(demo, srvType, index);
            mgr.addServer(srvType, srvHost, srvPort);
        }
    }

    /**
     * Called by initialize, and can be called again to switch the four server types between demo
     * and live lists.
     */
    public void applyAllServers(boolean demo) {
        applyServers(demo, 0);
        applyServers(demo, 1);
        applyServers(demo, 2);
        applyServers(demo, 3);
    }

    public ColorTheme getColorTheme() {
        if (colorThemes == null || themeIndex >= colorThemes.length)
            return defaultColorTheme;
        return colorThemes[themeIndex];
    }

    public void setLanguage(String lang) {
        language = lang;
    }
    public String getLanguage() {
        return language;
    }

    /**
     * Reads the stored preference, not the in-memory language, so an unsaved setLanguage does not
     * change the result.
     */
    public int getLanguageIndex() {
        String lang = prefs.getString("Language","zh_CN");
        int langIndex;

        // zh_TW gives 0 and zh_CN gives 1. en_US or any other "en" prefix gives 2, for example
        // "en_GB". Everything else falls back to 1, for example "ja_JP".
        if (lang.equals("zh_TW"))
            langIndex = 0;
        else if (lang.equals("zh_CN"))
            langIndex = 1;
        else if (lang.equals("en_US"))
            langIndex = 2;
        else if (lang.startsWith("en"))
            langIndex = 2;
        else
            langIndex = 1;
        return langIndex;
    }

    public void saveLanguage() {
        String lang = getLanguage();
        // A null or empty language is stored as "zh_CN", the same default that initialize and
        // getLanguageIndex read.
        if (lang == null || lang.isEmpty())
            lang = "zh_CN";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Language", lang);
        editor.commit();
    }

    public void applyLocale(Context ctx) {
        String lang = getLanguage();
        if (lang == null || lang.isEmpty())
            return;
        // "zh_TW" becomes Locale("zh","TW"), and a code without an underscore, such as "en",
        // becomes a language-only locale.
        String [] pair = lang.split("_");
        Locale locale;
        if (pair.length >= 2)
            locale =  new Locale(pair[0], pair[1]);
        else
            locale =  new Locale(pair[0]);
        // Sets both the JVM default locale and the resources configuration of the given context,
        // so string lookups through that context follow the new locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        ctx.getResources().updateConfiguration(config, null);
    }

    /**
     * Hands the stored order and enabled lists, either of which may be null, to ProductSequencer
     * to rebuild its state.
     */
    public void applyProductSequence() {
        String seqList = getPrdSeqList();
        String enabledList = getPrdEnabledList();
        ProductSequencer.getInstance().rebuildFromStrings(seqList, enabledList);
    }

    /**
     * getBusModeDefault returns 1, so the login-name test always runs: a name starting with "3"
     * gives class 1, and any other name gives 0.
     */
    public int getAccountClass() {
        int accountClass = 0;
        if (getBusModeDefault() != 0) {
            if (UserMgr.getInstance().getLoginName().startsWith("3"))
                accountClass = 1;
        }
        return accountClass;
    }

    /**
     * Opens the same "GT1" plus account file that loadChartSettings uses, and clears it, removing
     * that account's chart settings.
     */
    private void clearAccountPrefs(String account) {
        SharedPreferences accChartPrefs = context.getSharedPreferences("GT1" + account, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = accChartPrefs.edit();
        editor.clear();
        editor.commit();
    }

    public void resetConfig() {
        if (nameList != null) {
            for (String account : nameList)
                clearAccountPrefs(account);
            nameList = null;
        }
        // The language is read before the global prefs are cleared and is written back afterward,
        // so it survives the reset. In-memory fields such as the server lists and accType are left
        // unchanged.
        String lang = getLanguage();//save language
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        setLanguage(lang);
        saveLanguage();
    }

/**
 * Implemented by callers that want to know when the indicator lists change; notifyFormularsChanged
 * is the only shown caller.
 */
public interface OnAnalysisFormularsChangedListener {
    void onFormularsChanged(List superiorFormulars, List inferiorFormulars);
}
}
