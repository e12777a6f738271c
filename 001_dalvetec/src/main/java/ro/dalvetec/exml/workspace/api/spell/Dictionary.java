package ro.dalvetec.exml.workspace.api.spell;

/**
 * A spell checking dictionary offered through the workspace API: the dictionary of the spell
 * checker, with its language code, word check and suggestions.
 */
public interface Dictionary extends ro.dalvetec.azcheck.ui.spellcontrol.Dictionary {
}
