/*
 * Contract for showing the main tabs, wiring a listener, selecting tabs and reading the selected
 * and current indexes.
 */
package com.dalrero.kindergarten.presenter.base;

import com.dalrero.kindergarten.ui.ControlListener;

public interface MainTabPresenter {

    MainTabPresenter showTabs();

    MainTabPresenter setCallBack(ControlListener listener);

    MainTabPresenter selectTab(int... index);

    MainTabPresenter refreshTabs();

    void release();

    int getCurrentIndex();

    int getSelectedIndex();
}
