package ro.dalvetec.ecss.css;

/**
 * The stylesheet provider holder.
 */
public class StylesheetProviderHolder {
}
