/*
 * Holds the full description of one technical-analysis formula, filled only by load from an
 * Archive read in a fixed order: twelve text fields, explanation entries, parameter ranges,
 * default-value rows, parameter names, parameter defaults and decimals, then line colors and line
 * styles. The explanation, parameter and line tables are allocated once with fixed sizes (3, 8 and
 * 16 slots) and are overwritten in place on each load, so one instance can be reused for several
 * formulas. Counts read from the archive are kept as read, while the loops only touch as many
 * slots as exist.
 */
package com.gt.trade;

import com.gt.util.Archive;
import com.gt.util.PoolObjectList;
import com.gt.util.PoolObject;
import java.util.LinkedList;
import java.util.List;
import android.annotation.SuppressLint;
import java.nio.BufferUnderflowException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**技术分析公式内容*/
public class AnalysisFormularContent
{
    public String formularName;
    public String formularGroup;
    public String formularCaption;
    public String formularVersion;
    public String formularAuthor;
    public String formularRemark;
    public String formularSource;
    public String formularHelp;
    public String formularTag;
    public String formularFormat;
    public String formularCode;
    public String formularNote;
    /**
     * Number of default-value rows read by the last load, which is also how many pooled rows were
     * handed out during it.
     */
    public int defaultValueCount;
    public int explainCapacity;
    public AnalysisFormularContent.FormularExplainInfo[] explainInfos;
    /**
     * Raw counts from the archive, so they can be larger than the 8 slots in params.
     */
    public int paramNameCount;
    public int paramValueCount;
    /**
     * One slot per parameter, filled across three separate passes of load: ranges first, then
     * names, then default and decimals.
     */
    public AnalysisFormularContent.FormularParam[] params;
    public PoolObjectList defaultValuePool;     //< 携带KLineDefaultValue对象
    public AnalysisFormularContent.FormularLines lines;
    public AnalysisFormularContent.FormularLineColors lineColors;
    
    public AnalysisFormularContent()
    {
        explainCapacity = 3;
        explainInfos = new AnalysisFormularContent.FormularExplainInfo[explainCapacity];
        for (int i = 0; i < explainCapacity; i++)
            explainInfos[i] = new AnalysisFormularContent.FormularExplainInfo();
        paramNameCount = 0;
        paramValueCount = 0;
        params = new AnalysisFormularContent.FormularParam[8];
        for (int i = 0; i < 8; i++)
            params[i] = new AnalysisFormularContent.FormularParam();
        // Pooled rows of KLineDefaultValue, so repeated loads reuse row objects instead of
        // allocating new ones.
        defaultValuePool = new PoolObjectList(AnalysisFormularContent.KLineDefaultValue.class, 10, 20);
        defaultValuePool.clear();
        lines = new AnalysisFormularContent.FormularLines();
        lineColors = new AnalysisFormularContent.FormularLineColors();
    }
    /**加载公式内容*/
    public void load(Archive arc)
    {
        int size;
        formularName = arc.readString();
        formularGroup = arc.readString();
        formularCaption = arc.readString();
        formularVersion = arc.readString();
        formularAuthor = arc.readString();
        formularRemark = arc.readString();
        formularSource = arc.readString();
        formularHelp = arc.readString();
        formularTag = arc.readString();
        formularFormat = arc.readString();
        formularCode = arc.readString();
        formularNote = arc.readString();
        //--说明
        size = arc.readInt();
        // Stops at the smaller of the stored count and the 3 allocated slots, so a count of 5
        // fills only slots 0 to 2.
        for (int i = 0; i < size && i < explainInfos.length; i++)
        {
            explainInfos[i].title = arc.readString();
            explainInfos[i].description = arc.readString();
            explainInfos[i].example = arc.readString();
            explainInfos[i].note = arc.readString();
        }
        //--参数
        size = arc.readInt();
        for (int i = 0; i < size && i < 8; i++)
        {
            params[i].paramMin = arc.readFloat();
            params[i].paramMax = arc.readFloat();
            params[i].paramStep = arc.readFloat();
            params[i].paramValue = arc.readFloat();
            params[i].paramOrigin = arc.readFloat();
        }
        //--默认值
        defaultValueCount = arc.readInt();
        // Each row takes the next object from the pool between beginIteration and endIteration, so
        // the pool ends holding exactly defaultValueCount active rows.
        defaultValuePool.beginIteration();
        for (int i = 0; i < defaultValueCount; i++)
        {
            int n = arc.readInt();
            // Caps the per-row count at 16, the length of values; a stored count of 20 reads 16
            // floats into slots 0 to 15.
            n = n > 16 ? 16 : n;
            AnalysisFormularContent.KLineDefaultValue dv = (AnalysisFormularContent.KLineDefaultValue) defaultValuePool.nextObject(true);
            for (int j = 0; j < n; j++)
                dv.values[j] = arc.readFloat();
        }
        defaultValuePool.endIteration();
        //--参数名
        paramNameCount = arc.readInt();
        for (int i = 0; i < paramNameCount && i < 8; i++)
            params[i].paramName = arc.readString();
        //--参数信息
        paramValueCount = arc.readInt();
        for (int i = 0; i < paramValueCount && i < 8; i++)
        {
            params[i].paramDefault = arc.readFloat();
            params[i].paramDecimals = arc.readInt();
        }
        //--线的信息
        lineColors.serialize(arc);
        lines.load(arc);
    }

/**公式默认值*/
public static class KLineDefaultValue extends PoolObject
{
    /**
     * Sixteen slots, written from floats widened to double.
     */
    public double[] values;
    
    public KLineDefaultValue()
    {
        values = new double[16];
    }
    /**
     * Both pooling hooks do nothing, so a reused row keeps whatever its earlier load left in slots
     * beyond the count read this time.
     */
    @Override
    public void activate()
    {
        
    }
    @Override
    public void deactivate()
    {
        
    }
}

/**公式参数*/
public static class FormularParam
{
    public double paramMin;
    public double paramMax;
    public double paramStep;
    public double paramDefault;
    public int paramDecimals;
    public double paramValue;
    /**
     * Read from the archive next to paramValue, giving a second copy of the value as it was
     * loaded.
     */
    public double paramOrigin;      //保存原始值
    public String paramName;
}

/**线类型、样式和宽度*/
public static class FormularLines
{
    public int lineCount;
    public int[] lineTypes;
    public int[] lineStyles;
    public int[] lineWidths;
    public List lineLabels;
    
    public FormularLines()
    {
        lineCount = 0;
        lineTypes = new int[16];
        lineStyles = new int[16];
        lineWidths = new int[16];
        lineLabels = new LinkedList();
        lineLabels.clear();
    }
    /**
     * Reads the line count, then one type, style and width per line up to 16, then a separate
     * label count whose labels are all read.
     */
    public void load(Archive arc)
    {
        lineCount = arc.readInt();
        for (int i = 0; i < lineCount && i < 16; i++)
        {
            lineTypes[i] = arc.readInt();
            lineStyles[i] = arc.readInt();
            lineWidths[i] = arc.readInt();
        }
        int size = arc.readInt();
        // Clearing first stops labels from an earlier load from piling up.
        lineLabels.clear();
        for (int i = 0; i < size; i++)
        {
            String label = arc.readString();
            lineLabels.add(label);
        }
    }
}

/**公式说明*/
public static class FormularExplainInfo
{
    public String title;
    public String description;
    public String example;
    public String note;
}

/**线颜色信息*/
public static class FormularLineColors
{
    /**
     * Maps a boxed int key to a boxed int color, written and read as int pairs.
     */
    private Map lineColorMap;
    
    @SuppressLint("UseSparseArrays")
    public FormularLineColors()
    {
        lineColorMap = new HashMap();
        lineColorMap.clear();
    }
    /**
     * Stores the size then each key and color pair, or loads by clearing the map and reading the
     * same layout back.
     */
    public void serializeColors(Archive arc, boolean storing)
    {
        try
        {
            if (storing)
            {
                //保存
                arc.writeInt(lineColorMap.size());
                for (Map.Entry entry: (Set<Map.Entry>) lineColorMap.entrySet())
                {
                    arc.writeInt((Integer) entry.getKey());
                    arc.writeInt((Integer) entry.getValue());
                }
            }
            else 
            {
                //加载
                lineColorMap.clear();
                int size = arc.readInt();
                for (int i = 0; i < size; i++)
                {
                    int key = arc.readInt();
                    int color = arc.readInt();
                    lineColorMap.put(key, color);
                }
            }
        }
        catch (BufferUnderflowException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The archive's compact flag picks the direction: compact stores, non-compact loads.
     */
    public void serialize(Archive arc)
    {
        serializeColors(arc, arc.isCompact());
    }
}
}
