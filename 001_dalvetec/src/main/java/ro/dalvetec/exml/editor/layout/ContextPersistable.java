package ro.dalvetec.exml.editor.layout;

/**
 * An editor whose content is written out (serialized, fixed, indented) with its own layout
 * options: it gives them as an {@link IndentOptionsProvider}.
 */
public interface ContextPersistable extends IndentOptionsProvider {
}
