package ro.dalvetec.ecss.component.ui.actions;

/**
 * The image url action.
 */
public class ImageUrlAction {
}
