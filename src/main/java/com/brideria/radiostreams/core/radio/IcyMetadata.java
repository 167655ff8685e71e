package com.brideria.radiostreams.core.radio;

import java.util.HashMap;

/**
 * This class holds ICY metadata.
 */
public class IcyMetadata {

    /**
     * Using hashmap to store ICY metadata information.
     *
     * As stated by ICY protocol, all metadata is text based, so it is a safe
     * idea to handle them all as such.
     */
    public HashMap<String, String> radioMetaMap;


    // Converts KSC5601-encoded bytes to UTF-8 bytes; returns null on failure.
    public static byte[] ksc5601ToUtf8(byte[] byteStr)
    {
        byte[] utf8Bytes = null;
        try
        {
            // Decoding as KSC5601 and re-encoding to UTF-8 converts the text; any exception,
            // including an unsupported charset, leaves the result null.
            String value= new String(byteStr, "KSC5601");
            utf8Bytes = value.getBytes("UTF-8");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return utf8Bytes;
    }
}
