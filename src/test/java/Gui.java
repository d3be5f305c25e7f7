import java.awt.Button;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Presses buttons as a click does, waits for what the windows show, and starts the GPS receiver
 * stand-in stubs/gps-device.
 */
class Gui
{
	/** Posts the button's action event to the event queue, as a click does. */
	static void press( Button b )
	{
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( new ActionEvent( b, ActionEvent.ACTION_PERFORMED, b.getLabel() ) );
	}

	static void waitFor( String what, BooleanSupplier cond ) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while ( !cond.getAsBoolean() )
		{
			if ( System.currentTimeMillis() > end ) fail( "timed out waiting for " + what );
			Thread.sleep( 50 );
		}
	}

	/** The showing window of the given type, once there is one. */
	static <T extends Window> T showing( Class<T> type ) throws Exception
	{
		Window[] found = new Window[1];
		waitFor( type.getName(), () -> {
			for ( Window w : Window.getWindows() )
				if ( type.isInstance( w ) && w.isShowing() ) found[0] = w;
			return found[0] != null;
		} );
		return type.cast( found[0] );
	}

	/** Starts the receiver stand-in at port with these sentences and waits for the port. */
	static Process device( Path port, String... sentences ) throws Exception
	{
		Process dev = new ProcessBuilder( "stubs/gps-device", port.toString() ).start();
		try ( Writer w = new OutputStreamWriter( dev.getOutputStream() ) )
		{
			for ( String s : sentences ) w.write( s + "\n" );
		}
		waitFor( "device port " + port, () -> Files.exists( port ) );
		return dev;
	}
}
