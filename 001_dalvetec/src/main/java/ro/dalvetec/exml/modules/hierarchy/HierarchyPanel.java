package ro.dalvetec.exml.modules.hierarchy;

/**
 * The hierarchy panel.
 */
public interface HierarchyPanel {
}
