/*
 * Maps the integer drawable-type codes read by SignalDrawable.load to enum constants, each of
 * which SDRendererFactory pairs with one renderer class.
 */
package com.gt.ui.charts.indicators.drawable;

public enum SignalDrawableType {

    Normal(0),
    DrawLine(1),
    DrawPolyLine(2),
    DrawStickLine(3),
    DrawIcon(4),
    StringData(5),
    LineRt(6),
    DrawPartLine(7);

    private int code;

    private SignalDrawableType(int code) {
    	this.code = code;
    }

    public static SignalDrawableType fromCode(int code) {
    	SignalDrawableType result;
    	switch(code) {
    	case 0:
    		result = Normal;
    		break;
    	case 1:
    		result = DrawLine;
    		break;
    	case 2:
    		result = DrawPolyLine;
    		break;
    	case 3:
    		result = DrawStickLine;
    		break;
    	case 4:
    		result = DrawIcon;
    		break;
    	case 5:
    		result = StringData;
    		break;
    	case 6:
    		result = LineRt;
    		break;
    	case 7:
    		result = DrawPartLine;
    		break;
		// Unknown codes fall back to Normal, so such a drawable is drawn as a connected price
		// line.
		default:
			result = Normal;
    	}
    	return result;
    }
}
