package com.brideria.radiostreams.core.parsers;

import java.net.MalformedURLException;
import java.net.URL;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class ASXParser implements IParser {
    /**
     * Returns the URL of the first ref element with an href (tag and attribute names in any case),
     * or null when there is none or it is malformed.
     */
    public URL parseStreamUrl(String data){
        URL ret = null;
        for (Element ref : new Source(data).getAllElements("ref")) {
            String href = ref.getAttributeValue("href");
            if (href != null) {
                try {
                    ret = new URL(href.trim());
                } catch (MalformedURLException e) {
                }
                break;
            }
        }
        return ret;
    }
}
