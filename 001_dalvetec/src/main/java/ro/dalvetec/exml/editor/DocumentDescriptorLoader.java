package ro.dalvetec.exml.editor;

/**
 * The document descriptor loader.
 */
public class DocumentDescriptorLoader {
}
