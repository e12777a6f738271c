package ro.dalvetec.ecss.extensions.api.spell;

/**
 * The spell checker helper.
 */
public class SpellCheckerHelper {
}
