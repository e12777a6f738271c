package ro.dalvetec.exml.editor.component;

import ro.dalvetec.exml.editor.components.ResourceComponent;

/**
 * A component whose declarations can be searched from a hyperlink.
 */
public interface SearchableComponent extends ResourceComponent {
}
