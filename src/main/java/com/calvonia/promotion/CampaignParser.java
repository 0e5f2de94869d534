/*
 * Turns campaign XML into a Campaign with a pull parser. Each app start tag opens a new
 * CampaignApp. Each id, repeat, image or package end tag stores the most recent text into it, and
 * the app end tag appends it to the campaign; other tags are ignored. Any exception, from bad XML
 * to a non-numeric repeat, makes parse return null.
 */
package com.calvonia.promotion;

import android.util.Log;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** Parse the document describing a campaign into objects */
public class CampaignParser {
    String xml;

    public CampaignParser(String xml) {
        this.xml = xml;
    }

    public final Campaign parse() {
        Campaign campaign = null;
        try {
            campaign = new Campaign();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
            int eventType = parser.getEventType();
            CampaignApp app = null;
            String text = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = null;
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (tag.equals("app")) {
                        app = new CampaignApp(campaign);
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Keeps only the latest text event, so for <id>a1</id> the id end tag sees
                    // "a1". Whitespace between tags also lands here, but it is overwritten before
                    // the next field ends.
                    text = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if (tag.equals("app")) {
                        // assert runs only when assertions are enabled. Otherwise a field or app
                        // end tag with no open app throws NullPointerException, which the catch
                        // turns into a null result.
                        assert(app != null);
                        campaign.apps.add(app);
                        Log.d("CampaignParser", app.getId() + " - " + app.getDisplayLimit() + " - " + app.getImageUrl() + " - " + app.getPackageName());
                        app = null;
                    } else if (tag.equals("id")) {
                        assert(app != null && text != null);
                        app.setId(text);
                        text = null;
                    } else if (tag.equals("repeat")) {
                        assert(app != null && text != null);
                        // A repeat of "3" gives a display limit of 3; a non-numeric value throws
                        // and fails the whole parse.
                        app.setDisplayLimit(Integer.parseInt(text));
                        text = null;
                    } else if (tag.equals("image")) {
                        assert(app != null && text != null);
                        app.setImageUrl(text);
                        text = null;
                    } else if (tag.equals("package")) {
                        assert(app != null && text != null);
                        app.setPackageName(text);
                        text = null;
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            campaign = null;
        }
        return campaign;
    }
}
