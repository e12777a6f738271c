package ro.dalvetec.ecss.conditions;

/**
 * The conditions model.
 */
public class ConditionsModel {
}
