package ro.dalvetec.exml.addons.ui;

/**
 * Tells the user about add-on updates.
 */
public class AddonsUpdateNotifier {
}
