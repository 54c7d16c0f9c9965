/*
 * Keeps CompoundButtons in insertion order and installs one shared ChildCheckedListener on each.
 * In exclusive mode, that listener keeps exactly one button checked and forwards changes to
 * userListener. lock guards changes to the list and index lookups.
 */
package com.gt.ui.customUI;

import android.widget.CompoundButton;

import java.util.LinkedList;
import java.util.List;

public class ButtonGroup
{
    boolean                                         exclusive  = true;
    boolean                                         updating   = false;

    List<CompoundButton>                            buttons    = new LinkedList<CompoundButton>();
    CompoundButton.OnCheckedChangeListener          userListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new ChildCheckedListener(this);

    private Object                                  lock;

    public ButtonGroup () {
        buttons.clear();
        lock = new Object();
        userListener = null;
    }

    public void addButton(CompoundButton button) {
        if (button == null)
            return;

        // Null and duplicate buttons are ignored. The group's listener replaces any checked-change
        // listener already set on the button.
        synchronized (lock) {
            if (buttons.contains(button))
                return;

            buttons.add(button);
            button.setOnCheckedChangeListener(childListener);
        }
    }

    public void setButtonChecked(int index, boolean checked)
    {
        CompoundButton target = null;
        synchronized (lock) {
            if (index < 0 || index >= buttons.size())
                return;

            target = buttons.get(index);
        }

        // setChecked is called after the lock is released, so the change callback runs without
        // holding it. An out-of-range index does nothing.
        if (target != null)
            target.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        userListener = listener;
    }

    public int indexOfButton(CompoundButton button) {
        // The index follows insertion order and is -1 for a button that was never added.
        synchronized (lock) {
            return buttons.indexOf(button);
        }
    }
}
