package com.gt.ui.charts.indicators.drawable.renderer;

import com.gt.ui.charts.indicators.drawable.SignalDrawableType;

// interface to allow the creation of renderer implementations

public interface BaseSignalDrawableRenderer$SignalDrawableRendererFactory {
    public BaseSignalDrawableRenderer create(SignalDrawableType type);
}
