/*
 * Holds one track's row: id, asset file name, cover, track name and artist, each with a plain
 * getter and setter and no checks.
 */
package com.Telvovan.javadmoghadam.utils;

import java.io.Serializable;

/**
 * One row of table music. Serializable so it travels in intent extras; Gson stores it in
 * SharedPref.
 */
public class Music implements Serializable {
    private int id;
    private String file;
    private String cover;
    /**
     * Holds the track's display name, such as "Track 22", which the lists and the player screen
     * show.
     */
    private String music;
    private String artist;

    public int getId() {
        // Matches the row's id in the database; the list's second row carries id 2.
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
