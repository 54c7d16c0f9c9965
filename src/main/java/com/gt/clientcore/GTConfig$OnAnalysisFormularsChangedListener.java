package com.gt.clientcore;

import java.util.List;

public interface GTConfig$OnAnalysisFormularsChangedListener {
    void onFormularsChanged(List superiorFormulars, List inferiorFormulars);
}
