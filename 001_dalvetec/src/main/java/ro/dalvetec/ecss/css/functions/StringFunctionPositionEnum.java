package ro.dalvetec.ecss.css.functions;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Which occurrence of a named string a function returns. Per the constant comments, FIRST_EXCEPT
 * is empty when both the element and its parent are last children, and LAST repeats FIRST's value
 * when the element is the last child.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public enum StringFunctionPositionEnum {

	/**
	 * Content of the first instance of an element within a set of siblings. If
	 * the element is the first child of its parent, then the value after is
	 * empty.
	 */
	FIRST,

	/**
	 * Content of the start element. If the element is not inside a running
	 * element, then the value start is empty.
	 */
	START,

	/**
	 * Content of the last instance of an element within a set of siblings. If
	 * the element is the last child of its parent, then the value last contains
	 * the same value as first.
	 */
	LAST,

	/**
	 * Content of the next instance of an element outside a set of siblings. If
	 * the element is the last child of its parent but its parent is not the
	 * last child of its parent, then the value first-except contains the value
	 * of the first instance after the parent. If the parent is also the last
	 * child of its own parent, then the value first-except is empty.
	 */
	FIRST_EXCEPT
}
