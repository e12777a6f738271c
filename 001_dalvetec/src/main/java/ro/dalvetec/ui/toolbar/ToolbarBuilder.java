package ro.dalvetec.ui.toolbar;

/**
 * The toolbar builder.
 */
public class ToolbarBuilder {
}
