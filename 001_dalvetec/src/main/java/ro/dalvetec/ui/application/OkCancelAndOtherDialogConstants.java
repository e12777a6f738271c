package ro.dalvetec.ui.application;

/**
 * The ok cancel and other dialog constants.
 */
public interface OkCancelAndOtherDialogConstants {
}
