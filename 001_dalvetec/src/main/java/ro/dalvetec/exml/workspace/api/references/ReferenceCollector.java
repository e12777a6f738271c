package ro.dalvetec.exml.workspace.api.references;

/**
 * The reference collector.
 */
public interface ReferenceCollector {
}
