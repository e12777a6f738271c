package ro.dalvetec.exml.workspace.project;

/**
 * The customizer callbacks.
 */
public interface CustomizerCallbacks {
}
