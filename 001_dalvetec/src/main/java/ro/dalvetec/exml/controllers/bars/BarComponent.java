package ro.dalvetec.exml.controllers.bars;

/**
 * The bar component.
 */
public interface BarComponent {
}
