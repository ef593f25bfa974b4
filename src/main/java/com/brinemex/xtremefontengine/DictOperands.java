/*
 * Holds the numeric operands collected for one operator and key. The typed getters read a single
 * operand by index and throw IllegalArgumentException when its type or value does not fit.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class DictOperands {

    public String toString() {
        return new StringBuffer(getClass().getName()).append(WeakIdentityTable.M("")).append(operands)
                .append(IllegalFormatException_.M("")).append(operator).append("").toString();
    }

    /**
     * getDelta and getArray both return the same live operand list.
     */
    public List<Number> getDelta() {
        return operands;
    }

    public List<Number> getArray() {
        return operands;
    }

    /**
     * Only an Integer 0 or 1 maps to a Boolean. Integer 2, or Double 1.0, throws. An index outside
     * the list throws from List.get.
     */
    public Boolean getBoolean(int index) {
        Number number;
        if ((number = operands.get(index)) instanceof Integer) {
            switch (number.intValue()) {
                case 0:
                    return Boolean.FALSE;
                case 1:
                    return Boolean.TRUE;
            }
        }
        throw new IllegalArgumentException();
    }

    public Number getNumber(int index) {
        return operands.get(index);
    }

    /**
     * A non-Integer operand throws even when it holds a whole number, such as Double 3.0.
     */
    public Integer getSID(int index) {
        Number number;
        if ((number = operands.get(index)) instanceof Integer) {
            return (Integer) number;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Operator and key start null and the operand list starts empty.
     */
    DictOperands() {
        key = null;
        operands = new ArrayList<Number>();
        operator = null;
    }

    List<Number> operands;
    CharStringOperator operator;
    CharStringOperatorKey key;
}
