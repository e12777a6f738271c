package ro.dalvetec.exml.addons.ui;

/**
 * The table of add-ons.
 */
public class ExtensionTableModel {
}
