/*
 * A named ArrayList of Long values that adds no behaviour of its own.
 */
package com.sysabex.akademi.models;

import java.util.ArrayList;

public class RegisteredContentList extends ArrayList<Long> {
    private static final long serialVersionUID = -4566860504012068934L;
}
