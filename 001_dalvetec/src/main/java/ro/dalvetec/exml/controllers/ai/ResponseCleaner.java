package ro.dalvetec.exml.controllers.ai;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that post-processes generative model output.
 * <p>
 * It extracts code blocks from model responses and removes reasoning markup.
 * </p>
 *
 */
public class ResponseCleaner {

    /** Markdown code fence marker. */
    private static final String FENCE = "```";

    /**
     * Supported think-markup tag pairs: opening tag mapped to closing tag.
     */
    private static final Map<String, String> THINK_TAG_PAIRS;

    static {
        // HashMap iteration order is not fixed, so the two pairs may be stripped in either order.
        // "<thinking>" does not contain "<think>", so the pairs do not overlap.
        Map<String, String> tags = new HashMap<>();
        tags.put("<think>", "</think>");
        tags.put("<thinking>", "</thinking>");
        THINK_TAG_PAIRS = Collections.unmodifiableMap(tags);
    }

    /**
     * Private constructor to avoid instantiation.
     */
    private ResponseCleaner() {
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * Cleans the given model output.
     * <p>
     * Processing order:
     * </p>
     * <ol>
     *   <li>Strip the first think-markup block of each supported kind (for example,
     *       {@code <think>}, {@code <thinking>}).</li>
     *   <li>Extract the content enclosed by code fences ({@code ```}). Content starts at the
     *       next newline after the opening fence and stops before the closing fence.</li>
     * </ol>
     *
     * @param modelOutput The raw text returned by a model.
     * @return The cleaned content; returns {@code null} if the input {@code modelOutput} is {@code null}.
     */
    public static String cleanModelOutput(String modelOutput) {
        // Null input is returned unchanged
        if (modelOutput != null) {
            // Think blocks are stripped first, so fences inside reasoning text are not extracted.
            modelOutput = stripThinkTags(modelOutput);
            modelOutput = extractCodeBlocks(modelOutput);
        }
        return modelOutput;
    }

    /**
     * Extracts all fenced code blocks from the given text and concatenates their contents.
     * <p>
     * Code block boundaries are defined by opening and closing triple backticks ({@code ```}).
     * The content of each block is taken starting from the next newline after the opening fence
     * and ending right before the closing fence.
     * </p>
     * <p>
     * If no fenced block is found, the original text is returned unchanged.
     * </p>
     *
     * @param text The text potentially containing Markdown fenced code blocks.
     * @return A string composed of the concatenation of the contents of all fenced code blocks;
     *         or the original {@code text} if no code blocks are found or {@code text} is {@code null}.
     */
    private static String extractCodeBlocks(String text) {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            int end = -1;
            int i = 0;
            while (true) {
                // Find next opening fence
                int start = text.indexOf(FENCE, i);
                if (start == -1) {
                    break; // no more code blocks
                }
                // The next fence after the opening one closes the block
                end = text.indexOf(FENCE, start + FENCE.length());
                if (end == -1) {
                    break; // unmatched opening fence; stop
                }
                // Determine where the code content starts: after the next newline following the opening fence
                int lineBreak = text.indexOf('\n', start);
                int contentStart = lineBreak == -1 ? start + FENCE.length() : lineBreak + 1;
                if (contentStart != -1 && contentStart < end) {
                    out.append(text.substring(contentStart, end));
                }
                // Continue searching after the closing fence
                i = end + FENCE.length();
            }
        }
        // When no block yields content, including when all blocks are empty, the text is returned
        // unchanged.
        return out.length() == 0 ? text : out.toString();
    }

    /**
     * Removes reasoning/thinking markup blocks from the text. Supported tag pairs include:
     * <ul>
     *   <li>{@code <think>} … {@code </think>}</li>
     *   <li>{@code <thinking>} … {@code </thinking>}</li>
     * </ul>
     * For each pair, the content between the first opening tag and the first closing tag is
     * removed, including the tags. If the closing tag is missing or comes before the opening
     * tag, the text is left unchanged for that pair.
     *
     * @param text The text potentially containing think-markup blocks.
     * @return The text with the matched think-markup blocks stripped.
     */
    private static String stripThinkTags(String text) {
        for (Map.Entry<String, String> pair : THINK_TAG_PAIRS.entrySet()) {
            // Only the first block of each pair is removed; later blocks of the same kind stay.
            int openStart = text.indexOf(pair.getKey());
            if (openStart != -1) {
                // The closing tag is searched from the start, so a stray closing tag before the
                // opening one leaves that pair unstripped, even if a proper closing tag follows.
                int closeStart = text.indexOf(pair.getValue());
                if (closeStart != -1 && closeStart > openStart) {
                    int closeEnd = closeStart + pair.getValue().length();
                    String before = text.substring(0, openStart);
                    String after = text.substring(closeEnd);
                    // Trimming applies to the whole remaining text, not just the joint.
                    text = (before + after).trim();
                }
            }
        }
        return text;
    }
}
