/*
 * Takes the trimmed text as the stream URL, and gives null when it is not a well-formed URL.
 */
package com.brideria.radiostreams.core.parsers;

import java.net.MalformedURLException;
import java.net.URL;

public class ASHXParser implements IParser {
    public URL parseStreamUrl(String url){
        URL ret = null;
        try {
            ret = new URL(url.trim());
        } catch (MalformedURLException e) {
        }
        return ret;
    }
}
