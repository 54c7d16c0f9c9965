package com.gt.trade;

/**公式说明*/
public class AnalysisFormularContent$FormularExplainInfo
{
    /**
     * One of the three help entries filled by AnalysisFormularContent.load.
     */
    public String title;
    public String description;
    public String example;
    public String note;
}
