package ro.dalvetec.exml.editor.xmleditor;

/**
 * The phase chooser.
 */
public interface PhaseChooser {
}
