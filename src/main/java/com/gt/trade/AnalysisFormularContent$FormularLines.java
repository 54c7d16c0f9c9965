package com.gt.trade;

import com.gt.util.Archive;

import java.util.LinkedList;
import java.util.List;

/**线类型、样式和宽度*/
public class AnalysisFormularContent$FormularLines
{
    /**
     * Types, styles and widths hold 16 entries, so only the first 16 lines are stored.
     */
    public int lineCount;
    public int[] lineTypes;
    public int[] lineStyles;
    public int[] lineWidths;
    public List lineLabels;
    
    public AnalysisFormularContent$FormularLines()
    {
        lineCount = 0;
        lineTypes = new int[16];
        lineStyles = new int[16];
        lineWidths = new int[16];
        lineLabels = new LinkedList();
        lineLabels.clear();
    }
    public void load(Archive arc)
    {
        lineCount = arc.readInt();
        for (int i = 0; i < lineCount && i < 16; i++)
        {
            lineTypes[i] = arc.readInt();
            lineStyles[i] = arc.readInt();
            lineWidths[i] = arc.readInt();
        }
        // Labels have their own count, with no 16-entry cap, and replace the previous list.
        int size = arc.readInt();
        lineLabels.clear();
        for (int i = 0; i < size; i++)
        {
            String label = arc.readString();
            lineLabels.add(label);
        }
    }
}
