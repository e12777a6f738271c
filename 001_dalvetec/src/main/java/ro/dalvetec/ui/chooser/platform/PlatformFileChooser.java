package ro.dalvetec.ui.chooser.platform;

/**
 * The platform file chooser.
 */
public class PlatformFileChooser {
}
