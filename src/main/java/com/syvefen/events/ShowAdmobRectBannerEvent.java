/*
 * Asks for a medium rectangle in the container; AppTest expects HasFbRectAds to be true once it
 * loads.
 */
package com.syvefen.events;

import android.content.Context;
import android.widget.RelativeLayout;

public class ShowAdmobRectBannerEvent extends AdContainerEvent {

    public ShowAdmobRectBannerEvent(Context activity, int direct, RelativeLayout adContainer) {
        super(activity, direct, adContainer);
    }
}
