package ro.dalvetec.ecss.highlight.filter;

import ro.dalvetec.ecss.highlights.Range;

/**
 * Gives the depth of a highlight in the reply tree
 */
public interface HighlightCounter {

    /**
     * @param range highlight to be checked
     * @return its depth, 0 for a top-level or unknown highlight
     */
    int count(Range range);
}
