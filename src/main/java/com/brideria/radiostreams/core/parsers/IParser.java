package com.brideria.radiostreams.core.parsers;

import java.net.URL;

/**
 * Reads a downloaded playlist body and returns the stream URL it names, or null.
 */
public interface IParser {
    URL parseStreamUrl(String data);
}
