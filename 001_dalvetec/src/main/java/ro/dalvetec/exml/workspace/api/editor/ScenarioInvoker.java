package ro.dalvetec.exml.workspace.api.editor;

/**
 * The scenario invoker.
 */
public interface ScenarioInvoker {
}
