/*
 * Packages one page search as a Runnable: the constructor stores the fragment, the query, the text
 * before, the match and the text after, the highlight list, the index, the engine and the
 * callback, and run hands them all to the static MarkJSSearchEngine.searchPage.
 */
package org.readium.r2.app.search;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.readium.r2.navigator.pager.R2EpubPageFragment;

public final class MarkJSSearchEngineRunnable implements Runnable {
    public final R2EpubPageFragment fragment;
    public final String query;
    public final String textBefore;
    public final String textMatch;
    public final String textAfter;
    public final List highlights;
    public final int index;
    public final MarkJSSearchEngine searchEngine;
    public final Function1 callback;

    public MarkJSSearchEngineRunnable(R2EpubPageFragment fragment, String query, String textBefore, String textMatch, String textAfter, List highlights, int index, MarkJSSearchEngine searchEngine, Function1 callback) {
        this.fragment = fragment;
        this.query = query;
        this.textBefore = textBefore;
        this.textMatch = textMatch;
        this.textAfter = textAfter;
        this.highlights = highlights;
        this.index = index;
        this.searchEngine = searchEngine;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The search happens only when run is invoked, not at construction; the list is held by
        // reference, so its contents at that moment are what searchPage sees.
        MarkJSSearchEngine.searchPage(this.fragment, this.query, this.textBefore, this.textMatch, this.textAfter, this.highlights, this.index, this.searchEngine, this.callback);
    }
}
