package ro.dalvetec.exml.workspace.impl.options;

/**
 * The options storage of a web editing session: the workspace storage, kept apart per document
 * type by the options doctype prefix.
 */
public class OptionsStorageImpl extends WSOptionsStorageImpl {
}
