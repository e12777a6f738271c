package ro.dalvetec.exml.controllers.findresource.dialog;

/**
 * The resource chooser result.
 */
public interface ResourceChooserResult {
}
