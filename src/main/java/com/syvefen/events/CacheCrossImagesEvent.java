/*
 * Carries the image urls that are to be downloaded into the cache folder.
 */
package com.syvefen.events;

import java.util.List;

public class CacheCrossImagesEvent {

    public List<String> mImageList;

    public CacheCrossImagesEvent(List<String> imageList) {
        mImageList = imageList;
    }
}
