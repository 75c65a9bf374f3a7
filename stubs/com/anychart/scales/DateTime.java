// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: a date-time scale.
package com.anychart.scales;

public class DateTime extends Base {
    public static DateTime instantiate() {
        return new DateTime();
    }
}
