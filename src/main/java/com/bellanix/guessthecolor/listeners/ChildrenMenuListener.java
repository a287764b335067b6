package com.bellanix.guessthecolor.listeners;

/**
 * Implemented by the host activity: receives the id of the menu view that was clicked.
 */
public interface ChildrenMenuListener {
    void onButtonClicked(int viewId);
}
