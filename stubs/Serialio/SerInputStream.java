/*
 * Stand-in for the SerInputStream class of the outside serial-port package Serialio: the bytes
 * received on an open SerialPortLocal. A failed read is reported as "RComm.Read failed: ...",
 * the text its callers look for before they reset the port.
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

public class SerInputStream extends InputStream
{
	protected SerialPortLocal sp;

	public SerInputStream( SerialPortLocal sp )
	{
		this.sp = sp;
	}

	public int read() throws IOException
	{
		try { return sp.port.getInputStream().read(); }
		catch ( IOException e ) { throw readFailed( e ); }
	}

	public int available() throws IOException
	{
		try { return sp.port.getInputStream().available(); }
		catch ( IOException e ) { throw readFailed( e ); }
	}

	private static IOException readFailed( IOException e )
	{
		return new IOException( "RComm.Read failed: " + e.getMessage() );
	}
}
