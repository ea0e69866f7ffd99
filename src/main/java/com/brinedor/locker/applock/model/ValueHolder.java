/*
 * Mutable pair of an int value and a label with plain accessors; value starts at 0 and label at
 * null until set, and neither setter checks its input.
 */
package com.brinedor.locker.applock.model;

public class ValueHolder {

    private int value;
    private String label;

    public void setValue(int value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
