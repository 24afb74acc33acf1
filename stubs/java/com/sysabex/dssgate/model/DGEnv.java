// Stand-in for the maker's sign-in SDK (DG): its environments; only the one the app names.
package com.sysabex.dssgate.model;

public enum DGEnv {
    PROD
}
