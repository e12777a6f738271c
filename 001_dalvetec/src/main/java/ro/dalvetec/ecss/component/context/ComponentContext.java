package ro.dalvetec.ecss.component.context;

/**
 * The component context.
 */
public interface ComponentContext {
}
