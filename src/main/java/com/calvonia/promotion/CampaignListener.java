/*
 * Receives a loaded campaign or a failure, called from the loader's worker thread.
 */
package com.calvonia.promotion;

public interface CampaignListener {
    public void onCampaignLoaded(Campaign campaign);
    public void onCampaignFailed();
}
