package org.cyvalia.vis.text;

import com.jogamp.common.nio.Buffers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import org.cyvalia.vis.gl.GLDisplay;

/**
 * Renders whole label strings as textured quads. Each distinct string gets one texture, kept for
 * the life of the renderer.
 */
public class GLTextRenderer
{
	//----------------------------------------------------------------------------
	// inner classes
	//----------------------------------------------------------------------------
	private class LabelTexture
	{
		private int m_texid;
		private int m_width;
		private int m_height;
		
		//------------------------------------------------------------------------
		public LabelTexture(GL2 gl, String label)
		{
	       	// Building the texture issues GL calls, so it must run while the context is current.
	       	BufferedImage buf = createLabelBuffer(label);
			m_texid = storeLabelTexture(gl, buf);
			m_width = buf.getWidth();
			m_height = buf.getHeight();							
		}
		
		//------------------------------------------------------------------------
		// accessors
		//------------------------------------------------------------------------
		public int getTexId() { return m_texid; }
		public int getWidth() { return m_width; }
		public int getHeight() { return m_height; }
		
		//------------------------------------------------------------------------
		private BufferedImage createLabelBuffer(String label)
		{
	       	// Use the display's graphics context solely for the purpose of
	       	// obtaining the font render context:
			Graphics2D dummy = (Graphics2D)m_display.getGraphics();
			FontRenderContext frc = dummy.getFontRenderContext();
			dummy.dispose();
			
			// Create a text layout. The label bounds are its logical bounds,
			// with extra room added to the height:
			
			TextLayout layout = new TextLayout( label, m_font, frc );			
			// Width is the advance and height is ascent plus descent, both rounded up; the 20
			// extra rows pad the height. E.g. an advance of 90.3 and a height of 14.2 give 91 x
			// 35.
			Rectangle logbounds = new Rectangle((int)Math.ceil(layout.getAdvance()),(int)Math.ceil(layout.getAscent()+layout.getDescent()));
			logbounds.height += 20;
			
			// Now compute the dimensions of a power of two texture
			// that will accomodate the layout:
			Rectangle texbounds = calcTexBounds(logbounds);
			
			// Create a new buffered image of the bound dimension, and
			// draw the text onto the image:
			BufferedImage buf = new BufferedImage((int)texbounds.getWidth(),(int)texbounds.getHeight(),BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D)buf.getGraphics();
			g2.setPaint(Color.WHITE);
			// Centres the text in the power-of-two image. With 91 x 35 inside 128 x 64, x starts
			// at 18.5 and the baseline sits at 14.5 plus the ascent.
			layout.draw(g2, 
				 (float)((texbounds.getWidth()-logbounds.getWidth())*0.5), 
				 (float)((texbounds.getHeight()-logbounds.getHeight())*0.5+layout.getAscent()));
			
			return buf;
		}	
	
		//------------------------------------------------------------------------
		private int storeLabelTexture(GL2 gl, BufferedImage buf)
		{
			// Fetch the pixels from the buffered image, and construct
			// an array of bytes to represent the RGBA values for each
			// pixel (the blue value is also used as alpha):
		    int pixels[] = buf.getRGB(0,0,buf.getWidth(),buf.getHeight(),null,0,buf.getWidth());
			// getRGB returns packed ARGB ints row by row from the top, so texture row 0 is the
			// image's top row.
			int c = 0;
			byte[] rgba = new byte[4*pixels.length];
			for( int i = 0; i < pixels.length; i++ )
			{
				rgba[c++] = (byte)((pixels[i]>>16)&0x000000FF);
				rgba[c++] = (byte)((pixels[i]>>8)&0x000000FF);
				// Java evaluates the left index before the right one, so c advances twice here and
				// blue lands in both the B and A slots. Blue works as alpha because the text is
				// white and the rest of a new ARGB image is zero.
				rgba[c++] = rgba[c++] = (byte)((pixels[i])&0x000000FF);
			}
		
			// Create a byte buffer from array of bytes representing the RGBA
			// values of the text image:
			ByteBuffer b = Buffers.newDirectByteBuffer(rgba.length);
			b.put(rgba);
			b.flip();
	        
	        // Generate an OpenGL texture, and bind this texture as the current
	        // texture so we may send data to it:
			int texids[] = new int[1];
	        gl.glGenTextures(1,texids,0);
	        gl.glBindTexture(GL.GL_TEXTURE_2D,texids[0]);
	        gl.glTexImage2D(GL.GL_TEXTURE_2D,0,GL.GL_RGBA,buf.getWidth(),buf.getHeight(),0,GL.GL_RGBA,GL.GL_UNSIGNED_BYTE,b);
	        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST);
	        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);	        

	        return texids[0];
		}		
		
	    //----------------------------------------------------------------------------
	    private int nextPowerOfTwo(int n)
	    {
			// Smears the highest set bit into all lower bits (shifts of 1, 2, 4, 8 and 16), then
			// adds one. For non-negative n the result is the smallest power of two strictly above
			// n: 100 gives 128, and 128 gives 256.
			int e = 1;
			while( e <= (1<<4) )
			{
				n = n | (n>>e);
				e <<= 1;
			}
			return n+1;
	    }		
	
	    //----------------------------------------------------------------------------
	    private Rectangle calcTexBounds(Rectangle lbounds)
	    {
	        // Determine size of destination texture, round the dimensions to the nearest
	        // upper power of two:
	        int width = nextPowerOfTwo((int)lbounds.getWidth());
	        int height = nextPowerOfTwo((int)lbounds.getHeight());
	        return new Rectangle(width,height);
	    }		
	}
	
    //----------------------------------------------------------------------------
	// members
    //----------------------------------------------------------------------------
	private GLDisplay m_display;
	private Font m_font;
	private Map<String,LabelTexture> m_labelstore;
	
	//----------------------------------------------------------------------------
	public GLTextRenderer(GLDisplay display, Font font)
	{
		m_display = display;
		m_font = font;
		m_labelstore = new HashMap<String,LabelTexture>();
	}
	
	//----------------------------------------------------------------------------
	public void render(GL2 gl, double x, double y, String label)
	{
		LabelTexture tex = getLabelTexture(gl,label);

		// Transform label handle from logical to screen coordinates, compute the
		// screen-space corners and transform them back:		
		double[] in = new double[]{ x, y, 0, 0, 0, 0, 0, 0, 0, 0 };
		double[] out = new double[in.length];
		// Only the handle point goes to screen space. The corners are laid out there in texture
		// pixels, so the label keeps its pixel size whatever the display transform is. All four
		// corners are then mapped back into in[2..9].
		m_display.getTransform().transform(in,0,out,0,1);
	    out[2] = out[0]-tex.getWidth()*0.5;
	    out[3] = out[1]-tex.getHeight()*0.5;
	    out[4] = out[0]+tex.getWidth()*0.5;
	    out[5] = out[1]-tex.getHeight()*0.5;
	    out[6] = out[0]+tex.getWidth()*0.5;
	    out[7] = out[1]+tex.getHeight()*0.5;
	    out[8] = out[0]-tex.getWidth()*0.5;
	    out[9] = out[1]+tex.getHeight()*0.5;
		m_display.getInverseTransform().transform(out,2,in,2,4);
	    
	    gl.glEnable(GL.GL_TEXTURE_2D);
	    gl.glBindTexture(GL.GL_TEXTURE_2D,tex.getTexId());
	    gl.glBegin(GL2.GL_QUADS);
	    gl.glTexCoord2d(0,0);
	    // All label quads are drawn at z = 1.
	    gl.glVertex3d(in[2],in[3],1);
	    gl.glTexCoord2d(1,0);
	    gl.glVertex3d(in[4],in[5],1);
	    gl.glTexCoord2d(1,1);
	    gl.glVertex3d(in[6],in[7],1);
	    gl.glTexCoord2d(0,1);
	    gl.glVertex3d(in[8],in[9],1);
	    gl.glEnd();
	    gl.glDisable(GL.GL_TEXTURE_2D);
	}
	
	//----------------------------------------------------------------------------
	private LabelTexture getLabelTexture(GL2 gl, String label)
	{
		// The first request for a label creates and caches its texture. An empty label makes
		// TextLayout throw.
		if( !m_labelstore.containsKey(label) )
			m_labelstore.put(label,new LabelTexture(gl,label));
		
		return m_labelstore.get(label);
	}

}
