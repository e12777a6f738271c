package ro.dalvetec.exml.editor.xmleditor.scanning;

/**
 * The directory scanner.
 */
public class DirectoryScanner {
}
