// Stand-in for Readium's Enumerable (shared): a user setting that takes one of a list of values,
// chosen by index and kept under its ref.
package org.readium.r2.shared;

import java.util.List;

public class Enumerable {
    private int index;
    private final List<String> values;
    private final String ref;

    public Enumerable(int index, List<String> values, String ref) {
        this.index = index;
        this.values = values;
        this.ref = ref;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRef() {
        return ref;
    }

    /** The chosen value. */
    @Override
    public String toString() {
        return values.get(index);
    }
}
