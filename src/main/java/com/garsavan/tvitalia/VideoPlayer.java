/*
 * Common contract that menu drives without knowing which playback engine is active, covering
 * channel setup, playback control, navigation and full screen.
 */
package com.garsavan.tvitalia;

public interface VideoPlayer {

    void play();

    void pause();

    void resume();

    void prev();

    void next();

    void setStringsArray(String[] names, String[] urls);

    void playPause();

    void setImagePlayPause();

    void destroy();

    void setCurrentKanal(int number);

    void fullScreen();

}
