package com.gt.trade;

import com.gt.util.Archive;

public class AnalysisIndicatorMgr$FormularKindIndex
{
    public String kindName;
    public String[] kindItems;

    public AnalysisIndicatorMgr$FormularKindIndex()
    {

    }

    public void load(Archive arc)
    {
        String name = arc.readString();
        // The name is read before the count. A negative count throws NegativeArraySizeException.
        int size = arc.readInt();
        kindName = name;
        kindItems = new String[size];
        for (int i = 0; i < size; i++)
            kindItems[i] = arc.readString();
    }
}
