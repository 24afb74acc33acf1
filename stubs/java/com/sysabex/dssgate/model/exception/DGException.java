// Stand-in for the maker's sign-in SDK (DG): the error startForLogin reports when no sign-in
// screen can be started.
package com.sysabex.dssgate.model.exception;

public class DGException extends Exception {

    private static final long serialVersionUID = 1L;

    public DGException(String message, Throwable cause) {
        super(message, cause);
    }
}
