/*
 * Stand-in for the SerialPortLocal class of the outside serial-port package Serialio: opens the
 * port that a SerialConfig names through jSerialComm.
 */
package Serialio;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.io.IOException;

public class SerialPortLocal
{
	/** Build number of this stand-in, as callers check it against the build they need. */
	public static final int BUILD_NUM = 9100;

	protected SerialPort port;
	protected String portName;

	public SerialPortLocal( SerialConfig cfg ) throws IOException
	{
		portName = cfg.getPortNameString();
		try { port = SerialPort.getCommPort( portName ); }
		catch ( SerialPortInvalidPortException e ) { throw new IOException( portName + ": no such port" ); }
		port.setBaudRate( cfg.bitRate );
		port.setNumDataBits( cfg.dataBits );
		open();
	}

	private void open() throws IOException
	{
		if ( !port.openPort() ) throw new IOException( portName + ": cannot open port" );
	}

	public boolean isOpen()
	{
		return port.isOpen();
	}

	public void close()
	{
		port.closePort();
	}

	public int getBuildNum()
	{
		return BUILD_NUM;
	}

	/** Each object opens one port, numbered 0 while it is open and -1 otherwise. */
	public int getPortNum()
	{
		return port.isOpen() ? 0 : -1;
	}

	/** Closes and reopens the port with the same settings. */
	public void reset() throws IOException
	{
		port.closePort();
		open();
	}
}
