import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Component that paints one image at its top left corner. Paint may be called before the
 * component is shown, when there is no Graphics yet; the image is drawn on the next repaint.
 */
public class ImageLabel extends Canvas
{
	protected Image img;

	public ImageLabel( Image img )
	{
		this.img = img;
	}

	public void paint( Graphics g )
	{
		if ( g != null ) g.drawImage( img, 0, 0, this );
	}
}
