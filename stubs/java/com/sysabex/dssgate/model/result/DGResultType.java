// Stand-in for the maker's sign-in SDK (DG): how a sign-in ended; only the outcomes the app reads.
package com.sysabex.dssgate.model.result;

public enum DGResultType {
    ERROR_USER_QUIT,
    SUCCESS_LOGIN
}
