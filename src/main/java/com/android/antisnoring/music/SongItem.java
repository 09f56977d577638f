/*
 * Holds a song's file name for display and its absolute path for playback, both fixed at
 * construction.
 */
package com.android.antisnoring.music;

public class SongItem {
    String name;
    String path;
    public SongItem(String name,String path){
        this.name=name;
        this.path=path;
    }

    public String getPath(){
        return path;
    }
    public String getName(){
        return name;
    }
}
