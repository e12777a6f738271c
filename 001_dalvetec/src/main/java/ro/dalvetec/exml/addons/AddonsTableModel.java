package ro.dalvetec.exml.addons;

/**
 * The descriptor of an installed add-on.
 */
public class AddonsTableModel {
}
