package ro.dalvetec.exml.workspace.impl.support;

/**
 * The references customizer support.
 */
public interface ReferencesCustomizerSupport {
}
