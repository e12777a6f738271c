package ro.dalvetec.ecss.component.base;

/**
 * The component context.
 */
public interface ComponentContext {
}
