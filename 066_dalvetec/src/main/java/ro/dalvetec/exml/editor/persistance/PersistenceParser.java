package ro.dalvetec.exml.editor.persistance;

/**
 * The persistence parser.
 */
public class PersistenceParser {
}
