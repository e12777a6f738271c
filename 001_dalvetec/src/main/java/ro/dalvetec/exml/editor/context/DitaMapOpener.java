package ro.dalvetec.exml.editor.context;

/**
 * Opens a document (a DITA map in the DITA Maps Manager, any other in an editor).
 */
public interface DitaMapOpener extends ro.dalvetec.exml.editor.ditamap.DitaMapOpener {
}
