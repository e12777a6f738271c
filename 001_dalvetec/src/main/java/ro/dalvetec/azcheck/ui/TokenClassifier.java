package ro.dalvetec.azcheck.ui;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Decides per token whether its text is checked, skipped, or ends input, from the context kind and
 * token type, and appends the token text to the buffer.
 */
public class TokenClassifier {

    private static final byte SKIP = 0;
    private static final byte CHECK = 1;
    private static final byte END = 2;

    public static final int KIND_TEXT = 0;
    public static final int KIND_COMMENT = 1;
    public static final int KIND_ATTRIBUTE = 2;

    private SyntaxDocumentBase document;
    private SpellCheckOptions options;

    /**
     * Any kind other than the three constants is classified like KIND_TEXT.
     */
    public byte classify(int kind, int type, StringBuilder text, int offset, int length)
            throws BadLocationException {

        switch (kind) {

            case KIND_TEXT:
                return classifyNode(type, text, offset, length);

            case KIND_COMMENT:
                return classifyAttribute(type, text, offset, length);

            case KIND_ATTRIBUTE:
                return classifyMarkup(type, text, offset, length);

            default:
                return classifyNode(type, text, offset, length);
        }
    }

    /**
     * Classifies the token of the node with the given type.
     *
     * @param text - The text to be interpreted
     * @param offset - The document offset.
     * @param length - The length of the token.
     * @param nodeType The type of the node.
     */
    private byte classifyNode(int nodeType, StringBuilder text,
            int offset, int length)
            throws BadLocationException {

        // The text is appended before any option is consulted, so the caller receives the token
        // even when it is skipped.
        appendText(nodeType, text, offset, length);

        String str = text.toString();
        switch (nodeType) {
            case 0:
                if (options.spellCheckInText) {
                    return CHECK;
                } else {
                    return SKIP;
                }

            case 11:
                if (options.spellCheckInCDATA) {
                    // The delimiters are overwritten with spaces of equal length, so words after
                    // them keep their document offsets.
                    blankCdata(text);
                } else {
                    return SKIP;
                }
                return CHECK;

            case 1:
                if (options.spellCheckInComments) {
                    blankComment(text, str);
                } else {
                    return SKIP;
                }
                return CHECK;

            case 8:
                if (options.spellCheckInPIs) {
                    blankProcessingInstruction(text, str);
                } else {
                    return SKIP;
                }
                return CHECK;

            case 3:
            case 4:
                if (options.spellCheckInAttributeValues) {
                    return CHECK;
                } else {
                    return SKIP;
                }

            case 127:
                return END;

            default:
                return SKIP;
        }
    }

    private void appendText(int type, StringBuilder text, int offset, int length) throws BadLocationException {
        // For type 127, a negative length means there is no text to read.
        if (type != 127 || length >= 0) {
            text.append(document.getText(offset, length));
        }
    }

    /**
     * Keeps the length: "<![CDATA[hi]]>" becomes nine spaces, "hi", and three spaces, still 14
     * characters.
     */
    private static void blankCdata(StringBuilder textBuf) {
        if (textBuf.length() >= 9 && "<![CDATA[".equals(textBuf.substring(0, 9))) {
            textBuf.replace(0, 9, "         ");
        }
        if (textBuf.length() >= 3 && "]]>".equals(textBuf.substring(textBuf.length() - 3))) {
            textBuf.replace(textBuf.length() - 3, textBuf.length(), "   ");
        }
    }

    /**
     * Only a token that is exactly "<!--" or "-->" is blanked. A delimiter joined to other text
     * stays.
     */
    private static void blankComment(StringBuilder text, String str) {
        if (text.length() == 4 && "<!--".equals(str)) {
            text.replace(0, 4, "    ");
        } else if (text.length() == 3 && "-->".equals(str)) {
            text.replace(0, 3, "   ");
        }
    }

    /**
     * Blanks at most one delimiter per token: "<?x?>" loses "<?" but keeps "?>".
     */
    private static void blankProcessingInstruction(StringBuilder text, String str) {
        if (text.length() >= 2) {
            if (str.startsWith("<?")) {
                text.replace(0, 2, "  ");
            } else if (str.endsWith("?>")) {
                text.replace(text.length() - 2, text.length(), "  ");
            }
        }
    }

    /**
     * Classifies the token of the attribute with the given type.
     *
     * @param text - The text to be interpreted.
     * @param offset - The document offset.
     * @param length - The length of the token.
     * @param type - Element type.
     *
     * @throws BadLocationException
     */
    private byte classifyAttribute(int type, StringBuilder text,
            int offset, int length)
            throws BadLocationException {
        if (type != 127 || length >= 0) {
            //Append the characters.
            text.append(document.getText(offset, length));
        }
        switch (type) {
            case 0:
                return CHECK;
            case 3:
                return SKIP;
            case 4:
                return CHECK;
            case 127:
                return END;
            default:
                return SKIP;
        }
    }

    /**
     * Classifies the token of the element (markup) with the given type.
     *
     * @param text - The text to be verify.
     * @param offset - The document offset.
     * @param length - The length of the token.
     * @param type - Element type.
     *
     * @throws BadLocationException
     */
    private byte classifyMarkup(int type, StringBuilder text,
            int offset, int length)
            throws BadLocationException {

        appendText(type, text, offset, length);

        switch (type) {
            case 0:
                // A token containing a space is skipped as a whole.
                if (text.toString().contains(" ")) {
                    return SKIP;
                } else {
                    return CHECK;
                }

            case 3:
                return SKIP;

            case 4:
            case 5:
            case 6:
                return CHECK;

            case 127:
                return END;

            default:
                return SKIP;
        }
    }

    public void setDocument(SyntaxDocumentBase document) {
        this.document = document;
    }

    public void setOptions(SpellCheckOptions options) {
        this.options = options;
    }
}
