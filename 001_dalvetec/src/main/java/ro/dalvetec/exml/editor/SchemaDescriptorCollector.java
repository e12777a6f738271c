package ro.dalvetec.exml.editor;

/**
 * The schema descriptor collector.
 */
public class SchemaDescriptorCollector {
}
