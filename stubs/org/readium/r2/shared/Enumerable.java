// Stand-in for Readium's Enumerable (shared): a user setting that takes one of a list of values,
// chosen by index and kept under its ref. The values themselves are the caller's to show.
package org.readium.r2.shared;

import java.util.List;

public class Enumerable {
    private int index;
    private final String ref;

    public Enumerable(int index, List<String> values, String ref) {
        this.index = index;
        this.ref = ref;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRef() {
        return ref;
    }
}
