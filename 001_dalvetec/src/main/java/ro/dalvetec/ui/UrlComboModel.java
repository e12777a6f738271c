package ro.dalvetec.ui;

/**
 * The url combo model.
 */
public interface UrlComboModel {
}
