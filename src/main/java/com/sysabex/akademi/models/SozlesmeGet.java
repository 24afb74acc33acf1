/*
 * Holds four boolean flags, P3, P15, L200 and L201, which the constructor sets to true, true,
 * false and false. The fields are public, so besides the accessors any class can read or overwrite
 * them directly.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

public class SozlesmeGet implements Serializable {
    public SozlesmeGet() {
        P3 = true;
        P15 = true;
        L200 = false;
        L201 = false;
    }

    public boolean isP3() {
        return P3;
    }

    public void setP3(boolean p3) {
        P3 = p3;
    }

    public boolean isP15() {
        return P15;
    }

    public void setP15(boolean p15) {
        P15 = p15;
    }

    public void setL200(boolean l200) {
        L200 = l200;
    }

    public boolean isL201() {
        return L201;
    }

    public void setL201(boolean l201) {
        L201 = l201;
    }

    public boolean P3;
    public boolean P15;
    public boolean L200;
    public boolean L201;

}
