package ro.dalvetec.ecss.component.callouts.view;

/**
 * The callout layout.
 */
public interface CalloutLayout {
}
