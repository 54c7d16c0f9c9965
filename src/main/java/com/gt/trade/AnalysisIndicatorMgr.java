/*
 * Keeps one shared manager that asks native code for technical-indicator results and formula data,
 * and caches the parsed AnalysisIndicator objects by formula name. The configured superior and
 * inferior formula name lists from GTConfig drive three passes: calc fills or refreshes the cached
 * indicators from native buffers, measure widens a chart's y range to fit their lines over the
 * visible span, and recycle returns indicators no longer named in either list to their pool.
 * Formula descriptions and the kind lists are parsed from native byte buffers through Archive.
 * configure must run first, since it calls the native init before the formula lists and default
 * line colors are loaded.
 */
package com.gt.trade;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.util.Archive;
import com.gt.util.NativeObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 技术指标管理
 */
public class AnalysisIndicatorMgr extends NativeObject
{
    /**
     * Created eagerly, and handed out by instance().
     */
    private static AnalysisIndicatorMgr instance = new AnalysisIndicatorMgr();
    /**
     * One archive reused for every indicator buffer in calcIndicator, so calls into it must not
     * overlap.
     */
    private Archive archive;
    /**
     * Formula name to cached AnalysisIndicator; calc adds to it and recycle trims it.
     */
    private Map indicatorMap;
    /**
     * Shared buffer reused by the single-argument getFormularContent, so each call overwrites the
     * previous result.
     */
    private AnalysisFormularContent formularContent;
    private List superiorFormularList;
    private List inferiorFormularList;
    
    public AnalysisIndicatorMgr()
    {
        archive = new Archive();
        indicatorMap = new HashMap(20);
        indicatorMap.clear();
        formularContent = new AnalysisFormularContent();
        superiorFormularList = new LinkedList();
        superiorFormularList.clear();
        inferiorFormularList = new LinkedList();
        inferiorFormularList.clear();
    }
    
    /**
     * Moves each named indicator into a side map, returns every remaining one to its pool, then
     * puts the kept ones back; with cached A, B and C and names [A, C], only B is returned to the
     * pool.
     */
    private void recycleUnusedIndicators(List indicators)
    {
        Map map2 = new HashMap();
        map2.clear();
        for (String name : (List<String>) indicators)
        {
            AnalysisIndicator ind = (AnalysisIndicator) indicatorMap.get(name);
            if (ind != null)
            {
                map2.put(name, ind);
                // Removing here means a repeated name finds nothing the second time, so duplicates
                // in the list do no harm.
                indicatorMap.remove(name);
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) indicatorMap.entrySet())
        {
            AnalysisIndicator ind = (AnalysisIndicator) entry.getValue();
            ind.returnToPool();
        }
        indicatorMap.clear();
        indicatorMap.putAll(map2);
    }
    /**
     * Joins both configured lists, skipping any that is null, so an indicator survives if either
     * list names it.
     */
    public void recycleUnusedIndicators()
    {
        List superiorFormulars = GTConfig.getInstance().getSuperiorFormulars();
        List inferiorFormulars = GTConfig.getInstance().getInferiorFormulars();
        List usedFormulars = new LinkedList();
        usedFormulars.clear();
        if (null != superiorFormulars)
            usedFormulars.addAll(superiorFormulars);
        if (null != inferiorFormulars)
            usedFormulars.addAll(inferiorFormulars);
        recycleUnusedIndicators(usedFormulars);
    }
    /**
     * Returns null for a null manager or a null or empty name; otherwise it reuses or acquires the
     * cached indicator and refills it from the native result buffer.
     */
    private AnalysisIndicator calcIndicator(QuoteMgr quoteMgr, String formularName)
    {
        AnalysisIndicator retval = null;
        if (null != quoteMgr && formularName != null && !formularName.isEmpty())
        {
            // The native call runs before the cache lookup, so it happens even when the indicator
            // already exists.
            byte[] indicatorBuf = calcAnalysisIndicator(quoteMgr, formularName);
            retval = (AnalysisIndicator) indicatorMap.get(formularName);
            if (retval == null)
            {
                retval = AnalysisIndicator.acquire();
                indicatorMap.put(formularName, retval);
            }
            if (retval != null)
            {
                // With no native buffer the indicator is still kept, but reset and holding only
                // its label.
                if (null == indicatorBuf)
                {
                    retval.reset();
                    retval.label = formularName;
                }
                else 
                {
                    archive.replaceBuffer(indicatorBuf);
                    retval.reset();
                    retval.load(archive);
                    retval.label = formularName;
                }
            }
        }
        return retval;
    }
    private void calcIndicators(QuoteMgr quoteMgr, List formularNames)
    {
        // The running line index carries from one indicator to the next, so their colors continue
        // a single sequence; it restarts at 0 on each call, so superior and inferior sets each
        // begin from the first color.
        int lineIndex = 0;
        for (String formularName: (List<String>) formularNames)
        {
            AnalysisIndicator indicator = calcIndicator(quoteMgr, formularName);
            if (null != indicator)
                lineIndex = indicator.assignColors(lineIndex);
        }
    }
    public void calcSuperiorIndicators(QuoteMgr quoteMgr)
    {
        GTConfig config = GTConfig.getInstance();
        List formulas = config.getSuperiorFormulars();
        calcIndicators(quoteMgr, formulas);
    }
    public void calcInferiorIndicators(QuoteMgr quoteMgr)
    {
        GTConfig config = GTConfig.getInstance();
        List formulas = config.getInferiorFormulars();
        calcIndicators(quoteMgr, formulas);
    }
    /**
     * Starts from the chart's current yMin and yMax and only widens them to include each cached
     * line's prices inside the visible span.
     */
    private void measureIndicators(QuotesDispInfo dispInfo, List formulars)
    {
        double maxVal = dispInfo.yMax;
        double minVal = dispInfo.yMin;
        int startIndex = dispInfo.capture.startIndex;
        // For example, startIndex 100 and count 50 give 149. With lastIndex 120 this is
        // clamped to 120.
        int endIndex = startIndex + dispInfo.capture.count - 1;
        if (endIndex > dispInfo.capture.lastIndex)
            endIndex = dispInfo.capture.lastIndex;
        for (String formularName: (List<String>) formulars)
        {
            AnalysisIndicator ind = (AnalysisIndicator) indicatorMap.get(formularName);
            if (ind != null)
            {
                for (SignalLine line: (List<SignalLine>) ind.lines)
                {
                    int lineStart = line.drawable.startIndex;
                    int lineEnd = line.drawable.endIndex;
                    // Clamps the window start into the line's range: with a line covering 20 to 80
                    // and a window from 100, start becomes 80 and only that one point is read.
                    int start = startIndex;
                    if (start > lineEnd)
                        start = lineEnd;
                    else 
                        if (start < lineStart)
                            start = lineStart;
                    int end = endIndex;
                    if (end > lineEnd)
                        end = lineEnd;
                    int x = start;
                    int n = line.drawable.prices.size();
                    // Also stops at the size of prices, so a line whose endIndex runs past its
                    // data never reads beyond it.
                    while (x <= end && x < n)
                    {
                        double v = (Double) line.drawable.prices.get(x);
                        if (v > maxVal)
                            maxVal = v;
                        if (v < minVal)
                            minVal = v;
                        x++;
                    }
                }
            }
        }
        dispInfo.yMax = maxVal;
        dispInfo.yMin = minVal;
    }
    public void measureSuperiorIndicators(QuotesDispInfo dispInfo)
    {
        GTConfig config = GTConfig.getInstance();
        List formulas = config.getSuperiorFormulars();
        measureIndicators(dispInfo, formulas);
    }
    public void measureInferiorIndicators(QuotesDispInfo dispInfo)
    {
        GTConfig config = GTConfig.getInstance();
        List formulas = config.getInferiorFormulars();
        measureIndicators(dispInfo, formulas);
    }
    public native void init();
    public native void uninit();
    public native boolean unitTest();
    private native byte[] getAnalysisFormular(String formularName);
    private native byte[] calcAnalysisIndicator(QuoteMgr quoteMgr, String formularName);
    private native byte[] getAnalysisFormularList();
    public native boolean setFormularParameter(String paramName, int index, int dataType, double rawValue);
    public native void submitFormularParameterChanges(String formularName);
    private native void assignLineColor(String label, int primitiveIndex, int color);
    public native void setDefaultLineColors(int[] intArray);
    /**
     * Fills contentBuf from the native formula buffer read in non-compact mode, which makes
     * lineColors load rather than store; returns null when native code gives no bytes.
     */
    public AnalysisFormularContent getFormularContent(AnalysisFormularContent contentBuf, String formularName)
    {
        byte[] buf = getAnalysisFormular(formularName);
        if (null != buf && buf.length > 0)
        {
            Archive arc = new Archive();
            arc.replaceBuffer(buf);
            arc.setCompact(false);
            contentBuf.load(arc);
        }
        else
            contentBuf = null;
        return contentBuf;
    }
    public AnalysisFormularContent getFormularContent(String formularName)
    {
        // 获取公式内容
        return getFormularContent(formularContent, formularName);
    }
    public Map getIndicatorMap()
    {
        return indicatorMap;
    }
    public AnalysisIndicator getIndicator(String label)
    {
        return (AnalysisIndicator) indicatorMap.get(label);
    }
    /**
     * Asks native code for the lists when forced or when either list is empty; both are cleared
     * before parsing, so a bad buffer leaves them empty and the next call tries again.
     */
    public boolean getFormularLists(boolean reload)
    {
        boolean ret = true;
        if (true == reload || true == superiorFormularList.isEmpty() || true == inferiorFormularList.isEmpty())
        {
            // 获取公式列表
            ret = false;
            byte[] buf = getAnalysisFormularList();
            Archive arc = new Archive();
            arc.replaceBuffer(buf);
            // 公式列表 叠加公式
            superiorFormularList.clear();
            inferiorFormularList.clear();
            // The buffer must start with this fixed integer before the superior list is read.
            if (arc.readInt() == 1296124238)
            {
                int superlstSize = arc.readInt();
                for (int i = 0; i < superlstSize; i++)
                {
                    AnalysisIndicatorMgr.FormularKindIndex ind = new AnalysisIndicatorMgr.FormularKindIndex();
                    ind.load(arc);
                    superiorFormularList.add(ind);
                }
                // A second fixed integer must follow the superior list; if it differs, the
                // superior list stays filled, the inferior list stays empty and the method returns
                // false.
                if (arc.readInt() == 1095647564)
                {
                    int infrlstSize = arc.readInt();
                    for (int i = 0; i < infrlstSize; i++)
                    {
                        AnalysisIndicatorMgr.FormularKindIndex ind = new AnalysisIndicatorMgr.FormularKindIndex();
                        ind.load(arc);
                        inferiorFormularList.add(ind);
                    }
                    ret = true;
                }
            }
        }
        return ret;
    }
    public boolean getFormularLists()
    {
        return getFormularLists(false);
    }
    public List getSuperiorFormularList()
    {
        return superiorFormularList;
    }
    public List getInferiorFormularList()
    {
        return inferiorFormularList;
    }
    /**
     * Order matters: native init before the formula lists are fetched, then the default colors are
     * sent.
     */
    public void configure()
    {
        init();
        getFormularLists();
        setDefaultLineColors(AnalysisIndicator.getLineColors());
    }
    /**
     * Updates the cached line's color and calls the native assignLineColor, except when the cached
     * line already had that color; with no cached indicator or an index past its lines, the native
     * call still happens.
     */
    public void setLineColor(String label, int index, int newColor)
    {
        boolean changed = false;
        AnalysisIndicator ind = (AnalysisIndicator) indicatorMap.get(label);
        if (null != ind)
        {
            if (index < ind.lines.size())
            {
                SignalLine line = (SignalLine) ind.lines.get(index);
                if (line.color == newColor)
                    changed = true;
                line.color = newColor;
            }
        }
        if (!changed)
        {
            assignLineColor(label, index, newColor);
        }
    }
    public static AnalysisIndicatorMgr instance()
    {
        return instance;
    }

public static class FormularKindIndex
{
    public String kindName;
    public String[] kindItems;

    public FormularKindIndex()
    {

    }

    /**
     * Layout is the kind name, an item count, then that many strings.
     */
    public void load(Archive arc)
    {
        String name = arc.readString();
        int size = arc.readInt();
        kindName = name;
        kindItems = new String[size];
        for (int i = 0; i < size; i++)
            kindItems[i] = arc.readString();
    }
}
}
