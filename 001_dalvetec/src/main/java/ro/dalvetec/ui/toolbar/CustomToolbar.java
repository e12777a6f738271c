package ro.dalvetec.ui.toolbar;

/**
 * The custom toolbar.
 */
public interface CustomToolbar {
}
