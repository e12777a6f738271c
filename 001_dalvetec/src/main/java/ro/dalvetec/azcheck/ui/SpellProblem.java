/*
 * Immutable record of one misspelling: the language of the word and the error code the session
 * reported.
 */
package ro.dalvetec.azcheck.ui;

public class SpellProblem {

    public final String language;
    public final int errorType;

    public SpellProblem(String language, int errorType) {
        this.language = language;
        this.errorType = errorType;
    }
}
