/*
 * A fragment whose onCreateView returns the view built by PushMsgTabFragment unchanged, adding no
 * behavior of its own.
 */
package com.gt.ui.customUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.ui.PushMsgTabFragment;

public class CustomDialogFragment extends PushMsgTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View panelView = super.onCreateView(inflater, viewGroup, bundle);

        return panelView;
    }
}
