package com.bellanix.guessthecolor.listeners;

/**
 * Implemented by the host activity: moves the colour screen to the next or previous colour.
 */
public interface EducationListener {
    void onNextClicked();

    void onPreviousClicked();
}
