package ro.dalvetec.exml.editor;

/**
 * The descriptor builder.
 */
public class DescriptorBuilder {
}
