/*
 * Carries no fields; AppTest sees it posted when no interstitial can show.
 */
package com.syvefen.events;

public class ShowCrossEvent {
}
