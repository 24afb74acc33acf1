// Stand-in for the maker's sign-in SDK (DG): the outcome of a sign-in, read back from the result
// intent of the stand-in sign-in screen.
package com.sysabex.dssgate.model.result;

public class DGResult {

    private final DGResultType dgResultType;
    private final String loginToken;

    public DGResult(DGResultType dgResultType, String loginToken) {
        this.dgResultType = dgResultType;
        this.loginToken = loginToken;
    }

    public DGResultType getDgResultType() {
        return dgResultType;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
