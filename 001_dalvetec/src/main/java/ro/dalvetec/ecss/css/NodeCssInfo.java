package ro.dalvetec.ecss.css;

import java.util.Arrays;

import ro.dalvetec.basic.util.Equaler;

/**
 * This class stores the CSS styles information for :before and :after pseudo-classes and 
 * the element Styles information.  
 */
public class NodeCssInfo {
  
  /**
   * CSS Styles that are applied for "before" pseudo-class
   */
  private Styles [] beforeStyles;
  
  /**
   * CSS Styles that are applied for element
   */
  private Styles elementStyles;
  
  /**
   * CSS Styles that are applied for "after" pseudo-class 
   */
  private Styles [] afterStyles;
  
  /**
   * CSS Styles for first letter.
   */
  private final Styles firstLetterStyle;
  
  /**
   * CSS Styles for first line.
   */
  private final Styles firstLineStyle;
  
  /**
   * CSS Styles for selection.
   */
  private final Styles selectionStyle;
  
  /**
   * CSS Styles for placeholder.
   */
  private final Styles placeholderStyle;
  
  /**
   * CSS Styles for marker pseudo element.
   */
  private final Styles markerStyle;
  
  /**
   * CSS Styles for root node.
   */
  private final Styles rootStyle;
  
  /**
   * Constructor.
   * 
   * @param beforeStyles The styles for "before" pseudo-class.
   * @param elementStyles The styles for element.
   * @param afterStyles The styles for "after" pseudo-class.
   * @param firstLetterStyle The style for first letter.
   * @param firstLineStyle The style for first line.
   * @param selectionStyle The style for selection.
   * @param placeholderStyle The style for placeholder.
   * @param markerStyle The style for marker pseudo element.
   * @param rootStyle The style for root node.
   */
  public NodeCssInfo(Styles[] beforeStyles, Styles elementStyles, Styles[] afterStyles,
      Styles firstLetterStyle,
      Styles firstLineStyle,
      Styles selectionStyle,
      Styles placeholderStyle,
      Styles markerStyle,
      Styles rootStyle) {
    // Arrays are kept by reference, so later changes made by the caller to their elements show up
    // here.
    this.beforeStyles = beforeStyles;
    this.elementStyles = elementStyles;
    this.afterStyles = afterStyles;
    this.firstLetterStyle = firstLetterStyle;
    this.firstLineStyle = firstLineStyle;
    this.selectionStyle = selectionStyle;
    this.placeholderStyle = placeholderStyle;
    this.markerStyle = markerStyle;
    this.rootStyle = rootStyle;
  }

  /**
   * @return the beforeStyles.
   */
  public Styles[] getBeforeStyles() {
    // Returns the internal array itself; writing into it changes this object, including its
    // hashCode.
    return beforeStyles;
  }

  /**
   * @return the elementStyles.
   */
  public Styles getElementStyles() {
    return elementStyles;
  }

  /**
   * @return the afterStyles.
   */
  public Styles[] getAfterStyles() {
    return afterStyles;
  }

  /**
   * Sets the new {@link #elementStyles}. 
   * 
   * @param elementStyles The new styles.
   */
  public void setElementStyles(Styles elementStyles) {
    // This field takes part in hashCode and equals. Do not change it while the object sits in a
    // hash-based collection.
    this.elementStyles = elementStyles;
  }
  
  /**
   * Sets the new {@link #beforeStyles}. 
   * 
   * @param beforeStyles The new styles.
   */  
  public void setBeforeStyles(Styles[] beforeStyles) {
    this.beforeStyles = beforeStyles;
  }
  
  /**
   * Sets the new {@link #afterStyles}. 
   * 
   * @param afterStyles The new styles.
   */
  public void setAfterStyles(Styles[] afterStyles) {
    this.afterStyles = afterStyles;
  }

  /**
   * @return <code>true</code> if "before" pseudo-class styles doesn't have mixed content
   */
  public boolean lacksBeforeMixedContent() {
    // A null array counts as having no mixed content, so this returns true.
    return !hasMixedContent(beforeStyles);
  }

  /**
   * @return <code>true</code> if "after" pseudo-class styles doesn't have mixed content
   */
  public boolean lacksAfterMixedContent() {
    return !hasMixedContent(afterStyles);
  }

  /**
   * @param styleArray array of styles.
   * 
   * @return <code>true</code> if the array of styles has mixed content
   */
  private static boolean hasMixedContent(Styles[] styleArray) {
    // Null mixed-content arrays are skipped. The loop stops at the first entry whose array is not
    // empty.
    boolean hasMixedContent = false;
    if (styleArray != null){
      for (Styles styles : styleArray) {
        StaticContent[] styleMixedContent = styles.getMixedContent();
        if (styleMixedContent != null) {
          hasMixedContent = styleMixedContent.length != 0;
          if (hasMixedContent) {
            break;
          }
        }
      }
    }
    return hasMixedContent;
  }

  /**
   * @return <code>true</code> if Before styles has mixed content
   */
  public boolean hasBeforeMixedContent() {
    return hasMixedContent(this.beforeStyles);
  }

  /**
   * @return <code>true</code> if After styles has mixed content
   */
  public boolean hasAfterMixedContent() {
    return hasMixedContent(afterStyles);
  }

  /**
   * @return <code>true</code> if Element styles has mixed content 
   */
  public boolean hasElementMixedContent() {
    // A null elementStyles counts as having no mixed content.
    return elementStyles != null && elementStyles.getMixedContent().length != 0;
  }

  /**
   * @return <code>true</code> if all the styles can be cached
   */
  public boolean canBeCached() {
    // Null parts count as cacheable. The first-letter, first-line, selection, placeholder, marker
    // and root styles are not checked.
    return (beforeStyles == null || allCanBeCached(beforeStyles)) && 
        (elementStyles == null || elementStyles.canBeCached()) && 
        (afterStyles == null || allCanBeCached(afterStyles));
  }

  /**
   * @param styleArray array of styles
   * @return <code>true</code> if all the styles in the array can be cached
   */
  private static boolean allCanBeCached(Styles[] styleArray) {
    boolean canBeCached = true;
    for (Styles styles : styleArray) {
      if (!styles.canBeCached()) {
        canBeCached = false;
        break;
      }
    }
    return canBeCached;
  }

  /**
   * Retrieves the :before {@link Styles} for given pseudo level.
   * 
   * @param dependentPseudoLevel The pseudo level.
   * 
   * @return The styles for :before at given level.
   */
  public Styles getBeforeStylesAt(int dependentPseudoLevel) {
    return findByPseudoLevel(beforeStyles, dependentPseudoLevel);
  }

  /**
   * Retrieves the :after {@link Styles} for given pseudo level.
   * 
   * @param dependentPseudoLevel The pseudo level.
   * 
   * @return The styles for :after at given level.
   */
  public Styles getAfterStylesAt(int dependentPseudoLevel) {
    return findByPseudoLevel(afterStyles, dependentPseudoLevel);
  }
  
  /**
   * Tries to find a pseudo level of same level.
   * 
   * @param styles The list of styles where to search.
   * @param dependentPseudoLevel The wanted pseudo level.
   * 
   * @return The result or <code>null</code>.
   */
  private static Styles findByPseudoLevel(Styles[] styles, int dependentPseudoLevel) {
    // Returns the first entry whose level matches, or null when nothing matches or the array is
    // null.
    Styles toReturn = null;
    if (styles != null) {
      for (Styles currentStyle : styles) {
        if (currentStyle.getPseudoLevel() == dependentPseudoLevel) {
          toReturn = currentStyle;
          break;
        }
      }
    }
    return toReturn;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal objects hash alike. The other
    // pseudo styles are ignored, so two objects that differ only in them are equal.
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(afterStyles);
    result = prime * result + Arrays.hashCode(beforeStyles);
    result = prime * result + ((elementStyles == null) ? 0 : elementStyles.hashCode());
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // The identity check short-circuits. A null or foreign argument fails the instanceof test and
    // yields false.
    boolean isEqual = this == obj;
    if (!isEqual && obj instanceof NodeCssInfo) {
      NodeCssInfo other = (NodeCssInfo) obj;
      isEqual = Equaler.verifyArrayEquals(beforeStyles, other.beforeStyles)
          && Equaler.verifyArrayEquals(afterStyles, other.afterStyles)
          && Equaler.verifyEquals(elementStyles, other.elementStyles);
    }
    return isEqual;
  }
 
  /**
   * @return The style for first letter.
   */
  public Styles getFirstLetterStyle() {
    return firstLetterStyle;
  }

  /**
   * @return The style for first line.
   */
  public Styles getFirstLineStyle() {
    return firstLineStyle;
  }

  /**
   * @return The style for selection.
   */
  public Styles getSelectionStyle() {
    return selectionStyle;
  }

  /**
   * @return The style for placeholder.
   */
  public Styles getPlaceholderStyle() {
    return placeholderStyle;
  }

  /**
   * @return The style for marker pseudo element.
   */
  public Styles getMarkerStyle() {
    return markerStyle;
  }

  /**
   * @return The style for root node.
   */
  public Styles getRootStyle() {
    return rootStyle;
  }
}
