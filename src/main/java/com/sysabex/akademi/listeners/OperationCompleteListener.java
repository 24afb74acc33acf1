/*
 * Declares a single callback, OnComplete, which takes no arguments and signals that an operation
 * has ended.
 */
package com.sysabex.akademi.listeners;

public interface OperationCompleteListener {

    void OnComplete();
}
