/*
 * Reads and holds the drawing data of one signal line: its bar range, drawable type, flags, text
 * and the price, scale, index and loose-value lists the renderers read. The archive gives fixed
 * header fields, then endIndex + 1 prices, then three count-prefixed lists. reset clears the lists
 * and flags but not the range, type, width or text, which load overwrites.
 */
package com.gt.ui.charts.indicators.drawable;

import com.gt.ui.charts.indicators.PriceRange;
import com.gt.util.Archive;
import com.gt.util.PoolObject;

import java.util.List;
import java.util.Vector;

public class SignalDrawable extends PoolObject {

    public int startIndex = 0;
    public int endIndex = 0;

    public SignalDrawableType type;
    public int lineWidth = 1;
    public boolean filled = false;
    public String text = "";

    public boolean highlighted = false;
    public boolean selected = false;

    public List prices = new Vector();
    public List scales = new Vector();
    public List indices = new Vector();

    public List looseValues = new Vector();
    private PriceRange priceRange = new PriceRange();

    public SignalDrawable() {
    	reset();
    }
    
    public boolean load(Archive archive) {

	startIndex = archive.readInt();
	endIndex = archive.readInt();
	type = SignalDrawableType.fromCode(archive.readInt());
	// The short is taken as unsigned, so a stored -1 becomes 65535.
	lineWidth = (int)archive.readShort() & 0xffff;
	filled = archive.readShort() != 0 ? true : false;
	text = archive.readString();
	highlighted = archive.readInt() != 0;
	selected = archive.readInt() != 0;
	archive.readInt();	// unused
	archive.readInt();	// unused

	// endIndex + 1 price values follow
	prices.clear();
	// Price i belongs to bar i, which renderers rely on when they call prices.get(i); a negative
	// endIndex reads no prices.
	for (int i = 0; i <= endIndex; ++i)
	    prices.add(archive.readDouble());
	// Each count read here belongs to the list that follows it.
	int c = archive.readInt();

	scales.clear();
	for (int i = 0; i < c; ++i)
	    scales.add(archive.readFloat());
	c = archive.readInt();

	indices.clear();
	for (int i = 0; i < c; ++i)
	    indices.add(archive.readInt());
	c = archive.readInt();


	looseValues.clear();
	SignalDrawable.LooseValue loose = null;
	for (int i = 0; i < c; ++i) {
	    loose = new SignalDrawable.LooseValue();
	    loose.index = archive.readInt();
	    loose.value = archive.readDouble();
	    looseValues.add(loose);
	}
	return true;
    }

    private void reset() {
	prices.clear();
	scales.clear();
	indices.clear();

	filled = false;
	highlighted = false;
	selected = false;
	looseValues.clear();
    }

    // override from PoolObject

    @Override
    public void activate() {
    	reset();
    }

    @Override
    public void deactivate() {
    	reset();
    }

// utility LooseValue

public static class LooseValue {
    /**
     * Pairs a bar index with a value; SDRendererDrawStickLine uses the value as the base of that
     * bar's box.
     */
    public int index = 0;
    public double value = 0.0;
}
}
