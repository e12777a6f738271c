package ro.dalvetec.contentcompletion;

import ro.dalvetec.contentcompletion.editor.InlineProposal;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;

/**
 * A proposal for a completion.
 */
public interface CompletionItem extends InlineProposal, Comparable, Cloneable {

  /** An element. */
  public static final int TYPE_ELEMENT = 10;
  /** An attribute. */
  public static final int TYPE_ATTRIBUTE = 11;
  /**
   * Type values also break sorting ties in CompletionItemBase.compareTo, lower values first, so
   * their numeric order matters.
   */
  public static final int TYPE_12 = 12;
  public static final int TYPE_13 = 13;
  /**
   * Same value as TYPE_UNSET; getType cannot tell these two apart.
   */
  public static final int TYPE_NEG_1 = -1;

  /** A code template. */
  public static final int TYPE_CODE_TEMPLATE = 14;

  public static final int TYPE_15 = 15;
  public static final int TYPE_16 = 16;
  public static final int TYPE_17 = 17;
  public static final int TYPE_18 = 18;
  public static final int TYPE_19 = 19;
  public static final int TYPE_20 = 20;
  public static final int TYPE_21 = 21;
  public static final int TYPE_22 = 22;
  public static final int TYPE_23 = 23;
  public static final int TYPE_24 = 24;
  public static final int TYPE_25 = 25;
  public static final int TYPE_26 = 26;
  public static final int TYPE_27 = 27;
  public static final int TYPE_28 = 28;
  public static final int TYPE_29 = 29;

	public static final int TYPE_30 = 30;
	public static final int TYPE_31 = 31;
	public static final int TYPE_32 = 32;
	public static final int TYPE_33 = 33;
	public static final int TYPE_34 = 34;
	public static final int TYPE_35 = 35;
	public static final int TYPE_36 = 36;
	public static final int TYPE_37 = 37;
	public static final int TYPE_38 = 38;
	public static final int TYPE_39 = 39;

	public static final int TYPE_40 = 40;
	public static final int TYPE_41 = 41;
	public static final int TYPE_42 = 42;
	public static final int TYPE_43 = 43;
	public static final int TYPE_44 = 44;
	public static final int TYPE_45 = 45;
	public static final int TYPE_46 = 46;
	public static final int TYPE_47 = 47;
	public static final int TYPE_48 = 48;
	public static final int TYPE_49 = 49;

	public static final int TYPE_50 = 50;
	public static final int TYPE_51 = 51;
	public static final int TYPE_52 = 52;
	public static final int TYPE_53 = 53;

	public static final int TYPE_54 = 54;

  public static final int TYPE_55 = 55;

  public static final int TYPE_56 = 56;

  public static final int TYPE_57 = 57;

  public static final int TYPE_58 = 58;

  public static final int TYPE_59 = 59;

  public static final int TYPE_60 = 60;

  public static final int TYPE_61 = 61;

  public static final int TYPE_62 = 62;

  public static final int TYPE_63 = 63;

  public static final int TYPE_64 = 64;

  public static final int TYPE_65 = 65;

  /**
   * The numbering jumps from 65 to 101; these sort after all lower types on ties.
   */
  public static final int TYPE_101 = 101;

  public static final int TYPE_102 = 102;

  public static final int TYPE_103 = 103;

  public static final int TYPE_104 = 104;

  public static final int TYPE_105 = 105;

  public static final int TYPE_106 = 106;
  /**
   * Negative types sort before all non-negative ones when priority and render string tie.
   */
  public static final int TYPE_NEG_3 = -3;
  public static final int TYPE_NEG_2 = -2;
  /** Type not set. */
  public static final int TYPE_UNSET = -1;
  public static final int TYPE_0 = 0;

  /**
   * Gets the insert string of this completion item.
   *
   * @return the insert string.
   */
  String getInsertString();
  /**
   * Get the insert string of this completion item
   * 
   * @param isFullInsert is full insert type (eg. for inserting attributes
   *    in editor -> fill default value or with cursor at quotes)
   * @return insert string 
   */
  String getInsertString(boolean isFullInsert);
  /**
   * @return the position(offset relative to start) to place the caret after 
   * the item is inserted or -1 if it is not apropriate
   */ 
  int getCaretPosition();

  /**
   * Gets the type of this completion item.
   *
   * @return the type
   */
  int getType();

  /**
   * Gets the position to place the caret <b>inside</b> this element.
   * If there is no such position, implementations may return the
   * <b>caretPosition</b> of the item.
   *
   * @return the child caret position
   */
  int getChildCaretPosition();

  /**
   * Checks if the inserted element has an empty content.
   *
   * @return true if the inserted element has an empty content
   */
  boolean isEmptyElement();

  /**
   * Gets additional details about this item.
   *
   * @return the details, may be null
   */
  EditorCompletionItem getDetails();

  /**
   * Redeclared public because Object.clone is protected, so callers holding only the interface can
   * copy items.
   */
  Object clone() throws CloneNotSupportedException;

  /**
   * Get the trailing text (the text that should be inserted when 
   * the element is dropped on the editor. If this method returns not null
   * its value will be used.
   * @return trailing text
   */
  String getTrailingText();
}
