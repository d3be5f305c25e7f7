/*
 * Drives the main dialog on screen: it is started through GPSGaugeLite.main, quit through Done or
 * a window close, and opened on a port that does not exist. Each test keeps its dialog in dlg, so
 * the after-each step disposes it even when an assertion fails.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.security.Permission;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GPSGaugeLiteTest
{
	GPSGaugeLiteDialog dlg;

	@AfterEach
	void hide()
	{
		if ( dlg != null ) dlg.dispose();
	}

	@Test
	void startOpensTheMainWindow() throws Exception
	{
		// main runs on its own thread because it returns only once the modal dialog is hidden,
		// while the test thread finds the window with Gui.showing.
		Thread main = new Thread( () -> GPSGaugeLite.main( new String[0] ) );
		main.start();
		dlg = Gui.showing( GPSGaugeLiteDialog.class );
		assertEquals( "GPSGaugeLite - Serialio.com", dlg.getTitle() );
		assertEquals( "Open Settings Done D", dlg.bOpenClosePort.getLabel() + " " + dlg.bSettings.getLabel()
			+ " " + dlg.bDone.getLabel() + " " + dlg.bDistance.getLabel() );
		// The message area opens with the system's OS and CPU, so this check holds only on Linux.
		assertTrue( dlg.rcvBox.getText().startsWith( "OS: Linux - CPU: " ) );
		StringBuffer labels = new StringBuffer();
		for ( Component c : dlg.getComponents() )
			if ( c instanceof Label ) labels.append( ( (Label)c ).getText() ).append( "," );
		// The empty entries between the readings are labels that have no text yet.
		assertTrue( labels.toString().contains( "Latitude,0,,Longitude,0,,Ground Speed,0,Course,0,Time,0,knots" ), labels.toString() );
		assertEquals( "/dev/ttyS0:4800 8N1", dlg.cfg.getPortNameString() + ":" + dlg.cfg.getSettingsString() );
		// Hiding the modal window lets main return.
		dlg.setVisible( false );
		main.join( 5000 );
		assertFalse( main.isAlive() );
	}

	@Test
	void doneOrClosingAsksAndYesExitsWithStatusOne() throws Exception
	{
		int[] exitStatus = { -1 };
		dlg = new GPSGaugeLiteDialog( new Frame() );
		dlg.setVisible( true );
		Gui.press( dlg.bDone );
		QuitDialog quit = Gui.showing( QuitDialog.class );
		ImageLabel image = null;
		for ( Component c : quit.getComponents() )
			if ( c instanceof ImageLabel ) image = (ImageLabel)c;
		ImageLabel shown = image;
		// getWidth returns -1 until the image's size is known, so waiting for width 200 makes sure
		// the quit image was read and not just laid out.
		Gui.waitFor( "the quit image", () -> shown.isShowing() && shown.img.getWidth( null ) == 200 );
		Gui.press( quit.bNo );
		Gui.waitFor( "the quit dialog to close", () -> !quit.isShowing() );
		assertTrue( dlg.isShowing() );

		// checkPermission allows everything so the test can go on and later remove this manager;
		// checkExit records the status and throws, so the exit stops the calling thread instead of
		// the JVM.
		System.setSecurityManager( new SecurityManager() {
			public void checkPermission( Permission perm ) { }
			public void checkExit( int status ) { exitStatus[0] = status; throw new SecurityException(); }
		} );
		try
		{
			// Closing the window asks as Done does.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( new WindowEvent( dlg, WindowEvent.WINDOW_CLOSING ) );
			Gui.press( Gui.showing( QuitDialog.class ).bYes );
			Gui.waitFor( "exit", () -> exitStatus[0] != -1 );
		}
		finally { System.setSecurityManager( null ); }
		assertEquals( 1, exitStatus[0] );
		assertFalse( dlg.isShowing() );
	}

	@Test
	void openOnAMissingPortSaysWhyAndStaysClosed() throws Exception
	{
		dlg = new GPSGaugeLiteDialog( new Frame() );
		dlg.cfg.setPortName( "/dev/no-such-gps" );
		// The handler is called directly with no event; it reports the IOException in the message
		// area instead of throwing.
		dlg.bOpenClosePort_ActionPerformed( null );
		assertTrue( dlg.rcvBox.getText().contains( "/dev/no-such-gps: Open failed: java.io.IOException: " ), dlg.rcvBox.getText() );
		assertEquals( "Open", dlg.bOpenClosePort.getLabel() );
		assertFalse( dlg.portOpen );
	}
}
