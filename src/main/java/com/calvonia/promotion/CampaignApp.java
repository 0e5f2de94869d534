/*
 * Holds one app from a campaign document and how often it has been shown. CampaignParser fills the
 * id, package, image URL and limit, and CampaignLoadTask restores the count from preferences. The
 * app stays eligible while its count is below its limit.
 */
package com.calvonia.promotion;

public final class CampaignApp {
    final Campaign campaign;

    private String id;
    private String packageName;
    private String imageUrl;
    /**
     * Parsed from the repeat element; stays 0 when that element is absent, which makes the app
     * ineligible.
     */
    private int displayLimit;
    private int displayCount;

    public CampaignApp(Campaign campaign) {
        this.campaign = campaign;
    }

    public final String getId() {
        return id;
    }

    public final void setDisplayLimit(int displayLimit) {
        this.displayLimit = displayLimit;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final int getDisplayLimit() {
        return displayLimit;
    }

    public final int getDisplayCount() {
        return displayCount;
    }
}
