// Stand-in for Readium's R2EpubPageFragment (navigator): the page that shows one ePub resource;
// here only the text of that page, which the search reads.
package org.readium.r2.navigator.pager;

public class R2EpubPageFragment {
    private final String text;

    public R2EpubPageFragment(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
