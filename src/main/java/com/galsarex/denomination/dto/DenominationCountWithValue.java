package com.galsarex.denomination.dto;

/**
 * A denomination's face value with the count entered for it; a count of -1 means none entered.
 */
public class DenominationCountWithValue {
    private final int value;
    private int count;

    public DenominationCountWithValue(int value, int count) {
        this.value = value;
        this.count = count;
    }

    public int getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
