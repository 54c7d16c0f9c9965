package com.gt.ui.charts.indicators.drawable;

// utility LooseValue

public class SignalDrawable$LooseValue {
    public int index = 0;
    public double value = 0.0;
}
