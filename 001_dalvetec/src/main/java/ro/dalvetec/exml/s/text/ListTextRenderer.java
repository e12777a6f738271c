/*
 * Wraps text to a width with TextLayoutUtil.splitIntoLines and reuses the resulting line list to
 * measure, count and draw. The height is the number of lines times the line height of the font
 * metrics. Drawing puts each line's baseline one line height below the previous one. Where a font
 * argument is null, the metrics come from the host's own font.
 */
package ro.dalvetec.exml.s.text;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.TextLayoutUtil;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.FontMetrics;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;

public class ListTextRenderer extends TextRendererBase {
    public int measureHeight(int width, String text, boolean forceNative, HostComponentBase host, Font font) {
        List<String> lines = new ArrayList<String>();
        // The list here is only scratch space for wrapLines; just the computed height is returned.
        return wrapLines(text, width, host, font, lines);
    }

    @Override
    public int getHeight2(int width, String text, boolean forceNative, HostComponentBase host) {
        return measureHeight(width, text, forceNative, host, null);
    }

    public void drawWrapped(Graphics g, String text, boolean forceNative, Rectangle area, HostComponentBase host, Font font, int dir) {
        List<String> lines = new ArrayList<String>();
        wrapLines(text, area.width, host, font, lines);
        drawLines(g, area.x, area.y, lines, host, font);
    }

    @Override
    public void drawText(Graphics g, String text, boolean forceNative, Rectangle area, HostComponentBase host, int dir) {
        drawWrapped(g, text, forceNative, area, host, null, dir);
    }

    @Override
    public int countLines(int width, String text, boolean forceNative, HostComponentBase host) {
        List<String> lines = new ArrayList<String>();
        // The count is taken from the list after wrapping and does not depend on the font height.
        wrapLines(text, width, host, null, lines);
        return lines.size();
    }

    @Override
    public int charWidth2(char c, HostComponentBase host) {
        // This always measures with the host's font, regardless of any font passed to the other
        // methods.
        FontMetrics metrics = host.getCommonFontMetrics(host.getHostFont());
        return metrics.charWidth(c);
    }

    private int wrapLines(String text, int width, HostComponentBase host, Font font, List<String> lines) {
        // Clearing the list first means it holds only this text's lines, even if the caller passes
        // a list that already has entries.
        lines.clear();

        FontMetrics metrics = host.getCommonFontMetrics(font != null ? font : host.getHostFont());

        TextLayoutUtil.splitIntoLines(text, -1, width, host, font, lines);

        // For example, 3 wrapped lines at a line height of 14 give 42.
        return lines.size() * metrics.getHeight();
    }

    private void drawLines(Graphics g, int x, int y, List<String> lines, HostComponentBase host, Font font) {
        FontMetrics metrics = host.getCommonFontMetrics(font != null ? font : host.getHostFont());

        int height = metrics.getHeight();

        // The baseline sits one line height below the top, minus the descent. With y = 10, height
        // 14 and descent 3, the first line is drawn at 21 and the next at 35.
        int fontY = y + height - metrics.getDescent();
        for (String line : lines) {
            g.drawString(line, x, fontY);

            fontY += height;
        }
    }
}
