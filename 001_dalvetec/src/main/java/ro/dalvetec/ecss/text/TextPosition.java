package ro.dalvetec.ecss.text;

/**
 * The text position.
 */
public interface TextPosition {
}
