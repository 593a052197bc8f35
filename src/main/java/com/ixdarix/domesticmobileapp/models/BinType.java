/*
 * An immutable value: every field is final and set once in the constructor, and drawable and
 * colour are plain ints passed straight through.
 */
package com.ixdarix.domesticmobileapp.models;

/**
 * A kind of bin: its picture, name, colour and the short and full labels it is shown with.
 */
public class BinType {

    public final int drawable;
    public final String name;
    public final int colour;
    public final String shortLabel;
    public final String label;

    public BinType(int drawable, String name, int colour, String shortLabel, String label) {
        this.drawable = drawable;
        this.name = name;
        this.colour = colour;
        this.shortLabel = shortLabel;
        this.label = label;
    }
}
