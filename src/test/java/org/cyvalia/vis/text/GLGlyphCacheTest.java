/*
 * Stores glyphs of one fixed font in a cache only one glyph wide and two lines tall, using a
 * recording GL. It checks from the recorded texture calls how glyphs are packed into lines and
 * pages.
 */
package org.cyvalia.vis.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.util.List;
import java.util.stream.Collectors;

import org.cyvalia.RecordingGL;
import org.junit.jupiter.api.Test;

class GLGlyphCacheTest {

    @Test
    void storesEachGlyphOnceInLinesAndPages() {
        Font font = new Font("Monospaced", Font.PLAIN, 12);
        Glyph.Pixels a = new Glyph.CharacterGlyph('A', font).renderPixels();
        // The rendered pixel buffer holds four values per pixel.
        assertEquals(a.getWidth() * a.getHeight() * 4, a.getBuffer().remaining());

        // a page holds one glyph a line and two lines
        int line = (int) (a.getHeight() * 1.1f);
        GLGlyphCache cache = new GLGlyphCache(a.getWidth() + 1, 2 * line);
        RecordingGL rec = new RecordingGL();
        for (char c : "AA BC".toCharArray()) {
            cache.store(rec.gl(), new Glyph.CharacterGlyph(c, font));
        }

        assertEquals(2, rec.calls("glTexImage2D").size());
        // Arguments 2 to 5 of glTexSubImage2D are the x offset, y offset, width and height.
        List<List<Object>> blocks = rec.calls("glTexSubImage2D").stream()
            .map(c -> List.of(c.args).subList(2, 6)).collect(Collectors.toList());
        // The repeated A is uploaded once. After two lines, the third upload lands at (0, 0) of
        // the second page, which the second glTexImage2D created.
        assertEquals(List.of(
            List.of(0, 0, a.getWidth(), a.getHeight()),
            List.of(0, line, a.getWidth(), a.getHeight()),
            List.of(0, 0, a.getWidth(), a.getHeight())), blocks);
    }
}
