/*
 * Asks for the interstitial; with isRelay, having no loaded ad posts ShowCrossEvent.
 */
package com.syvefen.events;

public class ShowAdmobBigEvent {

    public boolean isRelay;

    public ShowAdmobBigEvent(boolean isRelay) {
        this.isRelay = isRelay;
    }
}
