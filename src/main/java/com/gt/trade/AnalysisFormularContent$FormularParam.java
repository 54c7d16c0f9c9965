package com.gt.trade;

/**公式参数*/
public class AnalysisFormularContent$FormularParam
{
    public double paramMin;
    public double paramMax;
    public double paramStep;
    public double paramDefault;
    public int paramDecimals;
    public double paramValue;
    /**
     * Min, max, step, value and origin are loaded from archive floats.
     */
    public double paramOrigin;      //保存原始值
    public String paramName;
}
