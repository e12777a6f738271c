package ro.dalvetec.exml.controllers.findresource.dialog;

/**
 * The resource chooser dialog.
 */
public class ResourceChooserDialog {
}
