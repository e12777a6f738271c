package ro.dalvetec.ecss.dita.reference.keyref.scope;

/**
 * The stacked key scope.
 */
public class StackedKeyScope {
}
