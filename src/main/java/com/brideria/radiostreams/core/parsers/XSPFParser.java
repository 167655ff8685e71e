package com.brideria.radiostreams.core.parsers;

import java.net.MalformedURLException;
import java.net.URL;

import net.htmlparser.jericho.CharacterReference;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class XSPFParser implements IParser {
    /**
     * Returns the URL in the first track's location element, or null when there is none or it is
     * malformed.
     */
    public URL parseStreamUrl(String data){
        URL ret = null;
        Element track = new Source(data).getFirstElement("track");
        Element location = track == null ? null : track.getFirstElement("location");
        if (location != null) {
            try {
                ret = new URL(CharacterReference.decode(location.getContent()).trim());
            } catch (MalformedURLException e) {
            }
        }
        return ret;
    }
}
