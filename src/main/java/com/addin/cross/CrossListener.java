package com.addin.cross;

/**
 * Told the result of the config request.
 */
public interface CrossListener {

    void OnRequestCrossFinish(boolean showMore, boolean isShowGameTab, boolean isShowECTab, String moreUrl, String gameUrl, String ecUrl,
                              int freeTimes, boolean isShowYoutubeTab, String youtubeTabUrl, int unlockHours, boolean moneyfirst);
}
