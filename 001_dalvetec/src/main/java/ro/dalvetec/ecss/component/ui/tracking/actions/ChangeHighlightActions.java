package ro.dalvetec.ecss.component.ui.tracking.actions;

/**
 * The change highlight actions.
 */
public class ChangeHighlightActions {
}
