package com.daimajia.swipe.util;

/**
 * Stand-in for the swipe library's attributes, which no registry here serves.
 */
public class Attributes {

    /** Single keeps at most one row open; Multiple lets rows stay open together. */
    public enum Mode {
        Single, Multiple
    }
}
