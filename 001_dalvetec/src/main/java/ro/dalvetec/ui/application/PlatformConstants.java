package ro.dalvetec.ui.application;

/**
 * The platform constants.
 */
public interface PlatformConstants {
}
