package ro.dalvetec.ecss.component.spellcheck;

/**
 * The spell check problems.
 */
public class SpellCheckProblems {
}
