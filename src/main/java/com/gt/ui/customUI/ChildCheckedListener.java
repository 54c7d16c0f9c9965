/*
 * ButtonGroup installs this on each of its buttons. It forwards check changes to the group's
 * userListener and, in exclusive mode, unchecks the other buttons.
 */
package com.gt.ui.customUI;

import android.widget.CompoundButton;

class ChildCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final ButtonGroup group;

    ChildCheckedListener(ButtonGroup group) {
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!group.exclusive || group.updating) {
            if (group.userListener != null)
                group.userListener.onCheckedChanged(buttonView, isChecked);
        } else {
            // updating marks the callbacks caused by the loop below; those take the first branch
            // and go straight to userListener. For example, with A checked and the user checking
            // B, userListener hears (A, false) and then (B, true). Unchecking the only checked
            // button rechecks it, so userListener hears only (A, true).
            group.updating = true;

            for (CompoundButton child : group.buttons) {
                if (child == buttonView)
                    continue;

                child.setChecked(false);
            }

            if (!isChecked)
                buttonView.setChecked(true); // ensure at least one button is checked
            else if (group.userListener != null)
                group.userListener.onCheckedChanged(buttonView, true);

            group.updating = false;
        }
    }

}
