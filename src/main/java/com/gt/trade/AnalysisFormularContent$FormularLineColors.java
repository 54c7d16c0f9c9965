package com.gt.trade;

import android.annotation.SuppressLint;

import com.gt.util.Archive;

import java.nio.BufferUnderflowException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**线颜色信息*/
public class AnalysisFormularContent$FormularLineColors
{
    /**
     * Maps an Integer line key to an Integer colour. The store branch casts both.
     */
    private Map lineColorMap;
    
    @SuppressLint("UseSparseArrays")
    public AnalysisFormularContent$FormularLineColors()
    {
        lineColorMap = new HashMap();
        lineColorMap.clear();
    }
    /**
     * storing writes the count followed by key/colour pairs. Loading clears the map first, then
     * reads the same layout.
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
            // A truncated stream leaves only the pairs read so far, and load then continues.
            e.printStackTrace();
        }
    }
    /**
     * A compact archive is written to; a non-compact archive is read from.
     */
    public void serialize(Archive arc)
    {
        serializeColors(arc, arc.isCompact());
    }
}
