package ro.dalvetec.util.editorvars;

/**
 * TODO
 */
public interface EditorVariableExpander2 {
}
