/*
 * Returns as a URL the text after the first = on the first line that starts with File, or null
 * when there is no such line or its URL is malformed.
 */
package com.brideria.radiostreams.core.parsers;

import java.net.MalformedURLException;
import java.net.URL;

public class PLSParser implements IParser {
    public URL parseStreamUrl(String data){
        URL ret = null;
        for(String line : data.split("\n")) {
            if(line.trim().startsWith("File")) {
                String url = "";
                String[] splitLine = line.split("=");
                for(int i=1;i<splitLine.length;i++) {
                    if(url.length() != 0)
                        url += "=";
                    url += splitLine[i];
                }
                try {
                    ret = new URL(url);
                } catch (MalformedURLException e) {
                }
                // Only the first File line is tried, so a malformed first entry gives null even
                // when later entries are valid.
                break;
            }
        }
        return ret;
    }
}
