/*
 * Variant of AbstractPoiView that uses a 48dp image and leaves the nearby text uncoloured.
 */
package com.briterio.pois.view;

import android.content.Context;
import android.util.AttributeSet;

import co.novemberfive.android.application.util.ScreenUtils;

public class SimplePoiView extends AbstractPoiView {

    public SimplePoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimplePoiView(Context context) {
        super(context);
        init(context, null);
    }

    @Override
    protected int getImageSizePx() {
        // The dp value is converted to pixels through ScreenUtils and truncated to a whole pixel
        // count by the int cast.
        return (int) ScreenUtils.dp2px(getContext(), 48f);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    @Override
    protected boolean coloriseNearbyText() {
        return false;
    }

}
