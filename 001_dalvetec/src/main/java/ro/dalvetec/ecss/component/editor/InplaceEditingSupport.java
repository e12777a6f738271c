package ro.dalvetec.ecss.component.editor;

/**
 * The inplace editing support.
 */
public class InplaceEditingSupport {
}
