package com.gt.trade;

import com.gt.util.Archive;
import com.gt.util.PoolObjectList;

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
    public int defaultValueCount;
    public int explainCapacity;
    public AnalysisFormularContent$FormularExplainInfo[] explainInfos;
    public int paramNameCount;
    public int paramValueCount;
    public AnalysisFormularContent$FormularParam[] params;
    public PoolObjectList defaultValuePool;     //< 携带KLineDefaultValue对象
    public AnalysisFormularContent$FormularLines lines;
    public AnalysisFormularContent$FormularLineColors lineColors;
    
    public AnalysisFormularContent()
    {
        // Only the first three explanation entries from the archive are kept, because the load
        // loop stops at explainInfos.length.
        explainCapacity = 3;
        explainInfos = new AnalysisFormularContent$FormularExplainInfo[explainCapacity];
        for (int i = 0; i < explainCapacity; i++)
            explainInfos[i] = new AnalysisFormularContent$FormularExplainInfo();
        paramNameCount = 0;
        paramValueCount = 0;
        // Parameter slots are fixed at 8, and every parameter loop in load caps its index at 8.
        params = new AnalysisFormularContent$FormularParam[8];
        for (int i = 0; i < 8; i++)
            params[i] = new AnalysisFormularContent$FormularParam();
        defaultValuePool = new PoolObjectList(AnalysisFormularContent$KLineDefaultValue.class, 10, 20);
        defaultValuePool.clear();
        lines = new AnalysisFormularContent$FormularLines();
        lineColors = new AnalysisFormularContent$FormularLineColors();
    }
    /**加载公式内容*/
    public void load(Archive arc)
    {
        // Fields are read in stream order. Moving any read shifts every field read after it.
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
        // Each default-value entry takes one pooled KLineDefaultValue, handed out by
        // nextObject(true) between beginIteration and endIteration.
        defaultValuePool.beginIteration();
        for (int i = 0; i < defaultValueCount; i++)
        {
            int n = arc.readInt();
            // values holds 16 doubles, so n is capped. For example, n = 20 fills only
            // values[0..15].
            n = n > 16 ? 16 : n;
            AnalysisFormularContent$KLineDefaultValue dv = (AnalysisFormularContent$KLineDefaultValue) defaultValuePool.nextObject(true);
            for (int j = 0; j < n; j++)
                dv.values[j] = arc.readFloat();
        }
        defaultValuePool.endIteration();
        //--参数名
        paramNameCount = arc.readInt();
        // Names, and then defaults with decimals, come in separate blocks, each with its own
        // count.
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
}
