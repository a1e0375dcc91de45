package org.cyvalia.vis.text;

import com.jogamp.common.nio.Buffers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

/**
 * Packs rendered glyphs into fixed-size RGBA textures ("pages"). Each page is filled in horizontal
 * lines stacked downward from y = 0, and each line is filled left to right. Space is never freed.
 */
public class GLGlyphCache
{
	//-------------------------------------------------------------------
	// inner classes
	//-------------------------------------------------------------------
	private class Page
	{
		/**
		 * A horizontal strip of a page. Blocks sit at its top edge, so a block shorter than the
		 * line leaves unused rows below it.
		 */
		private class Line
		{
			private int m_y;
			private int m_lineheight;
			private int m_xoffset;
			
			//---------------------------------------------------------------
			public Line(int yoffset, int lineheight)
			{
				m_y = yoffset;
				m_lineheight = lineheight;
				m_xoffset = 0;
			}
			
			//---------------------------------------------------------------
			public int getLineHeight()
			{
				return m_lineheight;
			}
			
			//---------------------------------------------------------------
			public int getRemainingWidth()
			{
				return getPageWidth() - m_xoffset;
			}
			
			//---------------------------------------------------------------
			public Block allocate(int width, int height)
			{
				// Only the width is checked here; the caller must already have made sure the block
				// height fits the line.
				if( getRemainingWidth() < width ) return null;
				
				Block b = new Block(Page.this,m_xoffset,m_y,width,height);
				m_xoffset += width;
				return b;
			}
		}
		//---------------------------------------------------------------
		
		private int m_texid;
		private int m_yoffset;
		private List<Line> m_lines;
		
		//---------------------------------------------------------------
		public Page(GL2 gl) 
		{
			// The texture is created right away, so a GL context must be current when a page is
			// built.
			m_texid = genTexture(gl, getPageWidth(), getPageHeight());
			m_lines = new ArrayList<Line>();
			m_yoffset = 0;
		}
		
		//---------------------------------------------------------------
		public int getTexId() { return m_texid; }
		public int getRemainingHeight() { return getPageHeight() - m_yoffset; }
		
		//---------------------------------------------------------------
		public Block allocate(int width, int height)
		{
			// Determine if there is a line in this page that has room for the new block
			// and whose height ratio to the block exceeds MIN_HEIGHT_RATIO:
			Line best = null;
			float score = 0.0f;
			// Best fit: among the lines that are tall and wide enough, pick the one whose height
			// the block fills most.
			for( Line line : m_lines )
			{
				if( line.getLineHeight() >= height && line.getRemainingWidth() >= width )
				{
					float s = (float)height / line.getLineHeight();					
					if( s > score )
					{
						score = s;
						best = line;
					}
				}
			}
			// A line is reused only if the block fills more than MIN_HEIGHT_RATIO of its height,
			// so short glyphs don't waste tall lines. E.g. on a 22-pixel line, a 16-pixel glyph
			// (0.73) is placed there, but a 15-pixel one (0.68) starts a new line.
			if( best != null && score > MIN_HEIGHT_RATIO )
				return best.allocate(width,height);
		
			// No line in this page fulfills the requirements, so create a new one
			// if there is room for the line:
			int lineheight = (int)(height * LINE_HEIGHT_MULTIPLIER);
			// New lines get 10% extra height so slightly taller glyphs can share them later. The
			// product is truncated: 20 gives 22, 5 gives 5. Returning null lets the caller try the
			// next page.
			if( getRemainingHeight() < lineheight ) return null;

			Line line = newLine(lineheight);
			return line.allocate(width,height);
		}
		
		//----------------------------------------------------------------------------
		private Line newLine(int height)
		{
			// Lines are appended in y order, so m_yoffset is always the bottom of the last line.
			assert getRemainingHeight() >= height;
			
			Line line = new Line(m_yoffset, height);			
			m_lines.add(line);
			m_yoffset += height;
			return line;
		}
		
		//---------------------------------------------------------------
		private int genTexture(GL2 gl, int width, int height)
		{
			int[] texid = new int[1];
			gl.glEnable(GL.GL_TEXTURE_2D);
			gl.glGenTextures(1,texid,0);
			gl.glBindTexture(GL.GL_TEXTURE_2D,texid[0]);
			// Nearest filtering keeps neighbouring glyphs in the page from bleeding into each
			// other when sampled.
			gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST);
			gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);
			int len = width*height*BYTES_PER_PIXEL;
			ByteBuffer b = Buffers.newDirectByteBuffer(len);		
			// Zero-filled so unused areas of the page are fully transparent.
			b.put(new byte[len]).flip();		
			// Internal format given as the number of color components:
			gl.glTexImage2D(GL.GL_TEXTURE_2D,0,4,width,height,0,GL.GL_RGBA,GL.GL_UNSIGNED_BYTE,b);
			gl.glDisable(GL.GL_TEXTURE_2D);
			return texid[0];
		}
		
		//---------------------------------------------------------------
		// static const
		//---------------------------------------------------------------
		private static final float MIN_HEIGHT_RATIO = 0.7f;
		private static final float LINE_HEIGHT_MULTIPLIER = 1.1f;
	}
	
	private class Block
	{	
		private Page m_page;
		private int m_x, m_y, m_w, m_h;
		
		//---------------------------------------------------------------
		public Block(Page page, int x, int y, int w, int h)
		{
			m_page = page;
			m_x = x; m_y = y; m_w = w; m_h = h;
		}
		
		//---------------------------------------------------------------		
		// accessors
		//---------------------------------------------------------------
		public Page getPage() { return m_page; }
		public int getX() { return m_x; }
		public int getY() { return m_y; }
		public int getWidth() { return m_w; }
		public int getHeight() { return m_h; }
	}
	
    //---------------------------------------------------------------
	// members
    //---------------------------------------------------------------
	private List<Page> m_pages;
	/**
	 * Keyed by Glyph equals/hashCode. Whitespace glyphs never get an entry.
	 */
	private Map<Glyph,Block> m_glyphs;
	private int m_pagewidth;
	private int m_pageheight;
	
	//---------------------------------------------------------------
	public GLGlyphCache() 
	{
		this(DEFAULT_PAGE_WIDTH,DEFAULT_PAGE_HEIGHT);
	}
	
	//---------------------------------------------------------------
	public GLGlyphCache(int pageWidth, int pageHeight) 
	{
		m_pagewidth = pageWidth;
		m_pageheight = pageHeight;
		m_pages = new ArrayList<Page>();
		m_glyphs = new HashMap<Glyph,Block>();
	}
	
	//---------------------------------------------------------------
	// accessors
	//---------------------------------------------------------------
	public int getPageWidth() { return m_pagewidth; }
	public int getPageHeight() { return m_pageheight; }
	
	//---------------------------------------------------------------
	/**
	 * Store the specified glyph in the cache.
	 * 
	 * @param glyph
	 */
	public void store(GL2 gl, Glyph glyph)
	{
		// Check if we have already encountered this glyph:
		if( m_glyphs.containsKey(glyph) ) return;
		
		// Check if this glyph is whitespace:
		if( glyph.isWhitespace() ) return;
		
		// Request the glyph pixels:
		Glyph.Pixels p = glyph.renderPixels();
		
		// Determine the best block location for the new glyph:
		Block b = allocate(gl, p.getWidth(), p.getHeight());
				
		// Store block for this glyph:
		m_glyphs.put(glyph, b);
		
		// Store glyph pixels in texture:
		int pageid = b.getPage().getTexId();
		// The pixel buffer must hold width*height RGBA bytes from its current position. It is
		// written at the block's texel offset within the page.
		gl.glEnable(GL.GL_TEXTURE_2D);
		gl.glBindTexture(GL.GL_TEXTURE_2D,pageid);		
		gl.glTexSubImage2D(GL2.GL_TEXTURE_2D,0,b.getX(),b.getY(),p.getWidth(),p.getHeight(),GL2.GL_RGBA,GL.GL_UNSIGNED_BYTE,p.getBuffer());
		gl.glDisable(GL.GL_TEXTURE_2D);		
	}	
	
	//---------------------------------------------------------------
	public void drawPage(GL2 gl, int index)
	{
		// An index past the last page draws nothing.
		if( index >= m_pages.size() ) return;
		
		gl.glEnable(GL.GL_TEXTURE_2D);
		gl.glBindTexture(GL.GL_TEXTURE_2D,m_pages.get(index).getTexId());

		gl.glColor3f(0,0,0);
		gl.glBegin(GL2.GL_QUADS);
		gl.glTexCoord2d(0,0);
		// Draws the whole page at a fixed offset of (100, 50), one unit per texel.
		gl.glVertex2d(100,50);
		gl.glTexCoord2d(1,0);
		gl.glVertex2d(100+getPageWidth(),50);
		gl.glTexCoord2d(1,1);
		gl.glVertex2d(100+getPageWidth(),50+getPageHeight());
		gl.glTexCoord2d(0,1);
		gl.glVertex2d(100,50+getPageHeight());
		gl.glEnd();
		gl.glDisable(GL.GL_TEXTURE_2D);
	}
	
	//---------------------------------------------------------------
	private Block allocate(GL2 gl, int width, int height)
	{
		// Check if the glyph fits within one page. If not, it is impossible
		// to store:
		if( width > getPageWidth() || height > getPageHeight() )
			return null;
			
		// Check if there is room for the glyph in any of the existing
		// pages:
		for( Page p : m_pages )
		{
			// First fit: pages are tried in the order they were created.
			Block b = p.allocate(width,height);
			if( b != null ) return b;
		}
		
		// Create a new page if there is no more room for the glyph in the
		// existing pages:
		Page p = new Page(gl);
		// A fresh page can still return null when the padded line height exceeds the page. E.g. a
		// 480-pixel glyph needs a 528-pixel line on a 512 page.
		m_pages.add(p);
		return p.allocate(width,height);
	}
	
	//---------------------------------------------------------------
	// static const
	//---------------------------------------------------------------
	private static final int BYTES_PER_PIXEL = 4;		
	private static final int DEFAULT_PAGE_WIDTH = 512;
	private static final int DEFAULT_PAGE_HEIGHT = 512;
}
