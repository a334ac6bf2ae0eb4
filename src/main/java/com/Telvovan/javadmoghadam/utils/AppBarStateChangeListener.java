package com.Telvovan.javadmoghadam.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns the app bar's offsets into three states and reports a state only when it changes: offset
 * 0 is EXPANDED, the whole scroll range is COLLAPSED, anything between is IDLE.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts IDLE, so an app bar first laid out fully expanded or collapsed reports that state on
     * its first offset.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 or negative as the bar scrolls up, so its absolute value is what
        // gets compared with the scroll range.
        State state;
        if (verticalOffset == 0)
            state = State.EXPANDED;
        else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange())
            state = State.COLLAPSED;
        else
            state = State.IDLE;
        // Offsets arrive on every scroll step; only a change is passed on, so subclasses never
        // hear the same state twice in a row.
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
