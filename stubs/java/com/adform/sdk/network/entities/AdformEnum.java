// Stand-in for the Adform SDK's AdformEnum: only the animation types the app names.
package com.adform.sdk.network.entities;

public class AdformEnum {

    public enum AnimationType {
        FADE, SLIDE
    }
}
