package ro.dalvetec.ui.application;

/**
 * The splash screen config.
 */
public class SplashScreenConfig {
}
