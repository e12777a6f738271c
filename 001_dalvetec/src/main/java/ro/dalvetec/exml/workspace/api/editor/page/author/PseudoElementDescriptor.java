package ro.dalvetec.exml.workspace.api.editor.page.author;

/**
 * The pseudo element descriptor.
 */
public class PseudoElementDescriptor {
}
