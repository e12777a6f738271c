package ro.dalvetec.ecss.css;

/**
 * The style sheet.
 */
public interface StyleSheet {
}
