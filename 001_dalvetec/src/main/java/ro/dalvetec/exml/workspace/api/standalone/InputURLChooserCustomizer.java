package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The input urlchooser customizer.
 */
public interface InputURLChooserCustomizer {
}
