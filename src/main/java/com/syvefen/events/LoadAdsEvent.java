/*
 * Carries no fields, so only its type tells a subscriber anything.
 */
package com.syvefen.events;

public class LoadAdsEvent {
}
