/*
 * Plain holder for the eleven values of OnRequestCrossFinish, in the same order, so the result can
 * be posted to subscribers.
 */
package com.syvefen.events;

/**
 * The result of the config request, as OnRequestCrossFinish hands it on.
 */
public class RequestStartupEvent {

    public boolean showMore;
    public boolean isShowGameTab;
    public boolean isShowECTab;
    public String moreUrl;
    public String gameUrl;
    public String ecUrl;
    /**
     * BackendTest expects 0 here when the config lacks moreurl, even if it sends freetimes.
     */
    public int freeTimes;
    public boolean isShowYoutubeTab;
    public String youtubeTabUrl;
    /**
     * Hours left of the unlock interval since the first connected time, rounded up, and 0 once it
     * is over.
     */
    public int unlockHours;
    /**
     * BackendTest expects true when the parse stops before moneyfirst is read.
     */
    public boolean moneyfirst;

    public RequestStartupEvent(boolean showMore, boolean isShowGameTab, boolean isShowECTab, String moreUrl, String gameUrl, String ecUrl,
                               int freeTimes, boolean isShowYoutubeTab, String youtubeTabUrl, int unlockHours, boolean moneyfirst) {
        this.showMore = showMore;
        this.isShowGameTab = isShowGameTab;
        this.isShowECTab = isShowECTab;
        this.moreUrl = moreUrl;
        this.gameUrl = gameUrl;
        this.ecUrl = ecUrl;
        this.freeTimes = freeTimes;
        this.isShowYoutubeTab = isShowYoutubeTab;
        this.youtubeTabUrl = youtubeTabUrl;
        this.unlockHours = unlockHours;
        this.moneyfirst = moneyfirst;
    }
}
