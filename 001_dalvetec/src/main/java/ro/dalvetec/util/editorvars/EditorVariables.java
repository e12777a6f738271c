package ro.dalvetec.util.editorvars;

/**
 * TODO
 */
public class EditorVariables {
}
