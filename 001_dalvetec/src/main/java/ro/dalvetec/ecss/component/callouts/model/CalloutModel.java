package ro.dalvetec.ecss.component.callouts.model;

/**
 * The callout model.
 */
public interface CalloutModel {
}
