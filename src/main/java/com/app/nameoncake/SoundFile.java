package com.app.nameoncake;

public class SoundFile {

    /**
     * The audio file extensions that the song list offers: those MediaPlayer plays.
     */
    public static String[] getSupportedExtensions() {
        return new String[]{"mp3", "wav", "m4a", "aac", "ogg", "amr", "3gp"};
    }
}
