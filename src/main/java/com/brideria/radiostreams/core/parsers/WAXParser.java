package com.brideria.radiostreams.core.parsers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class WAXParser {
    public WAXParser(){

    }

    public String parseStreamUrl(String encodedPath) {
        String ret = null;
        try {
            URL url = new URL(encodedPath);
            Source source=new Source(url);
            source.fullSequentialParse();
            List<Element> refTags = source.getAllElements("ref");

            for (int i=0;i<refTags.size();i++)
            {
                String uriVal = refTags.get(i).getAttributeValue("href");
                if(uriVal != null && uriVal.startsWith("mms://")) {
                    ret = refTags.get(i).getAttributeValue("href");
                    break;
                }
            }
        }
        catch (MalformedURLException e) {

        }
        catch (IOException e) {
            ret = null;
            e.printStackTrace();
        }

        return ret;
    }
}
