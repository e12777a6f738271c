package ro.dalvetec.exml.workspace.api.spell;

/**
 * The dictionary.
 */
public interface Dictionary {
}
