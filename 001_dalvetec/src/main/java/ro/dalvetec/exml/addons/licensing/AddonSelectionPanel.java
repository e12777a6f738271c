package ro.dalvetec.exml.addons.licensing;

/**
 * Selects add-ons.
 */
public class AddonSelectionPanel {
}
