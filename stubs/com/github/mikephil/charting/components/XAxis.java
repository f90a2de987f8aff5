// Stand-in for MPAndroidChart v2.1's XAxis (not served here): where the x labels go.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
