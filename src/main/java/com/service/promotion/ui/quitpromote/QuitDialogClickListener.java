/*
 * Callbacks that GameQuitDialog invokes after dismissing itself; its install button calls none of
 * them.
 */
package com.service.promotion.ui.quitpromote;

/**
 * What the buttons of GameQuitDialog do.
 */
public interface QuitDialogClickListener {

    void onLeftBtnClick();

    void onMiddleReserveClick();

    void onRightBtnClick();

    void onCenterAdsReserveClick();
}
