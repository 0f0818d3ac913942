/*
 * Like ShowAdmobBannerEvent, but AppTest expects no fallback event when this banner fails to load.
 */
package com.syvefen.events;

import android.content.Context;
import android.widget.RelativeLayout;

public class ShowAdmobBannerNoRelayEvent extends AdContainerEvent {

    public ShowAdmobBannerNoRelayEvent(Context activity, int direct, RelativeLayout adContainer) {
        super(activity, direct, adContainer);
    }
}
