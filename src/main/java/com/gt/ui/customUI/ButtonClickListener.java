/*
 * Handles clicks from the four buttons of an AdjustableNumericEdit. Fast buttons step the
 * NumberInput by its multiple steps and fine buttons by single steps; afterwards the edit's
 * btnClickListener, if set, receives the button's key.
 */
package com.gt.ui.customUI;

import android.view.View;

class ButtonClickListener implements View.OnClickListener{
    final AdjustableNumericEdit edit;

    ButtonClickListener(AdjustableNumericEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onClick(View view) {
        // index of the pressed button reported to the listener, -1 if unknown
        int idx = -1;
        
        if (view == edit.fastIncButton) {
            idx = 1;
            edit.numericInput.incrementBySteps();
        } else if (view == edit.fastDecButton) {
            idx = 0;
            edit.numericInput.decrementBySteps();
        } else if (view == edit.fineIncButton) {
            idx = 3;
            edit.numericInput.increment();
        } else if (view == edit.fineDecButton) {
            idx = 2;
            edit.numericInput.decrement();
        }

        // The listener is called even with -1, when the view is none of the four buttons.
        if (edit.btnClickListener != null)
            edit.btnClickListener.onButtonClick(idx);
    }
}
