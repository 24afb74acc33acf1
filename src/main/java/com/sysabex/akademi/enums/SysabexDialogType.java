/*
 * Four plain constants, BILGI, HATA, UYARI and BASARI, with no fields.
 */
package com.sysabex.akademi.enums;

public enum SysabexDialogType {
    BILGI, HATA, UYARI, BASARI
}
