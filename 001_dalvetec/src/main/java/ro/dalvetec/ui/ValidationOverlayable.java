package ro.dalvetec.ui;

/**
 * The validation overlayable.
 */
public class ValidationOverlayable {
}
