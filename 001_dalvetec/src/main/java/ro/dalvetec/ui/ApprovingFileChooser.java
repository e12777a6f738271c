package ro.dalvetec.ui;

import javax.swing.JFileChooser;

/**
 * The Swing file chooser of the application; its subclasses decide which selections it approves.
 */
public class ApprovingFileChooser extends JFileChooser {
}
