/*
 * Defines the integer token kinds of an XQuery tokenizer as constants numbered without gaps from
 * EOF at 0 to PROCEED_WITH_REGULAR_TOKENS at 336, plus the tokenNames array that holds a printable
 * image for each kind. Code that holds a kind gets its image with tokenNames[kind], so every
 * constant value is also an array index, and the constants and the array entries must stay in the
 * same order. Quoted images such as "\"try\"" give a fixed spelling, while images in angle
 * brackets such as "<NCName>" name a category of text. Several kinds share one image, so an image
 * cannot be mapped back to a single kind. ALT_0 to ALT_85 reuse the values 0 to 85, so an int on
 * its own does not say whether it is a token kind or an alternative number.
 */
package ro.dalvetec.exml.editor.xquery.tokens;

/**
 * Holds only constants and one array and declares no methods, so a class can implement it just to
 * use these names unqualified. Every field is implicitly public, static and final. For tokenNames
 * that fixes only the array reference, not the entries it holds.
 */
public interface XQueryTokenConstants {
	
	/** The EOF (not a real token; used to signal no more input data) */
	public static final int EOF = 0;

	/** The tokens XQuery */

	public static final int COMMENT_OPEN = 1;
	/**
	 * COMMENT_OPEN at 1 and COMMENT_CLOSE at 2 print as "\"(:\"" and "\":)\"". These two images
	 * are not unique to them, so code that logs or compares tokens by image cannot tell these
	 * kinds from the later ones with the same spelling.
	 */
	public static final int COMMENT_CLOSE = 2;
	/**
	 * Kinds 3 through 27 have angle-bracket images. For example, tokenNames[CCH] is "<CCh>" and
	 * tokenNames[NESTED_COMMENT] is "<NestedComment0>", which adds a trailing digit the constant
	 * name lacks. The images are fixed strings written in the array, not built from the constant
	 * names, so renaming a constant leaves its image unchanged.
	 */
	public static final int CCH = 3;
	public static final int NESTED_COMMENT = 4;
	public static final int EXPR_COMMENT = 5;
	public static final int WS_OR_COMMENT = 6;
	public static final int OPTIONAL_WS_OR_COMMENT = 7;
	public static final int NON_COMMENT_LEFT_BRACKET = 8;
	public static final int NC_NAME_START_CHAR = 9;
	public static final int NC_NAME_CHAR = 10;
	public static final int NC_NAME = 11;
	public static final int EQ_NAME = 12;
	public static final int URI_QUALIFIED_NAME = 13;
	public static final int BRACED_URI_LITERAL = 14;
	public static final int QNAME = 15;
	public static final int VAR_NCNAME_END_CHAR = 16;
	public static final int VAR_NCNAME = 17;
	public static final int VAR_QNAME = 18;
	/**
	 * STRING_LITERAL, DQ_STRING_LITERAL and SQ_STRING_LITERAL are three separate kinds at 19, 20
	 * and 21, with images <StringLiteral>, <DQStringLiteral> and <SQStringLiteral>. A test against
	 * one of these constants matches only that value, so a check meant to accept any string
	 * literal must name each kind it wants.
	 */
	public static final int STRING_LITERAL = 19;
	public static final int DQ_STRING_LITERAL = 20;
	public static final int SQ_STRING_LITERAL = 21;
	public static final int ENTITY_REF = 22;
	public static final int CHAR_REF = 23;
	/**
	 * The four numeric kinds DIGITS, INTEGER_LITERAL, DECIMAL_LITERAL and DOUBLE_LITERAL have the
	 * consecutive values 24 to 27. A range test from DIGITS to DOUBLE_LITERAL therefore matches
	 * exactly these four, and inserting a new constant between them would bring it into such a
	 * range.
	 */
	public static final int DIGITS = 24;
	public static final int INTEGER_LITERAL = 25;
	public static final int DECIMAL_LITERAL = 26;
	public static final int DOUBLE_LITERAL = 27;
	/**
	 * Kinds 28 to 32 have one-character quoted images. WS prints as a quoted space. WS_TAB, WS_CR,
	 * WS_LF and WS_FF print as a backslash followed by t, r, n or f, because their array entries
	 * hold those two characters and not the control character itself, which keeps the image
	 * printable on one line.
	 */
	public static final int WS = 28;
	public static final int WS_TAB = 29;
	public static final int WS_CR = 30;
	public static final int WS_LF = 31;
	public static final int WS_FF = 32;
	/**
	 * WS_TOKEN, not WS, is the kind whose image is "<WS>". WS at 28 prints as a quoted space, so
	 * here the constant name and the image do not match, and any lookup must go by value.
	 */
	public static final int WS_TOKEN = 33;
	/**
	 * From 34 up to NAMED_FUNC_REF at 107, each kind has an angle-bracket image. For example,
	 * OP_TUMBLING_WINDOW prints as "<OpTumblingWindow>" and NS_KEYWORD_START1 as
	 * "<NSKeywordStart1>". None of these kinds has a quoted spelling.
	 */
	public static final int EMPTY_ORDER = 34;
	public static final int OPERATOR_TO_VAR_NAME = 35;
	public static final int OP_TUMBLING_WINDOW = 36;
	public static final int OP_SLIDING_WINDOW = 37;
	public static final int OPERATOR_TO_ORDER_DECL = 38;
	public static final int GROUPING_DECL2 = 39;
	public static final int ITEM_TYPE_TO_KIND_TEST = 40;
	public static final int DOCUMENT_TEST = 41;
	public static final int ITEM_TYPE_TO_KIND_TEST_FOR_PI = 42;
	public static final int TYPE_SWITCH_MATCH = 43;
	/**
	 * Numbered families such as SWITCH_TO_XQUERY_VERSION1 and 2, NAMESPACE_DECL_START1 to 4, or
	 * NS_KEYWORD_START1 to 5 are distinct kinds, each with its own value and image. Nothing in
	 * this interface groups them, so code that treats a family as one case has to test every
	 * member.
	 */
	public static final int SWITCH_TO_XQUERY_VERSION1 = 44;
	public static final int SWITCH_TO_XQUERY_VERSION2 = 45;
	public static final int NAMESPACE_DECL_START1 = 46;
	public static final int NAMESPACE_DECL_START2 = 47;
	public static final int NAMESPACE_DECL_START3 = 48;
	public static final int NAMESPACE_DECL_START4 = 49;
	public static final int BOUNDARY_SPACE_DECL_START = 50;
	public static final int NS_KEYWORD_START1 = 51;
	public static final int NS_KEYWORD_START2 = 52;
	public static final int NS_KEYWORD_START3 = 53;
	public static final int NS_KEYWORD_START4 = 54;
	public static final int NS_KEYWORD_START5 = 55;
	public static final int BEFORE_OPERATOR1 = 56;
	public static final int BEFORE_OPERATOR2 = 57;
	public static final int DECLARE_ORDERING = 58;
	public static final int SWITCH_TO_VAR_NAME1 = 59;
	public static final int SWITCH_TO_VAR_NAME2 = 60;
	public static final int SWITCH_TO_VAR_NAME3 = 61;
	public static final int SWITCH_TO_VAR_NAME4 = 62;
	public static final int SWITCH_TO_VAR_NAME5 = 63;
	public static final int IF_EXPR_START = 64;
	public static final int VALIDATE_EXPR_START1 = 65;
	public static final int VALIDATE_EXPR_START2 = 66;
	public static final int VALIDATE_EXPR_START3 = 67;
	public static final int AXIS_MATCH = 68;
	public static final int SWITCH_EXPR = 69;
	public static final int INLINE_FUNCTION_DECL1 = 70;
	public static final int INLINE_FUNCTION_DECL2 = 71;
	public static final int FUNCTION_CALL = 72;
	public static final int XML_NODES1 = 73;
	public static final int XML_NODES2 = 74;
	public static final int XML_NODES3 = 75;
	public static final int XML_NODES4 = 76;
	public static final int XML_NODES5 = 77;
	public static final int COMP_NS_CONSTRUCTOR1 = 78;
	public static final int COMP_NS_CONSTRUCTOR2 = 79;
	public static final int COMPUTED_PI_CONSTRUCTOR1 = 80;
	public static final int COMPUTED_PI_CONSTRUCTOR2 = 81;
	public static final int ELEMENT_OR_ATTRIBUTE1 = 82;
	public static final int ELEMENT_OR_ATTRIBUTE2 = 83;
	public static final int ORDERED_EXPRESSIONS1 = 84;
	public static final int ORDERED_EXPRESSIONS2 = 85;
	public static final int FUNCTION_DECL_MATCH = 86;
	public static final int SWITCH_TO_OPTION = 87;
	public static final int INSTANCE_OF = 88;
	public static final int DECIMAL_FORMAT_DECL1 = 89;
	public static final int DECIMAL_FORMAT_DECL2 = 90;
	public static final int ANNOTATION_DECL = 91;
	public static final int INLINE_FUNC_ANN = 92;
	public static final int REVALIDATION_DECL = 93;
	public static final int COMPATIBILITY_ANN = 94;
	public static final int INSERT_EXPR_START1 = 95;
	public static final int INSERT_EXPR_START2 = 96;
	public static final int DELETE_EXPR_START1 = 97;
	/**
	 * TRY at 108 begins the run of quoted images that give the literal spelling. For example,
	 * tokenNames[TRY] is "\"try\"" and tokenNames[PIPE] is "\"|\"". Angle-bracket kinds are mixed
	 * in among them, such as INSERT_EXPR_TARGET_CHOICE1 and 2 at 112 and 113, so a quoted image
	 * cannot be assumed from a value range.
	 */
	public static final int DELETE_EXPR_START2 = 98;
	public static final int REPLACE_EXPR_START1 = 99;
	public static final int REPLACE_EXPR_START2 = 100;
	public static final int TRANSFORM_EXPR_START = 101;
	public static final int RENAME_EXPR_START = 102;
	public static final int CONTEXT_ITEM_DECL = 103;
	public static final int TRY_CATCH = 104;
	public static final int DEF_TUMBLING_WINDOW = 105;
	public static final int DEF_SLIDING_WINDOW = 106;
	public static final int NAMED_FUNC_REF = 107;
	public static final int TRY = 108;
	public static final int SWITCH = 109;
	public static final int PIPE = 110;
	public static final int CONTEXT = 111;
	public static final int INSERT_EXPR_TARGET_CHOICE1 = 112;
	public static final int INSERT_EXPR_TARGET_CHOICE2 = 113;
	public static final int RENAME = 114;
	public static final int NODES = 115;
	public static final int INSERT = 116;
	/**
	 * STAR at 127 and STAR_2 at 284 both print as "\"*\"". Likewise QUESTION at 198 and QUESTION_2
	 * at 288 both print as "\"?\"". These are separate kinds, so a switch on the kind needs a case
	 * for each one it should accept.
	 */
	public static final int DELETE = 117;
	public static final int REPLACE = 118;
	public static final int VALUE = 119;
	public static final int NODE = 120;
	/**
	 * EQUALS, EQUALS_2 at 178 and EQUALS_3 at 299 are three kinds with the same image "\"=\"".
	 * Only the numeric value tells them apart.
	 */
	public static final int FIRST = 121;
	public static final int LAST = 122;
	public static final int INTO = 123;
	/**
	 * COMMENT, ELEMENT, ATTRIBUTE, TEXT and PROCESSING_INSTRUCTION at 134 to 139 have the same
	 * images as COMMENT_2, ELEMENT_2, ATTRIBUTE_2, TEXT_2 and PROCESSING_INSTRUCTION_2 at 276 to
	 * 286. NAMESPACE at 137 also shares "\"namespace\"" with NAMESPACE_2 at 155. DOCUMENT at 133
	 * differs from DOCUMENT_NODE at 283, which prints as "\"document-node\"".
	 */
	public static final int UPDATING = 124;
	public static final int PERCENT = 125;
	public static final int ANN_NAME = 126;
	public static final int STAR = 127;
	public static final int DECIMAL_FORMAT = 128;
	public static final int DF_NAME = 129;
	public static final int DF_PROP_NAME = 130;
	public static final int EQUALS = 131;
	public static final int DF_PROP_VALUE = 132;
	public static final int DOCUMENT = 133;
	public static final int COMMENT = 134;
	public static final int ELEMENT = 135;
	public static final int ATTRIBUTE = 136;
	public static final int NAMESPACE = 137;
	public static final int TEXT = 138;
	public static final int PROCESSING_INSTRUCTION = 139;
	public static final int FUNC_NAME = 140;
	public static final int HASH = 141;
	public static final int ARITY = 142;
	public static final int AXIS_NAME = 143;
	public static final int DOUBLE_COLON = 144;
	public static final int VALIDATE = 145;
	public static final int TYPE = 146;
	public static final int MODE_OR_TYPE = 147;
	public static final int IF = 148;
	public static final int DECLARE = 149;
	public static final int FUNCTION = 150;
	public static final int COMMA = 151;
	public static final int DEFAULT = 152;
	public static final int SEMICOLON = 153;
	public static final int MODULE = 154;
	public static final int NAMESPACE_2 = 155;
	public static final int NS_LITERAL = 156;
	public static final int ORDERING = 157;
	public static final int ORDERED = 158;
	public static final int UNORDERED = 159;
	public static final int EMPTY = 160;
	public static final int GREATEST = 161;
	public static final int LEAST = 162;
	public static final int BY = 163;
	public static final int STABLE = 164;
	/**
	 * AT_KEYWORD prints as "\"at\"", while AT at 196 prints as "\"@\"". The two constants stand
	 * for different spellings even though their names share a stem.
	 */
	public static final int CONSTRUCTION = 165;
	public static final int ORDER = 166;
	public static final int IMPORT = 167;
	public static final int SCHEMA = 168;
	public static final int COPY_NAMESPACES = 169;
	public static final int INHERIT_MODE = 170;
	public static final int PRESERVE_MODE = 171;
	public static final int PRESERVE = 172;
	public static final int STRIP = 173;
	public static final int BOUNDARY_SPACE = 174;
	/**
	 * RBRACE at 185 prints as "\"}\"" and LBRACE at 234 as "\"{\"". LBRACKET is 233 and RBRACKET
	 * is 237, while LPAREN and RPAREN are 274 and 275. The closing partner of an opening kind
	 * therefore cannot be found by adding a fixed offset to its value.
	 */
	public static final int AT_KEYWORD = 175;
	/**
	 * DOUBLE_SLASH at 186 comes before SLASH at 187, and DOUBLE_DOT at 194 comes before DOT at
	 * 195. In both pairs the two-character spelling has the lower value, so sorting kinds by value
	 * does not sort them by length.
	 */
	public static final int SWITCH_TO_NAMESPACE_DECL2 = 176;
	public static final int COLLATION = 177;
	public static final int EQUALS_2 = 178;
	public static final int PREFIX = 179;
	public static final int BASE_URI = 180;
	public static final int ENCODING = 181;
	public static final int XQUERY = 182;
	public static final int VERSION = 183;
	public static final int VERSION_OR_ENCODING_LITERAL = 184;
	public static final int RBRACE = 185;
	public static final int DOUBLE_SLASH = 186;
	public static final int SLASH = 187;
	public static final int AFTER = 188;
	public static final int BEFORE = 189;
	public static final int WITH = 190;
	public static final int MODIFY = 191;
	public static final int NAME = 192;
	public static final int WILDCARD_NAME = 193;
	public static final int DOUBLE_DOT = 194;
	public static final int DOT = 195;
	/**
	 * DOUBLE_PIPE prints as "\"||\"". It is a separate kind from PIPE, which is 110 and prints as
	 * "\"|\"", ninety-six values earlier.
	 */
	public static final int AT = 196;
	public static final int UNARY_OPERATOR = 197;
	public static final int QUESTION = 198;
	public static final int NUMBER = 199;
	public static final int STRING = 200;
	public static final int LESS_THAN = 201;
	public static final int TYPESWITCH = 202;
	public static final int WHEN = 203;
	public static final int PREVIOUS = 204;
	/**
	 * ASSIGN prints as "\":=\"". It is distinct from COLON, which is 326 and prints as "\":\"",
	 * and from the three kinds that print as "\"=\"".
	 */
	public static final int NEXT = 205;
	public static final int DOUBLE_PIPE = 206;
	public static final int BANG = 207;
	public static final int COUNT = 208;
	public static final int START = 209;
	public static final int ONLY = 210;
	public static final int END = 211;
	public static final int ALLOWING = 212;
	public static final int CASE = 213;
	public static final int EXTERNAL = 214;
	/**
	 * Comparison and arithmetic operators are covered by category kinds with angle-bracket images:
	 * VALUE_COMP, GENERAL_COMP, NODE_COMP, UNION_OPERATOR, MULTIPLICATIVE_OPERATOR and
	 * ADDITIVE_OPERATOR at 225, 226, 228, 230, 231 and 232. No kind stands for a single symbol
	 * here, so the actual operator text cannot be recovered from anything in this interface.
	 */
	public static final int ASSIGN = 215;
	public static final int WHERE = 216;
	public static final int IN = 217;
	public static final int SATISFIES = 218;
	public static final int RETURN = 219;
	public static final int THEN = 220;
	public static final int ELSE = 221;
	public static final int OR = 222;
	public static final int AND = 223;
	public static final int EXCEPT = 224;
	public static final int VALUE_COMP = 225;
	public static final int GENERAL_COMP = 226;
	public static final int INTERSECT = 227;
	public static final int NODE_COMP = 228;
	public static final int TO = 229;
	public static final int UNION_OPERATOR = 230;
	public static final int MULTIPLICATIVE_OPERATOR = 231;
	public static final int ADDITIVE_OPERATOR = 232;
	public static final int LBRACKET = 233;
	public static final int LBRACE = 234;
	public static final int ASCENDING = 235;
	public static final int DESCENDING = 236;
	public static final int RBRACKET = 237;
	public static final int CATCH = 238;
	public static final int OPERATOR_KEEP_STATE2 = 239;
	public static final int OPERATOR_TO_ITEM_TYPE = 240;
	public static final int OPERATOR_TO_SINGLE_TYPE = 241;
	public static final int INSTANCE = 242;
	public static final int TREAT = 243;
	public static final int OF = 244;
	public static final int AS = 245;
	public static final int FUNC_END = 246;
	public static final int COLLATION_LITERAL = 247;
	public static final int FOR = 248;
	public static final int LET = 249;
	public static final int SOME = 250;
	public static final int EVERY = 251;
	public static final int COPY = 252;
	/**
	 * In the pairs VOID_TYPE and VOID, EMPTY_SEQUENCE_TYPE and EMPTY_SEQUENCE, and ITEM_TYPE and
	 * ITEM, the constant with the _TYPE suffix has the angle-bracket image. The other one, at 271
	 * to 273, carries the quoted spelling "\"void\"", "\"empty-sequence\"" or "\"item\"".
	 */
	public static final int TUMBLING = 253;
	public static final int SLIDING = 254;
	public static final int WINDOW = 255;
	public static final int VARIABLE = 256;
	public static final int VAR_NAME = 257;
	public static final int DOLLAR = 258;
	public static final int CASTABLE = 259;
	public static final int CAST = 260;
	public static final int ATOMIC_TYPE_NAME = 261;
	public static final int PRAGMA_OPEN = 262;
	public static final int VOID_TYPE = 263;
	public static final int EMPTY_SEQUENCE_TYPE = 264;
	public static final int ITEM_TYPE = 265;
	public static final int ANY_FUNTION_TEST = 266;
	public static final int FUNCTION_TEST_OR_INLINE_FUNCTION = 267;
	public static final int ITEM_TYPE_TO_ORDER_DECL = 268;
	public static final int GROUPING_DECL1 = 269;
	public static final int GROUP = 270;
	public static final int ITEM = 271;
	public static final int VOID = 272;
	public static final int EMPTY_SEQUENCE = 273;
	public static final int LPAREN = 274;
	public static final int RPAREN = 275;
	public static final int ELEMENT_2 = 276;
	public static final int ATTRIBUTE_2 = 277;
	public static final int SCHEMA_ELEMENT = 278;
	public static final int SCHEMA_ATTRIBUTE = 279;
	public static final int COMMENT_2 = 280;
	public static final int NAMESPACE_NODE = 281;
	public static final int TEXT_2 = 282;
	public static final int DOCUMENT_NODE = 283;
	public static final int STAR_2 = 284;
	public static final int ITEM_NAME = 285;
	public static final int PROCESSING_INSTRUCTION_2 = 286;
	/**
	 * QUOTE and QUOTE_2 at 319 share an image of a backslash-escaped double quote inside quotes.
	 * APOS and APOS_2 at 321 share one of a backslash-escaped apostrophe. Each image holds the
	 * backslash as a real character, for the same reason as the whitespace kinds.
	 */
	public static final int PI_STRING = 287;
	public static final int QUESTION_2 = 288;
	public static final int OCCURENCE_INDICATOR = 289;
	public static final int NOT_OCCURENCE_INDICATOR = 290;
	public static final int PRAGMA_NAME = 291;
	public static final int HASH_CLOSE = 292;
	public static final int PRAGMA_CONTENT = 293;
	public static final int OPTION_NAME = 294;
	public static final int OPTION = 295;
	public static final int EMPTY_ELEMENT_CLOSE = 296;
	/**
	 * The markup delimiters are spread across the numbering. LESS_THAN is 201 ("\"<\""),
	 * EMPTY_ELEMENT_CLOSE is 296 ("\"/>\""), GREATER_THAN is 300 ("\">\"") and END_TAG_OPEN is 307
	 * ("\"</\""). Tag structure cannot be read from value order.
	 */
	public static final int QUOTE = 297;
	public static final int APOS = 298;
	/**
	 * XML_COMMENT_OPEN ("\"<!--\"") and PI_OPEN ("\"<?\"") are adjacent. Their closers
	 * XML_COMMENT_CLOSE and PI_CLOSE are at 311 and 314.
	 */
	public static final int EQUALS_3 = 299;
	public static final int GREATER_THAN = 300;
	public static final int NODE_NAME = 301;
	public static final int COMP_NODE_NAME = 302;
	public static final int REFERENCE = 303;
	public static final int XML_WS = 304;
	public static final int DOUBLE_LBRACE = 305;
	public static final int DOUBLE_RBRACE = 306;
	public static final int END_TAG_OPEN = 307;
	public static final int ELEM_TEXT_CONTENT = 308;
	public static final int XML_COMMENT_OPEN = 309;
	public static final int PI_OPEN = 310;
	public static final int XML_COMMENT_CLOSE = 311;
	public static final int XML_COMMENT_CONTENT = 312;
	/**
	 * COMMENT_OPEN_2 and COMMENT_OPEN_3 repeat the "\"(:\"" image of kind 1, and COMMENT_CLOSE_2
	 * and COMMENT_CLOSE_3 repeat the "\":)\"" image of kind 2. COLON and EXPR_COMMENT_CONTENT sit
	 * between the last two closers.
	 */
	public static final int PI_TARGET = 313;
	public static final int PI_CLOSE = 314;
	public static final int PI_CONTENT = 315;
	/**
	 * CDATA_OPEN at 318 has a higher value than CDATA_CLOSE at 316 and CDATA_CONTENT at 317. So,
	 * unlike the comment kinds, open, content and close do not follow their textual order in
	 * value.
	 */
	public static final int CDATA_CLOSE = 316;
	public static final int CDATA_CONTENT = 317;
	public static final int CDATA_OPEN = 318;
	/**
	 * REVALIDATION prints as the quoted "\"revalidation\"", while REVALIDATION_MODE and
	 * REVALIDATION_DECL at 93 have angle-bracket images.
	 */
	public static final int QUOTE_2 = 319;
	public static final int QUOT_ATTR_CONTENT = 320;
	/**
	 * MAYBE_A_RENAME_EXPR through PROCEED_WITH_REGULAR_TOKENS, 331 to 336, return to angle-bracket
	 * images like kinds 34 to 107. They come after all the quoted kinds instead of beside those
	 * earlier ones.
	 */
	public static final int APOS_2 = 321;
	public static final int APOS_ATTR_CONTENT = 322;
	public static final int COMMENT_OPEN_2 = 323;
	public static final int COMMENT_OPEN_3 = 324;
	public static final int COMMENT_CLOSE_2 = 325;
	public static final int COLON = 326;
	public static final int EXPR_COMMENT_CONTENT = 327;
	public static final int COMMENT_CLOSE_3 = 328;
	public static final int REVALIDATION = 329;
	public static final int REVALIDATION_MODE = 330;
	public static final int MAYBE_A_RENAME_EXPR = 331;
	public static final int MAYBE_A_SWITCH_EXPR = 332;
	public static final int PROCEED_WITH_SKIPPED_TOKENS = 333;
	public static final int CONTINUE_TO2 = 334;
	public static final int CONTINUE_TO3 = 335;
	/**
	 * PROCEED_WITH_REGULAR_TOKENS is the highest kind at 336, and its image
	 * "<ProceedWithRegularTokens>" is the last array entry, so tokenNames has 337 entries. Any
	 * kind below 0 or above 336 makes tokenNames[kind] throw ArrayIndexOutOfBoundsException. A new
	 * kind should take 337 with its image appended after this one, because putting it anywhere
	 * else would shift every later image onto the wrong kind.
	 */
	public static final int PROCEED_WITH_REGULAR_TOKENS = 336;

	/** Alternative 0 */
	public static final int ALT_0 = 0;

	/** Alternative 1 */
	public static final int ALT_1 = 1;

	/** Alternative 2 */
	public static final int ALT_2 = 2;

	/** Alternative 3 */
	public static final int ALT_3 = 3;

	/** Alternative 4 */
	public static final int ALT_4 = 4;

	/** Alternative 5 */
	public static final int ALT_5 = 5;

	/** Alternative 6 */
	public static final int ALT_6 = 6;

	/** Alternative 7 */
	public static final int ALT_7 = 7;

	/** Alternative 8 */
	public static final int ALT_8 = 8;

	/** Alternative 9 */
	public static final int ALT_9 = 9;

	/** Alternative 10 */
	public static final int ALT_10 = 10;

	/** Alternative 11 */
	public static final int ALT_11 = 11;

	/** Alternative 12 */
	public static final int ALT_12 = 12;

	/** Alternative 13 */
	public static final int ALT_13 = 13;

	/** Alternative 14 */
	public static final int ALT_14 = 14;

	/** Alternative 15 */
	public static final int ALT_15 = 15;

	/** Alternative 16 */
	public static final int ALT_16 = 16;

	/** Alternative 17 */
	public static final int ALT_17 = 17;

	/** Alternative 18 */
	public static final int ALT_18 = 18;

	/** Alternative 19 */
	public static final int ALT_19 = 19;

	/** Alternative 20 */
	public static final int ALT_20 = 20;

	/** Alternative 21 */
	public static final int ALT_21 = 21;

	/** Alternative 22 */
	public static final int ALT_22 = 22;

	/** Alternative 23 */
	public static final int ALT_23 = 23;

	/** Alternative 24 */
	public static final int ALT_24 = 24;

	/** Alternative 25 */
	public static final int ALT_25 = 25;

	/** Alternative 26 */
	public static final int ALT_26 = 26;

	/** Alternative 27 */
	public static final int ALT_27 = 27;

	/** Alternative 28 */
	public static final int ALT_28 = 28;

	/** Alternative 29 */
	public static final int ALT_29 = 29;

	/** Alternative 30 */
	public static final int ALT_30 = 30;

	/** Alternative 31 */
	public static final int ALT_31 = 31;

	/** Alternative 32 */
	public static final int ALT_32 = 32;

	/** Alternative 33 */
	public static final int ALT_33 = 33;

	/** Alternative 34 */
	public static final int ALT_34 = 34;

	/** Alternative 35 */
	public static final int ALT_35 = 35;

	/** Alternative 36 */
	public static final int ALT_36 = 36;

	/** Alternative 37 */
	public static final int ALT_37 = 37;

	/** Alternative 38 */
	public static final int ALT_38 = 38;

	/** Alternative 39 */
	public static final int ALT_39 = 39;

	/** Alternative 40 */
	public static final int ALT_40 = 40;

	/** Alternative 41 */
	public static final int ALT_41 = 41;

	/** Alternative 42 */
	public static final int ALT_42 = 42;

	/** Alternative 43 */
	public static final int ALT_43 = 43;

	/** Alternative 44 */
	public static final int ALT_44 = 44;

	/** Alternative 45 */
	public static final int ALT_45 = 45;

	/** Alternative 46 */
	public static final int ALT_46 = 46;

	/** Alternative 47 */
	public static final int ALT_47 = 47;

	/** Alternative 48 */
	public static final int ALT_48 = 48;

	/** Alternative 49 */
	public static final int ALT_49 = 49;

	/** Alternative 50 */
	public static final int ALT_50 = 50;

	/** Alternative 51 */
	public static final int ALT_51 = 51;

	/** Alternative 52 */
	public static final int ALT_52 = 52;

	/** Alternative 53 */
	public static final int ALT_53 = 53;

	/** Alternative 54 */
	public static final int ALT_54 = 54;

	/** Alternative 55 */
	public static final int ALT_55 = 55;

	/** Alternative 56 */
	public static final int ALT_56 = 56;

	/** Alternative 57 */
	public static final int ALT_57 = 57;

	/** Alternative 58 */
	public static final int ALT_58 = 58;

	/** Alternative 59 */
	public static final int ALT_59 = 59;

	/** Alternative 60 */
	public static final int ALT_60 = 60;

	/** Alternative 61 */
	public static final int ALT_61 = 61;

	/** Alternative 62 */
	public static final int ALT_62 = 62;

	/** Alternative 63 */
	public static final int ALT_63 = 63;

	/** Alternative 64 */
	public static final int ALT_64 = 64;

	/** Alternative 65 */
	public static final int ALT_65 = 65;

	/** Alternative 66 */
	public static final int ALT_66 = 66;

	/** Alternative 67 */
	public static final int ALT_67 = 67;

	/** Alternative 68 */
	public static final int ALT_68 = 68;

	/** Alternative 69 */
	public static final int ALT_69 = 69;

	/** Alternative 70 */
	public static final int ALT_70 = 70;

	/** Alternative 71 */
	public static final int ALT_71 = 71;

	/** Alternative 72 */
	public static final int ALT_72 = 72;

	/** Alternative 73 */
	public static final int ALT_73 = 73;

	/** Alternative 74 */
	public static final int ALT_74 = 74;

	/** Alternative 75 */
	public static final int ALT_75 = 75;

	/** Alternative 76 */
	public static final int ALT_76 = 76;

	/** Alternative 77 */
	public static final int ALT_77 = 77;

	/** Alternative 78 */
	public static final int ALT_78 = 78;

	/** Alternative 79 */
	public static final int ALT_79 = 79;

	/** Alternative 80 */
	public static final int ALT_80 = 80;

	/** Alternative 81 */
	public static final int ALT_81 = 81;

	/** Alternative 82 */
	public static final int ALT_82 = 82;

	/** Alternative 83 */
	public static final int ALT_83 = 83;

	/** Alternative 84 */
	public static final int ALT_84 = 84;

	/** Alternative 85 */
	public static final int ALT_85 = 85;

	/** Display images of the token kinds, indexed by token kind. */
	public static String[] tokenNames = new String[] {
			"<EOF>", 
			"\"(:\"", 
			"\":)\"", 
			"<CCh>", 
			"<NestedComment0>", 
			"<ExprComment>", 
			"<WsOrComment>", 
			"<OptionalWsOrComment>", 
			"<NonCommentLeftBracket>", 
			"<NCNameStartChar>", 
			"<NCNameChar>", 
			"<NCName>", 
			"<EQName>", 
			"<URIQualifiedName>", 
			"<BracedURILiteral>", 
			"<QName>", 
			"<VarNCNameEndChar>", 
			"<VarNCName>", 
			"<VarQName>", 
			"<StringLiteral>", 
			"<DQStringLiteral>", 
			"<SQStringLiteral>", 
			"<EntityRef>", 
			"<CharRef>", 
			"<Digits>", 
			"<IntegerLiteral>", 
			"<DecimalLiteral>", 
			"<DoubleLiteral>", 
			"\" \"", 
			"\"\\t\"", 
			"\"\\r\"", 
			"\"\\n\"", 
			"\"\\f\"", 
			"<WS>", 
			"<EmptyOrder>", 
			"<OperatorToVarName>", 
			"<OpTumblingWindow>", 
			"<OpSlidingWindow>", 
			"<OperatorToOrderDecl>", 
			"<GroupingDecl2>", 
			"<ItemTypeToKindTest>", 
			"<DocumentTest>", 
			"<ItemTypeToKindTestForPI>", 
			"<TypeSwitchMatch>", 
			"<SwitchToXqueryVersion1>", 
			"<SwitchToXqueryVersion2>", 
			"<NamespaceDeclStart1>", 
			"<NamespaceDeclStart2>", 
			"<NamespaceDeclStart3>", 
			"<NamespaceDeclStart4>", 
			"<BoundarySpaceDeclStart>", 
			"<NSKeywordStart1>", 
			"<NSKeywordStart2>", 
			"<NSKeywordStart3>", 
			"<NSKeywordStart4>", 
			"<NSKeywordStart5>", 
			"<BeforeOperator1>", 
			"<BeforeOperator2>", 
			"<DeclareOrdering>", 
			"<SwitchToVarName1>", 
			"<SwitchToVarName2>", 
			"<SwitchToVarName3>", 
			"<SwitchToVarName4>", 
			"<SwitchToVarName5>", 
			"<IfExprStart>", 
			"<ValidateExprStart1>", 
			"<ValidateExprStart2>", 
			"<ValidateExprStart3>", 
			"<AxisMatch>", 
			"<SwitchExpr>", 
			"<InlineFunctionDecl1>", 
			"<InlineFunctionDecl2>", 
			"<FunctionCall>", 
			"<XmlNodes1>", 
			"<XmlNodes2>", 
			"<XmlNodes3>", 
			"<XmlNodes4>", 
			"<XmlNodes5>", 
			"<CompNsConstructor1>", 
			"<CompNsConstructor2>", 
			"<ComputedPiConstructor1>", 
			"<ComputedPiConstructor2>", 
			"<ElementOrAttribute1>", 
			"<ElementOrAttribute2>", 
			"<OrderedExpressions1>", 
			"<OrderedExpressions2>", 
			"<FunctionDeclMatch>", 
			"<SwitchToOption>", 
			"<InstanceOf>", 
			"<DecimalFormatDecl1>", 
			"<DecimalFormatDecl2>", 
			"<AnnotationDecl>", 
			"<InlineFuncAnn>", 
			"<RevalidationDecl>", 
			"<CompatibilityAnn>", 
			"<InsertExprStart1>", 
			"<InsertExprStart2>", 
			"<DeleteExprStart1>", 
			"<DeleteExprStart2>", 
			"<ReplaceExprStart1>", 
			"<ReplaceExprStart2>", 
			"<TransformExprStart>", 
			"<RenameExprStart>", 
			"<ContextItemDecl>", 
			"<TryCatch>", 
			"<DefTumblingWindow>", 
			"<DefSlidingWindow>", 
			"<NamedFuncRef>", 
			"\"try\"", 
			"\"switch\"", 
			"\"|\"", 
			"\"context\"", 
			"<InsertExprTargetChoice1>", 
			"<InsertExprTargetChoice2>", 
			"\"rename\"", 
			"\"nodes\"", 
			"\"insert\"", 
			"\"delete\"", 
			"\"replace\"", 
			"\"value\"", 
			"\"node\"", 
			"\"first\"", 
			"\"last\"", 
			"\"into\"", 
			"\"updating\"", 
			"\"%\"", 
			"<AnnName>", 
			"\"*\"", 
			"\"decimal-format\"", 
			"<DFName>", 
			"<DFPropName>", 
			"\"=\"", 
			"<DFPropValue>", 
			"\"document\"", 
			"\"comment\"", 
			"\"element\"", 
			"\"attribute\"", 
			"\"namespace\"", 
			"\"text\"", 
			"\"processing-instruction\"", 
			"<FuncName>", 
			"\"#\"", 
			"<Arity>", 
			"<AxisName>", 
			"\"::\"", 
			"\"validate\"", 
			"\"type\"", 
			"<ModeOrType>", 
			"\"if\"", 
			"\"declare\"", 
			"\"function\"", 
			"\",\"", 
			"\"default\"", 
			"\";\"", 
			"\"module\"", 
			"\"namespace\"", 
			"<NsLiteral>", 
			"\"ordering\"", 
			"\"ordered\"", 
			"\"unordered\"", 
			"\"empty\"", 
			"\"greatest\"", 
			"\"least\"", 
			"\"by\"", 
			"\"stable\"", 
			"\"construction\"", 
			"\"order\"", 
			"\"import\"", 
			"\"schema\"", 
			"\"copy-namespaces\"", 
			"<InheritMode>", 
			"<PreserveMode>", 
			"\"preserve\"", 
			"\"strip\"", 
			"\"boundary-space\"", 
			"\"at\"", 
			"<SwitchToNamespaceDecl2>", 
			"\"collation\"", 
			"\"=\"", 
			"<Prefix>", 
			"\"base-uri\"", 
			"\"encoding\"", 
			"\"xquery\"", 
			"\"version\"", 
			"<VersionOrEncodingLiteral>", 
			"\"}\"", 
			"\"//\"", 
			"\"/\"", 
			"\"after\"", 
			"\"before\"", 
			"\"with\"", 
			"\"modify\"", 
			"<Name>", 
			"<WildcardName>", 
			"\"..\"", 
			"\".\"", 
			"\"@\"", 
			"<UnaryOperator>", 
			"\"?\"", 
			"<Number>", 
			"<String>", 
			"\"<\"", 
			"\"typeswitch\"", 
			"\"when\"", 
			"\"previous\"", 
			"\"next\"", 
			"\"||\"", 
			"\"!\"", 
			"\"count\"", 
			"\"start\"", 
			"\"only\"", 
			"\"end\"", 
			"\"allowing\"", 
			"\"case\"", 
			"\"external\"", 
			"\":=\"", 
			"\"where\"", 
			"\"in\"", 
			"\"satisfies\"", 
			"\"return\"", 
			"\"then\"", 
			"\"else\"", 
			"\"or\"", 
			"\"and\"", 
			"\"except\"", 
			"<ValueComp>", 
			"<GeneralComp>", 
			"\"intersect\"", 
			"<NodeComp>", 
			"\"to\"", 
			"<UnionOperator>", 
			"<MultiplicativeOperator>", 
			"<AdditiveOperator>", 
			"\"[\"", 
			"\"{\"", 
			"\"ascending\"", 
			"\"descending\"", 
			"\"]\"", 
			"\"catch\"", 
			"<OperatorKeepState2>", 
			"<OperatorToItemType>", 
			"<OperatorToSingleType>", 
			"\"instance\"", 
			"\"treat\"", 
			"\"of\"", 
			"\"as\"", 
			"<FuncEnd>", 
			"<CollationLiteral>", 
			"\"for\"", 
			"\"let\"", 
			"\"some\"", 
			"\"every\"", 
			"\"copy\"", 
			"\"tumbling\"", 
			"\"sliding\"", 
			"\"window\"", 
			"\"variable\"", 
			"<VarName>", 
			"\"$\"", 
			"\"castable\"", 
			"\"cast\"", 
			"<AtomicTypeName>", 
			"\"(#\"", 
			"<VoidType>", 
			"<EmptySequenceType>", 
			"<ItemType>", 
			"<AnyFuntionTest>", 
			"<FunctionTestOrInlineFunction>", 
			"<ItemTypeToOrderDecl>", 
			"<GroupingDecl1>", 
			"\"group\"", 
			"\"item\"", 
			"\"void\"", 
			"\"empty-sequence\"", 
			"\"(\"", 
			"\")\"", 
			"\"element\"", 
			"\"attribute\"", 
			"\"schema-element\"", 
			"\"schema-attribute\"", 
			"\"comment\"", 
			"\"namespace-node\"", 
			"\"text\"", 
			"\"document-node\"", 
			"\"*\"", 
			"<ItemName>", 
			"\"processing-instruction\"", 
			"<PiString>", 
			"\"?\"", 
			"<OccurenceIndicator>", 
			"<NotOccurenceIndicator>", 
			"<PragmaName>", 
			"\"#)\"", 
			"<PragmaContent>", 
			"<OptionName>", 
			"\"option\"", 
			"\"/>\"", 
			"\"\\\"\"", 
			"\"\\'\"", 
			"\"=\"", 
			"\">\"", 
			"<NodeName>", 
			"<CompNodeName>", 
			"<Reference>", 
			"<XmlWs>", 
			"\"{{\"", 
			"\"}}\"", 
			"\"</\"", 
			"<ElemTextContent>", 
			"\"<!--\"", 
			"\"<?\"", 
			"\"-->\"", 
			"<XmlCommentContent>", 
			"<PiTarget>", 
			"\"?>\"", 
			"<PiContent>", 
			"\"]]>\"", 
			"<CDataContent>", 
			"\"<![CDATA[\"", 
			"\"\\\"\"", 
			"<QuotAttrContent>", 
			"\"\\'\"", 
			"<AposAttrContent>", 
			"\"(:\"", 
			"\"(:\"", 
			"\":)\"", 
			"\":\"", 
			"<ExprCommentContent>", 
			"\":)\"", 
			"\"revalidation\"", 
			"<RevalidationMode>", 
			"<MaybeARenameExpr>", 
			"<MaybeASwitchExpr>", 
			"<ProceedWithSkippedTokens>", 
			"<ContinueTo2>", 
			"<ContinueTo3>", 
			"<ProceedWithRegularTokens>", 
	};

}
