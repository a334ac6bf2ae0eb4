/*
 * Persists app settings and the current track list in one private preferences file named
 * "sharedMusic". Primitives are stored directly, and Music objects are stored as Gson JSON strings
 * under the keys defined in Utils. One editor is created in the constructor and reused by every
 * setter. Each setter calls apply, so a write is visible to readers at once and reaches disk
 * asynchronously.
 */
package com.Telvovan.javadmoghadam.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharedPref {


    private String shared_name = "sharedMusic";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SharedPref(Context context) {
        pref = context.getSharedPreferences(shared_name, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void set_int_value(String key_value, int value) {
        editor.putInt(key_value, value);
        editor.apply();
    }


    /**
     * A missing key reads as 0, the same value getInt falls back to, so callers cannot tell an
     * unset key from a stored zero; get_boolean_value does the same with false.
     */
    public int get_int_value(String key_value) {
        if (pref.contains(key_value)) {
            return pref.getInt(key_value, 0);
        } else {
            return 0;
        }

    }

    public void set_boolean_value(String key_value, boolean value) {
        editor.putBoolean(key_value, value);
        editor.apply();
    }


    public boolean get_boolean_value(String key_value) {
        if (pref.contains(key_value)) {
            return pref.getBoolean(key_value, false);
        } else {
            return false;
        }
    }

    public void stroeMusic(Music music) {
        String jsonMusic = new Gson().toJson(music);
        editor.putString(Utils.key_music, jsonMusic);
        editor.apply();
    }

    public Music loadMusic() {
        Gson gson = new Gson();
        String json = pref.getString(Utils.key_music, null);
        Type type = new TypeToken<Music>() { }.getType();
        return gson.fromJson(json, type);
    }


    public void storeMusics(ArrayList<Music> musics) {
        String jsonMusics = new Gson().toJson(musics);
        editor.putString(Utils.key_musics_arraylist, jsonMusics);
        editor.apply();
    }

    public ArrayList<Music> loadMusics() {
        Gson gson = new Gson();
        String json = pref.getString(Utils.key_musics_arraylist, null);
        // The TypeToken subclass keeps the ArrayList<Music> element type that erasure would drop,
        // so Gson builds Music objects rather than generic maps. When no list is stored, fromJson
        // receives null and returns null.
        Type type = new TypeToken<ArrayList<Music>>() { }.getType();
        return gson.fromJson(json, type);
    }


    public int loadSongIndex() {
        // -1 means that no index has been stored under key_music_index.
        return pref.getInt(Utils.key_music_index, -1);
    }

    public Music getSongByIndex(int index) {
        // The whole stored list is deserialized on each call before indexing, so index must lie
        // within that list.
        return loadMusics().get(index);
    }

}
