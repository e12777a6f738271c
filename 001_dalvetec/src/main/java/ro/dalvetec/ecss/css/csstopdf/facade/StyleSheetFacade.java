package ro.dalvetec.ecss.css.csstopdf.facade;

import java.util.List;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.css.PageRule;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Logical CSS StyleSheet
 *
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface StyleSheetFacade {

	/**
	 * Get the list of page rules.
	 * 
	 * @return List of page rules of this stylesheet.
	 */
	public List<PageRule> getPageRules();

	/**
	 * Get the styles for the author element.
	 * 
	 * @param authorElement The element for which to compute the styles.
	 * 
	 * @return The styles for the element.
	 */
	public Styles getStyles(AuthorElementBaseInterface authorElement);

	/**
	 * Get the "::after" pseudo elements
	 * 
	 * @param parentElem The element whose ::after current pseudo element is returned
	 * @return after pseudo element
	 */
	public AuthorElementBaseInterface[] getAfterElements(AuthorElement parentElem);

	/**
	 * Get the "::before" pseudo elements
	 * 
	 * @param parentElem The context
	 * @return before pseudo elements
	 */
	public AuthorElementBaseInterface[] getBeforeElements(AuthorElement parentElem);

	/**
	 * Get the "list marker" virtual element if "display: list-item" declaration is set.
	 * 
	 * @param authorElement   The element of which styles is be checked.
	 * 
	 * @return Pseudo element.
	 */
	public AuthorElementBaseInterface getMarkerElement(AuthorElement authorElement);

	/**
	 * Get the "changebar" virtual element if "change-bar-offset" or "change-bar-width" declaration is set.
	 * 
	 * @param authorElement   The element of which styles is be checked.
	 * 
	 * @return Pseudo element.
	 */
	public AuthorElementBaseInterface getChangebarElement(AuthorElement authorElement);

	/**
	 * Get the "first-letter" pseudo element.
	 * 
	 * @param authorElement   Parent element.
	 * 
	 * @return Returns the child node which has "display: block" style.
	 */
	public AuthorElementBaseInterface getFirstLetterElement(AuthorElement authorElement);

	/**
	 * Get the "first-line" pseudo element.
	 * 
	 * @param authorElement   Parent element.
	 * 
	 * @return Returns the child node which has "display: block" style.
	 */
	public AuthorElementBaseInterface getFirstLineElement(AuthorElement authorElement);

	/**
	 * Return a virtual parent element as the first element that has footnote call "display: marker" style set.
	 * 
	 * @param authorElement   The element of which style is checked.
	 * 
	 * @return Pseudo element.
	 */
	public AuthorElementBaseInterface getFootnoteCallElement(AuthorElement authorElement);

	/**
	 * Return the virtual footnote marker element. Required since the footnote need to be inserted to layout engine while
	 * footnote regions are processed along with the body.
	 * 
	 * @param authorElement   The element of which style is checked.
	 * 
	 * @return Pseudo element.
	 */
	public AuthorElementBaseInterface getFootnoteMarkerElement(AuthorElement authorElement);

	/**
	 * Check if the element if inline elements based on CSS styles.
	 * 
	 * @param authorElement   The author element
	 * 
	 * @return True this is inline.
	 */
	public boolean isInline(AuthorElement authorElement);

	/**
	 * Return true if the style sheet  recognize all the lexical units. We are interested only for those recognized by the
	 * regular parser (CssElement is not recognized by the parser) or about those returned by
	 * PropertyDeclaration.isMultiCaseSensitive.
	 * 
	 * @param propertyName Property nqme
	 * @return true if all the lexical units of the property are recognized.
	 */
	public boolean ownsAllLexicalUnits(String propertyName);

	/**
	 * Expand shorthand property e.g. transparent as {red, green, blue, 1.0f}
	 *
	 * @param propertyDeclaration       PropertyDelaration object
	 * @param propertiesDeclarationList Store the list of all properties to which shorthand is decomposed
	 */
	public void expandShorthand(PropertyDeclaration propertyDeclaration,
			List<PropertyDeclaration> propertiesDeclarationList);

	/**
	 * Extract static content for a property. Obtain the value of a property e.g. color
	 *
	 * @param propName Name of the CSS property.
	 * @param value    Parameter values.
	 */
	public StaticContent[] extractStaticContent(String propName, LexicalUnit value);

	/**
	 * Evaluates the functions found in the value of a property.
	 *
	 * @param propertyName The name of the property associated with the function.
	 * @param params       The lexical units to be used in the function evaluation.
	 *                     These values correspond to the parameters of the function.
	 * @return the result of the function evaluation, represented as a {@link LexicalUnit}.
	 *         This result is the output of evaluating the function with the provided parameters.
	 */
	public LexicalUnit evaluateFunctions(String propertyName, LexicalUnit params);
}
