package ro.dalvetec.ui.spell;

/**
 * The spell checker.
 */
public interface SpellChecker {
}
