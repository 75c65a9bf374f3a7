// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served here: the x axis (the category axis; on a horizontal bar chart it runs down the side).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }
}
