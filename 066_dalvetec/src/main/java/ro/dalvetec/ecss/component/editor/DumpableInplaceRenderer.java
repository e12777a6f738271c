package ro.dalvetec.ecss.component.editor;

/**
 * The dumpable inplace renderer.
 */
public interface DumpableInplaceRenderer {
}
