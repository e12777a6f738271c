package ro.dalvetec.ecss.css;

/**
 * The styles manager.
 */
public class StylesManager {
}
