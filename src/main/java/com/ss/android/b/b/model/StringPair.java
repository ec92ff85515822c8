package com.ss.android.b.b.model;

/**
 * Two public mutable strings, both null until set. Equality is not overridden.
 */
public class StringPair {

    public String first;
    public String second;

}
