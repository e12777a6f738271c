package ro.dalvetec.azcheck.ui.spell;

/**
 * Where a spell check started from.
 */
public enum SpellingScope {
  /** The DITA Maps Manager. */
  DITA_MAPS_MANAGER
}
