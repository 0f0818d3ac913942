/*
 * AppTest sees it posted, with the same container, when a relaying banner fails to load.
 */
package com.syvefen.events;

import android.content.Context;
import android.widget.RelativeLayout;

public class ShowFbBannerNoRelayEvent extends AdContainerEvent {

    public ShowFbBannerNoRelayEvent(Context activity, int direct, RelativeLayout adContainer) {
        super(activity, direct, adContainer);
    }
}
