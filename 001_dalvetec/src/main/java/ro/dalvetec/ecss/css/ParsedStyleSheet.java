package ro.dalvetec.ecss.css;

/**
 * The parsed style sheet.
 */
public interface ParsedStyleSheet {
}
