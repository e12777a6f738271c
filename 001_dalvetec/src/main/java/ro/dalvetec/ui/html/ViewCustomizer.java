package ro.dalvetec.ui.html;

/**
 * The view customizer.
 */
public interface ViewCustomizer {
}
