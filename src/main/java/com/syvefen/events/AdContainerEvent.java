package com.syvefen.events;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * What every banner event carries: the screen asking, its direction and the container that the
 * banner goes in.
 */
public abstract class AdContainerEvent {

    public Context activity;
    public int direct;
    public RelativeLayout adContainer;

    public AdContainerEvent(Context activity, int direct, RelativeLayout adContainer) {
        this.activity = activity;
        this.direct = direct;
        this.adContainer = adContainer;
    }
}
