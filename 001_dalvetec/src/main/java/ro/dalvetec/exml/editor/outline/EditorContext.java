package ro.dalvetec.exml.editor.outline;

/**
 * What an outline tree is shown in (the outline viewer of an editor page): the tree hands it to
 * its controller, which takes the options of the tree from it.
 */
public interface EditorContext {
}
