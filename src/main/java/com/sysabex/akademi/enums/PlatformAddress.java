package com.sysabex.akademi.enums;

/**
 * Target backend environment; each constant is documented below.
 */
public enum PlatformAddress {
    /**
     * Test Platformu
     */
    TEST,
    /**
     * Stable Platformu
     */
    STABLE,
    /**
     * Preprod Platformu
     */
    PREPROD,
    /**
     * Prod Platformu
     */
    PROD
}
