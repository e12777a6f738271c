package ro.dalvetec.ecss.component.ui.view.selection;

/**
 * The selection provider.
 */
public interface SelectionProvider {
}
