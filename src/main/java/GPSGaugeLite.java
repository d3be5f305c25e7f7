/*
 * Starts the program with a hidden 1x1 frame whose constructor builds a modal GPSGaugeLiteDialog,
 * with the frame as parent, and shows it, so all interaction happens in that dialog. On Windows CE
 * and EPOC, main first sends standard output and error to a log file. Closing the frame itself
 * hides it, frees it and exits with status 0.
 */
import java.awt.Color;

public class GPSGaugeLite extends java.awt.Frame 
{
	ThRcvTask					rcvTask;
	boolean		InpCrFilter = false;
	boolean		OupCrFilter = true;

	boolean		fComponentsAdjusted = false;

    class SymAction implements java.awt.event.ActionListener
    {
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
		}
    }
    
	public GPSGaugeLite()
	{
		setTitle("GeoCodeLite");
		setLayout(null);
		setSize(1,1);
		setVisible(false);
		setBackground(Color.lightGray);
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		// The dialog is modal, so setVisible(true) blocks here until the dialog is hidden; the
		// Done path in the dialog ends the process with System.exit.
		GPSGaugeLiteDialog gps = new GPSGaugeLiteDialog(this, true);
		gps.setVisible(true);
	}

	public GPSGaugeLite(String title)
	{
		this();
		setTitle(title);
	}
	
	static class SymWindow extends java.awt.event.WindowAdapter
	{
		private final GPSGaugeLite frame;

		SymWindow(GPSGaugeLite frame)
		{
			this.frame = frame;
		}

		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == frame)
				frame.GPSGaugeLite_WindowClosing(event);
		}
	}

	void GPSGaugeLite_WindowClosing(java.awt.event.WindowEvent event)
	{
		setVisible(false);
		dispose();
		System.exit(0);
	}

	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		java.awt.Dimension d = getSize();

		super.addNotify();

		// The adjustment runs once; a second addNotify would otherwise grow the size by the insets
		// again.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		java.awt.Component components[] = getComponents();
		for (int i = 0 ; i < components.length ; i++)
		{
			java.awt.Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	public static void main(String args[])
	{
		// On Windows CE and EPOC, redirect console output to a log file
		String osName = new String( System.getProperty("os.name") );
		if ( osName.equals("Windows CE") || osName.equals("EPOC") )
		{
			// If the log file cannot be created, the exception is ignored and output stays on the
			// console.
			try { java.io.PrintStream po = new java.io.PrintStream( new java.io.FileOutputStream("GeoLiteLog.txt") );
						java.lang.System.setOut( po );
						java.lang.System.setErr( po );
						}
			catch (java.io.IOException pex)	{}
		}
		new GPSGaugeLite();
	}	

}
