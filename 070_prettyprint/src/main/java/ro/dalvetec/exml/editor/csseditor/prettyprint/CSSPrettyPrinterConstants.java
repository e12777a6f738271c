/*
 * Defines the integer token kinds of the CSS pretty printer, its two lexical states, and
 * tokenImage, which holds one printable name per kind. Kinds run from 0 to 111 with no gaps, and
 * each kind is used directly as an index into tokenImage. Adding, removing or reordering a
 * constant therefore means changing the array at the same position. CSSOutputHandler switches on
 * COMMENT_START and COMMENT_END to track whether it is inside a comment.
 */
package ro.dalvetec.exml.editor.csseditor.prettyprint;

/**
 * Token literal values.
 *
 */
public interface CSSPrettyPrinterConstants {
  /** 
   * Constant definitions
   */
  /** 
   * End of file token
   */
  int EOF = 0;
  /** 
   * Whitespace token
   */
  int WS = 1;
  /** 
   * New line token
   */
  int LF = 2;
  /** 
   * Carriage return token
   */
  int CR = 3;
  /** 
   * Space token
   */
  int S = 4;
  /** 
   * Comment start
   */
  int COMMENT_START = 5;
  /** 
   * Comment end
   */
  int COMMENT_END = 6;
  /** 
   * Comment body
   */
  int COMMENT_BODY = 7;
  /** 
   * Comment start <!--
   */
  int CDO = 8;
  /** 
   * End comment -->
   */
  int CDC = 9;
  /** 
   * Left curly brace
   */
  int LBRACE = 10;
  /** 
   * Right curly brace
   */
  int RBRACE = 11;
  /** 
   * Dash match |=
   */
  int DASHMATCH = 12;
  /** 
   * Includes ~=
   */
  int INCLUDES = 13;
  /** 
   * Equal sign =
   */
  int EQ = 14;
  /** 
   * Plus sign
   */
  int PLUS = 15;
  /** 
   * Minus sign
   */
  int MINUS = 16;
  /** 
   * Comma ,
   */
  int COMMA = 17;
  /** 
   * Semicolon ;
   */
  int SEMICOLON = 18;
  /** 
   * >
   */
  int PRECEDES = 19;
  /** 
   * &gt;
   */
  int PRECEDES_AMP = 20;
  /** 
   * Tilde sign
   */
  int PRECEDES_GEN = 21;
  /** 
   * Exclamation sign
   */
  int SUBJECT = 22;
  /** 
   * Divide sign /
   */
  int DIV = 23;
  /** 
   * [
   */
  int LBRACKET = 24;
  /** 
   * ]
   */
  int RBRACKET = 25;
  /** 
   * *
   */
  int ANY = 26;
  /** 
   * Dot
   */
  int DOT = 27;
  /** 
   * (
   */
  int LPARAN = 28;
  /** 
   * )
   */
  int RPARAN = 29;
  /** 
   * ^=
   */
  int BEGINS = 30;
  /** 
   * $=
   */
  int ENDS = 31;
  /** 
   * *=
   */
  int CONTAINS = 32;
  /** 
   * Colon :
   */
  int COLON = 33;
  /** 
   * Non ascii symbol.
   */
  int NONASCII = 34;
  /** 
   * H
   */
  int H = 35;
  /** 
   * Unicode
   */
  int UNICODE = 36;
  /** 
   * Escape
   */
  int ESCAPE = 37;
  /** 
   * Name start
   */
  int NMSTART = 38;
  /** 
   * Name char.
   */
  int NMCHAR = 39;
  /** 
   * String character.
   */
  int STRINGCHAR = 40;
  /** 
   * D symbol.
   */
  int D = 41;
  /** 
   * Name symbol.
   */
  int NAME = 42;
  /** 
   * NNAME symbol.
   */
  int NNAME = 43;
  /** 
   * NOT_MQ symbol.
   */
  int NOT_MQ = 44;
  /** 
   * ONLY symbol.
   */
  int ONLY = 45;
  /** 
   * AND symbol.
   */
  int AND = 46;
  /** 
   * String symbol.
   */
  int STRING = 47;
  /** 
   * Ident symbol.
   */
  int IDENT = 48;
  /** 
   * Number symbol
   */
  int NUMBER = 49;
  /**
   * The sequence continues with each value equal to its index in tokenImage, so NTH_EXPR = 50
   * pairs with tokenImage[50], which is "<NTH_EXPR>". A bracketed entry names a pattern, while a
   * quoted entry is fixed text.
   */
  int NTH_EXPR = 50;
  int _URL = 51;
  int URL = 52;
  int NAMESPACE_IDENT = 53;
  int PERCENTAGE = 54;
  int DPI = 55;
  int PT = 56;
  int MM = 57;
  int CM = 58;
  int PC = 59;
  int IN = 60;
  int PX = 61;
  int EMS = 62;
  int EXS = 63;
  int DEG = 64;
  int RAD = 65;
  int GRAD = 66;
  int MS = 67;
  int SECOND = 68;
  int HZ = 69;
  int KHZ = 70;
  int DIMEN = 71;
  int HASH = 72;
  int IMPORT_SYM = 73;
  int MEDIA_SYM = 74;
  int CHARSET_SYM = 75;
  int PAGE_SYM = 76;
  int TOPLEFTCORNER_SYM = 77;
  int TOPLEFT_SYM = 78;
  int TOPCENTER_SYM = 79;
  int TOPRIGHT_SYM = 80;
  int TOPRIGHTCORNER_SYM = 81;
  int BOTTOMLEFTCORNER_SYM = 82;
  int BOTTOMLEFT_SYM = 83;
  int BOTTOMCENTER_SYM = 84;
  int BOTTOMRIGHT_SYM = 85;
  int BOTTOMRIGHTCORNER_SYM = 86;
  int LEFTTOP_SYM = 87;
  int LEFTMIDDLE_SYM = 88;
  int LEFTBOTTOM_SYM = 89;
  int RIGHTTOP_SYM = 90;
  int RIGHTMIDDLE_SYM = 91;
  int RIGHTBOTTOM_SYM = 92;
  int FOOTNOTES_SYM = 93;
  int FOOTNOTE_SYM = 94;
  int NAMESPACE_SYM = 95;
  int FONT_FACE_SYM = 96;
  /**
   * ATKEYWORD follows the fixed at-rule kinds and has only a bracketed pattern name in tokenImage.
   */
  int ATKEYWORD = 97;
  int IMPORTANT_SYM = 98;
  /**
   * RANGE0 to RANGE6 take the consecutive values 99 to 105, followed by RANGE at 106.
   */
  int RANGE0 = 99;
  int RANGE1 = 100;
  int RANGE2 = 101;
  int RANGE3 = 102;
  int RANGE4 = 103;
  int RANGE5 = 104;
  int RANGE6 = 105;
  int RANGE = 106;
  int UNI = 107;
  int UNICODERANGE = 108;
  /**
   * NOT = 109 maps to "not(". It is a different kind from NOT_MQ = 44, which maps to "not", so
   * code must not treat the two as the same.
   */
  int NOT = 109;
  int FUNCTION = 110;
  /**
   * UNKNOWN = 111 is the highest kind, and tokenImage holds exactly 112 entries. Any new kind must
   * extend the array, or looking up its name will fail with an index error.
   */
  int UNKNOWN = 111;
  /** 
   * Lexical state.
   */
  int DEFAULT = 0;
  /**
   * Lexical states use their own numbering, separate from token kinds. DEFAULT shares the value 0
   * with EOF, but a state and a kind must never be compared or swapped for each other.
   */
  int IN_COMMENT = 1;
  /** 
   * Literal token values.
   */
  String[] tokenImage = {
      "<EOF>", "<WS>", "<LF>", "<CR>", "<S>", "\"/*\"", "\"*/\"", 
      "<COMMENT_BODY>", "\"<!--\"", "\"-->\"", "\"{\"", "\"}\"", "\"|=\"", 
      "\"~=\"", "\"=\"", "\"+\"", "\"-\"", "\",\"", "\";\"", "\">\"", "\"&gt;\"", "\"~\"", "\"!\"",
      "\"/\"", "\"[\"", "\"]\"", "\"*\"", "\".\"", "\"(\"", "\")\"", "\"^=\"", "\"$=\"", "\"*=\"", 
      "\":\"", "<NONASCII>", "<H>", "<UNICODE>", "<ESCAPE>", "<NMSTART>", "<NMCHAR>", 
      "<STRINGCHAR>", "<D>", "<NAME>", "<NNAME>", "\"not\"", "\"only\"", "\"and\"", "<STRING>", 
      "<IDENT>", "<NUMBER>", "<NTH_EXPR>", "<_URL>", "<URL>", "<NAMESPACE_IDENT>", 
      "<PERCENTAGE>", "<DPI>", "<PT>", "<MM>", "<CM>", "<PC>", "<IN>", "<PX>", "<EMS>", "<EXS>", 
      "<DEG>", "<RAD>", "<GRAD>", "<MS>", "<SECOND>", "<HZ>", "<KHZ>", "<DIMEN>", "<HASH>", 
      "\"@import\"", "\"@media\"", "\"@charset\"", "\"@page\"", "\"@top-left-corner\"", "\"@top-left\"", 
      "\"@top-center\"", "\"@top-right\"", "\"@top-right-corner\"", "\"@bottom-left-corner\"", "\"@bottom-left\"", "\"@bottom-center\"",
      "\"@bottom-right\"", "\"@bottom-right-corner\"", "\"@left-top\"", "\"@left-middle\"", "\"@left-bottom\"", "\"@right-top\"", 
      "\"@right-middle\"", "\"@right-bottom\"", "\"@footnotes\"", "\"@footnote\"", "\"@namespace\"", "\"@font-face\"", "<ATKEYWORD>", 
      "<IMPORTANT_SYM>", "<RANGE0>", "<RANGE1>", "<RANGE2>", "<RANGE3>", "<RANGE4>", "<RANGE5>", "<RANGE6>",
      "<RANGE>", "<UNI>", "<UNICODERANGE>", "\"not(\"", "<FUNCTION>", "<UNKNOWN>", 
  };
}
