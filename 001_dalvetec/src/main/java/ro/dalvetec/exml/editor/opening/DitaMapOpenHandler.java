package ro.dalvetec.exml.editor.opening;

/**
 * The DITA map open handler of the DITA Maps Manager.
 */
public interface DitaMapOpenHandler extends ro.dalvetec.exml.editor.ditamap.DitaMapOpenHandler {
}
