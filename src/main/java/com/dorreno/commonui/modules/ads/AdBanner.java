/*
 * Concrete, XML-inflatable AdBannerBase; it only forwards the layout constructor.
 */
package com.dorreno.commonui.modules.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdBanner extends AdBannerBase {
    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
