package ro.dalvetec.ecss.dom.content;

import ro.dalvetec.ecss.dom.text.ContentBuffer;

/**
 * A standalone content, used to build nodes outside the edited document (for example the content
 * of an expanded reference).
 */
public class StringContent extends ContentBuffer {
}
