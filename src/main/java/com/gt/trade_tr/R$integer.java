package com.gt.trade_tr;

/**
 * This holds only the integer resource id. The duration value itself is read through
 * Resources.getInteger.
 */
public final class R$integer {
    public static final int anim_duration = 0x7f0c0000;
}
