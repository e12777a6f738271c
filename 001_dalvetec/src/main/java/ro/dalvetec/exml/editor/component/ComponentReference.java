package ro.dalvetec.exml.editor.component;

import ro.dalvetec.exml.editor.components.ResourceComponent;

/**
 * A component referred to at the caret of an editor, for which the quick assist proposes
 * searches, renames and dependencies.
 */
public interface ComponentReference extends ResourceComponent {
}
