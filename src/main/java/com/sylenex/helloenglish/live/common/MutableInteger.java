/*
 * Wraps an int in an object so that every holder of the same instance sees changes made through
 * add, minus, multiply, divideBy or updateValue.
 */
package com.sylenex.helloenglish.live.common;

/**
 * Needs to be used with care as it is a "reference" type while "int" is a "value" type
 */
public class MutableInteger {

    public int value;

    public MutableInteger(int _value) {
        value = _value;
    }

    public int value() {
        return value;
    }

    public void add(int addInt) {
        value += addInt;
    }

    public void multiply(int addInt) {
        value *= addInt;
    }

    /**
     * Integer division truncates toward zero, so 7 becomes 3 when divided by 2, and a divisor of 0
     * throws ArithmeticException.
     */
    public void divideBy(int addInt) {
        value /= addInt;
    }

    public void minus(int addInt) {
        value -= addInt;
    }

    public void updateValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        // Matches another MutableInteger or an Integer holding the same int.
        if (o instanceof MutableInteger)
            return ((MutableInteger)o).value() == value();
        if (o instanceof Integer)
            return ((Integer)o) == value();
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // The hash follows the current value, so an instance used as a map key or set member must
        // not change while it is stored.
        return value;
    }
}
