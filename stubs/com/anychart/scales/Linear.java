// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: a linear value scale with optional fixed bounds.
package com.anychart.scales;

public class Linear extends Base {
    private Number minimum;
    private Number maximum;

    public Linear minimum(Number minimum) {
        this.minimum = minimum;
        return this;
    }

    public Linear maximum(Number maximum) {
        this.maximum = maximum;
        return this;
    }

    public Number getMinimum() {
        return minimum;
    }

    public Number getMaximum() {
        return maximum;
    }
}
