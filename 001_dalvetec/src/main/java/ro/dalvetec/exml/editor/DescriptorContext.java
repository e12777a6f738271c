package ro.dalvetec.exml.editor;

/**
 * The descriptor context.
 */
public class DescriptorContext {
}
