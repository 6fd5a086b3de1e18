package org.readium.r2.app.search;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import org.readium.r2.navigator.pager.R2EpubPageFragment;

/**
 * Finds search results in ePub pages and marks them.
 */
public class MarkJSSearchEngine {

    /**
     * Looks for the result textMatch (the page's own text for query), between textBefore and
     * textAfter, in the fragment's page. When found, a Pair of index (the result's number) and the
     * match's offset in the page is added to highlights. The callback then receives highlights,
     * unchanged when the page does not hold the result.
     */
    public static void searchPage(R2EpubPageFragment fragment, String query, String textBefore, String textMatch, String textAfter, List highlights, int index, MarkJSSearchEngine searchEngine, Function1 callback) {
        int at = fragment.getText().indexOf(textBefore + textMatch + textAfter);
        if (at >= 0) {
            highlights.add(new Pair<>(index, at + textBefore.length()));
        }
        callback.invoke(highlights);
    }
}
