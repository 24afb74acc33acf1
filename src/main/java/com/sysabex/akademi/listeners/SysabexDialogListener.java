/*
 * Declares two callbacks, one for each answer to a dialog: OnPositive and OnNegative.
 */
package com.sysabex.akademi.listeners;

public interface SysabexDialogListener {

    void OnPositive();

    void OnNegative();
}
