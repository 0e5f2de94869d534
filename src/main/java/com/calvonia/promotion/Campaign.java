/*
 * Parsed campaign: a name that prefixes preference keys, and its apps in document order.
 */
package com.calvonia.promotion;

import java.util.Vector;

public final class Campaign {
    String campaignName = "default";
    Vector<CampaignApp> apps = new Vector<CampaignApp>();
}
