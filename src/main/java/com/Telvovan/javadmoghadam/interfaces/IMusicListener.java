package com.Telvovan.javadmoghadam.interfaces;

import com.Telvovan.javadmoghadam.utils.Music;

/**
 * Told which track a list row stands for when the row is tapped.
 */
public interface IMusicListener {
    /**
     * The receiver gets the tapped row's Music, not its adapter position.
     */
    void onClickItem(Music music);
}
