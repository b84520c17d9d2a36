/*
 * Callbacks to enable or disable a control and show one entry by index.
 */
package com.dalrero.kindergarten.ui;

public interface ControlListener {
    void setEnabled(boolean enabled);

    void show(int index);
}
