/*
 * Receives the manager when loading ends, or notice that loading failed.
 */
package com.calvonia.promotion;

public interface PromotionListener {
    public void onPromotionUnavailable();
    public void onPromotionReady(PromotionManager manager);
}
