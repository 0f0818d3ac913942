/*
 * Asks for a large banner in the container; when it fails to load, AppTest expects
 * ShowFbBannerNoRelayEvent to be posted.
 */
package com.syvefen.events;

import android.content.Context;
import android.widget.RelativeLayout;

public class ShowAdmobBannerEvent extends AdContainerEvent {

    public ShowAdmobBannerEvent(Context activity, int direct, RelativeLayout adContainer) {
        super(activity, direct, adContainer);
    }
}
