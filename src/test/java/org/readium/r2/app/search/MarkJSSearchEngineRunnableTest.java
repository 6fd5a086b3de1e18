/*
 * Runs MarkJSSearchEngineRunnable on a page fragment built from plain text, once for a word that
 * appears and once for one that does not. The callback collects what it receives each time. The
 * first run must fill the supplied highlights list with one Pair and hand that same list to the
 * callback; the second hands over an empty list.
 */
package org.readium.r2.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import org.junit.Test;
import org.readium.r2.navigator.pager.R2EpubPageFragment;

public class MarkJSSearchEngineRunnableTest {

    @Test
    public void marksTheResultFoundInThePageAndReportsNothingForAnAbsentOne() {
        R2EpubPageFragment fragment = new R2EpubPageFragment("Once upon a time the cat sat on the mat.");
        MarkJSSearchEngine engine = new MarkJSSearchEngine();
        List<Object> highlights = new ArrayList<>();
        List<Object> reported = new ArrayList<>();

        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        new MarkJSSearchEngineRunnable(fragment, "cat", "the ", "cat", " sat", highlights, 0, engine, found -> {
            reported.add(found);
            return Unit.INSTANCE;
        }).run();
        // "cat" starts at offset 21, right after "Once upon a time the ". The 0 beside it matches
        // the 0 passed to the runnable.
        assertEquals(Collections.singletonList(new Pair<>(0, 21)), highlights);
        // assertSame requires the callback to receive the very list passed in, not a copy.
        assertSame(highlights, reported.get(0));

        List<Object> none = new ArrayList<>();
        new MarkJSSearchEngineRunnable(fragment, "dog", "the ", "dog", " sat", none, 1, engine, found -> {
            reported.add(found);
            return Unit.INSTANCE;
        }).run();
        // The second callback answers the "dog" search, which finds nothing.
        assertEquals(Collections.emptyList(), reported.get(1));
    }
}
