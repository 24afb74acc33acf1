package com.sysabex.akademi.enums;

/**
 * What a tapped banner opens; each constant is documented below.
 */
public enum BannerContentType {
    /**
     * Herhangi bir web sitesine yönlendirir
     */
    WEB,
    /**
     * Canlı yayına yönlendirir
     */
    LIVESTREAM,
    /**
     * İçeriğe yönlendirir
     */
    EDUCATION,
    /**
     * Bir eğitimin bir programın içeriği varsa tıkladığında program detayına yönlendirir
     */
    PROGRAM
}
