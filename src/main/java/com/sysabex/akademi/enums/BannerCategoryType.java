/*
 * Two plain constants, HOMEPAGE and SEARCH, with no fields.
 */
package com.sysabex.akademi.enums;

public enum BannerCategoryType {
    HOMEPAGE, SEARCH
}
