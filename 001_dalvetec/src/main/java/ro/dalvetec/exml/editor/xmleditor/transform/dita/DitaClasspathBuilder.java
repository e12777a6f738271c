package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The dita classpath builder.
 */
public interface DitaClasspathBuilder {
}
