package com.gt.trade;

import com.gt.util.PoolObject;

/**公式默认值*/
public class AnalysisFormularContent$KLineDefaultValue extends PoolObject
{
    /**
     * Fixed at 16 slots, and load caps each entry's count at 16.
     */
    public double[] values;
    
    public AnalysisFormularContent$KLineDefaultValue()
    {
        values = new double[16];
    }
    /**
     * The pool hooks do nothing, so slots past an entry's count keep values from earlier use.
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
