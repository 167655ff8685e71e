package com.brideria.radiostreams.core.radio;

/**
 * Count of audio bytes since the last reset; Radio.bufferingNeeded measures its buffer from it.
 */
public class AudioPacket {

    private static long totalBytes = 0;

    public static long getTotalBytes() {
        return totalBytes;
    }

    public static void resetTotalBytes() {
        totalBytes = 0;
    }
}
