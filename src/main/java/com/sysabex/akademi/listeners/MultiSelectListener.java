package com.sysabex.akademi.listeners;

/**
 * Told by the list adapters whether at least one row is checked.
 */
public interface MultiSelectListener {

    void OnSelected(boolean isAtLeastOneChecked);
}
