package ro.dalvetec.exml.editor.xmleditor;

/**
 * The process output.
 */
public interface ProcessOutput {
}
