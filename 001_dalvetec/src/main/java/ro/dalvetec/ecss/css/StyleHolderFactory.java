package ro.dalvetec.ecss.css;

/**
 * The style holder factory.
 */
public class StyleHolderFactory {
}
