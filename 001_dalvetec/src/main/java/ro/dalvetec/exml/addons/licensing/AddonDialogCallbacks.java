package ro.dalvetec.exml.addons.licensing;

/**
 * Told what the user does in the add-ons dialog.
 */
public interface AddonDialogCallbacks {
}
