/*
 * Reads a compiled XML resource with a pull parser and collects one UFColorConfig for each <info>
 * start tag, copying its name, tag and data attributes. Other elements are ignored, and a missing
 * attribute comes back null. An IO or parse error is printed and ends the loop, and whatever was
 * collected before it is returned.
 */
package com.uf.basiclibrary.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.uf.basiclibrary.popups.UFColorConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Title: xml文件解析
 */

public class UFParseXMLUtil {

    public static List<UFColorConfig> xmlToList(Context context, int xmlId){
        List<UFColorConfig> result = new ArrayList<>();
        XmlResourceParser xmlp = context.getResources().getXml(xmlId);
        try {
            while (xmlp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                // The event type is checked first; the && short-circuit means getName is read only
                // on START_TAG events, where a name exists.
                if ((xmlp.getEventType() == XmlResourceParser.START_TAG) && xmlp.getName().equals("info")) {
                    UFColorConfig info = new UFColorConfig();
                    String name =xmlp.getAttributeValue(null, "name");
                    String tag =xmlp.getAttributeValue(null, "tag");
                    String data =xmlp.getAttributeValue(null, "data");
                    info.setName(name);
                    info.setTag(tag);
                    info.setData(data);
                    result.add(info);
                }
                // Advancing on every event, matched or not, is what moves the loop toward
                // END_DOCUMENT; without it the loop would never end.
                xmlp.next();// 将光标下移
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return result;
    }
    
}
