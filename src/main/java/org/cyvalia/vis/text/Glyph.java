/*
 * Glyph defines what the glyph cache needs from a glyph: whether it can be skipped as whitespace,
 * and its pixels as tightly packed RGBA bytes. CharacterGlyph draws one char in a font with AWT's
 * TextLayout onto an ARGB image. It then repacks each pixel into RGBA byte order in a direct
 * buffer that can be uploaded with GL_RGBA and GL_UNSIGNED_BYTE. Equality and hashing on the char
 * and font let equal glyphs share one cached block.
 */
package org.cyvalia.vis.text;

import com.jogamp.common.nio.Buffers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

public interface Glyph 
{
	//----------------------------------------------------------------------------
	// inner classes
	//----------------------------------------------------------------------------
	public class Pixels
	{
		private int m_width;
		private int m_height;
		private ByteBuffer m_buffer;
		
		//----------------------------------------------------------------------------
		public Pixels(int width, int height, ByteBuffer buffer)
		{
			m_width = width;
			m_height = height;
			m_buffer = buffer;
		}
		
		//----------------------------------------------------------------------------
		// accessors
		//----------------------------------------------------------------------------
		public int getWidth() { return m_width; }
		public int getHeight() { return m_height; }
		public ByteBuffer getBuffer() { return m_buffer; }
	}
	//----------------------------------------------------------------------------
	
	public class CharacterGlyph implements Glyph
	{
		private static class Renderer
		{
			//----------------------------------------------------------------------------
			// members
			//----------------------------------------------------------------------------
			private static final int BYTES_PER_PIXEL = 4;
			
			//----------------------------------------------------------------------------
			public static Pixels getPixels(CharacterGlyph g)
			{
				// Temp context (necessary)
				FontRenderContext frc = new FontRenderContext(null,false,false);
				
				// Compute layout of character:
				TextLayout layout = new TextLayout(Character.toString(g.getChar()),g.getFont(),frc);
			
		        // Generate char img:
				int w = (int)layout.getVisibleAdvance();
				// Visible advance leaves out trailing whitespace, so a space yields width 0, which
				// BufferedImage rejects; the cache checks isWhitespace before asking for pixels.
				// The height adds ten percent of the ascent, e.g. ascent 20 and descent 5 give
				// (int)(22.0+5) = 27.
				int h = (int)(layout.getAscent()*1.1+layout.getDescent());
		        BufferedImage buf = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		        Graphics2D g2 = buf.createGraphics();
		        g2.setPaint(Color.WHITE);
				// Drawing at the ascent puts the baseline there, so the top of the char sits at
				// row 0.
				layout.draw(g2,0,layout.getAscent());
				
				// Copy off data to buffer:
				int[] pxls = buf.getRGB(0,0,w,h,null,0,w);
				ByteBuffer b = Buffers.newDirectByteBuffer(w*h*BYTES_PER_PIXEL);
				for( int p : pxls ) 
				{
					// Each int is ARGB, so this shifts out red, green, blue, then alpha, e.g.
					// 0x80FFFFFF becomes FF FF FF 80.
					b.put((byte)((p>>16)&0xFF));
					b.put((byte)((p>>8)&0xFF));
					b.put((byte)((p>>0)&0xFF));
					b.put((byte)((p>>24)&0xFF));
				}
				// Flip sets the limit to the w*h*4 bytes written and rewinds to 0, so the upload
				// reads from the start.
				b.flip();
				
				// Create glyph pixels:
				return new Pixels(w,h,b);
			}			
		}
		
		//----------------------------------------------------------------------------
		// members
		//----------------------------------------------------------------------------
		private char m_c;
		private Font m_font;
		
		//----------------------------------------------------------------------------
		public CharacterGlyph(char c, Font font)
		{
			m_c = c;
			m_font = font;
		}
		
		//----------------------------------------------------------------------------
		@Override
		public boolean isWhitespace()
		{
			return Character.isWhitespace(getChar());
		}
		
		//----------------------------------------------------------------------------
		@Override
		public Pixels renderPixels() 
		{
			// Each call renders the char again; only the caller keeps the result.
			return Renderer.getPixels(this);
		}
		
		//----------------------------------------------------------------------------
		public char getChar() { return m_c; }
		public Font getFont() { return m_font; }
		
		//----------------------------------------------------------------------------
		@Override
		public boolean equals(Object o)
		{
			// Must agree with hashCode, since the cache keys its map on glyphs; two instances with
			// the same char and an equal font count as one.
			return ((o instanceof CharacterGlyph) && 
					((CharacterGlyph)o).getChar() == getChar() &&
					((CharacterGlyph)o).getFont().equals(getFont()));
		}
		
		//----------------------------------------------------------------------------
		@Override
		public int hashCode()
		{
			// May cause collisions:
			return getChar()*33 ^ (getFont().hashCode());
		}
	}
	
	//----------------------------------------------------------------------------
	// interface API
	//----------------------------------------------------------------------------
	public boolean isWhitespace();
	public Pixels renderPixels();
}
