package com.evvelor.plusebito2CN.element;

import java.util.Date;

/**
 * One point of a trend chart: a record's value and the date of that record.
 */
public class ChartItem {
    private final float value;
    private final Date date;

    public ChartItem(float value, Date date) {
        this.value = value;
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public Date getDate() {
        return date;
    }
}
