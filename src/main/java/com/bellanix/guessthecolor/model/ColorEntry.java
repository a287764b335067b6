package com.bellanix.guessthecolor.model;

/**
 * A colour's shown name and its colour value.
 */
public class ColorEntry {

    private final String name;
    private final int color;

    public ColorEntry(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
