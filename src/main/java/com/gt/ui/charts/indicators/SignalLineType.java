/*
 * Maps the integer line-type codes read by SignalLine.load to enum constants.
 */
package com.gt.ui.charts.indicators;

public enum SignalLineType {
    SUBCOMPONENT(0),
    VOLSTICK(1),
    STICK_VOL_FS(2),
    CIRCLE(3),
    LINESTICK(4),
    CROSSDOT(5),
    STICK(6),
    STICK_LINGXIAN_FS(7);

    /**
     * Stored by the constructor; fromCode maps codes through its switch rather than this field.
     */
    private int code;

    private SignalLineType(int code) {
    	this.code = code;
    }
    
    public static SignalLineType fromCode(int code) {
    	SignalLineType result;
    	switch(code) {
    	case 0:
			result = SUBCOMPONENT;
			break;
        case 1:
			result = VOLSTICK;
			break;
        case 2:
			result = STICK_VOL_FS;
			break;
        case 3:
			result = CIRCLE;
			break;
        case 4:
			result = LINESTICK;
			break;
        case 5:
			result = CROSSDOT;
			break;
        case 6:
			result = STICK;
			break;
        case 7:
			result = STICK_LINGXIAN_FS;
			break;
    	// Any unknown code falls back to SUBCOMPONENT instead of failing, so an unexpected archive
    	// value still yields a line.
    	default:
			result = SUBCOMPONENT;
			break;
    	}
    	return result;
    }
}
