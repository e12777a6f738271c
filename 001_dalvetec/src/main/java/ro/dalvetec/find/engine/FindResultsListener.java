package ro.dalvetec.find.engine;

/**
 * The text of a range of a searched document, as the find and replace engine reads it to find and
 * replace the matches in the range.
 */
public interface FindResultsListener extends CharSequence {
}
