package ro.dalvetec.ui;

/**
 * The folder chooser.
 */
public interface FolderChooser {
}
