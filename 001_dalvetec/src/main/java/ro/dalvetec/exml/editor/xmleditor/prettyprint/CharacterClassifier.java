package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The character classifier.
 */
public interface CharacterClassifier {
}
