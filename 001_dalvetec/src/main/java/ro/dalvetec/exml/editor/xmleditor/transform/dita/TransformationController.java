package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The transformation controller.
 */
public interface TransformationController {
}
