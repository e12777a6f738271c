package ro.dalvetec.ui;

/**
 * The font catalog.
 */
public class FontCatalog {
}
