package ro.dalvetec.ui;

/**
 * The file chooser field2.
 */
public class FileChooserField2 {
}
