package ro.dalvetec.ui;

/**
 * The approving file chooser.
 */
public interface ApprovingFileChooser {
}
