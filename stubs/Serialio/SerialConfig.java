/*
 * Stand-in for the SerialConfig class of the outside serial-port package Serialio: holds the
 * port name and line settings that SerialPortLocal opens a port with.
 */
package Serialio;

public class SerialConfig
{
	/** The usual rate ladder; setBitRate takes an index into it or a rate in bit/s. */
	static final int[] BIT_RATES = { 110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };

	protected String portName;
	protected int bitRate = 9600;
	protected int dataBits = 8;

	public SerialConfig( String portName )
	{
		this.portName = portName;
	}

	public void setPortName( String portName )
	{
		this.portName = portName;
	}

	public String getPortNameString()
	{
		return portName;
	}

	/** Takes a rate in bit/s, or an index into the rate ladder (6 is 4800). */
	public void setBitRate( int rate )
	{
		bitRate = ( rate >= 0 && rate < BIT_RATES.length ) ? BIT_RATES[rate] : rate;
	}

	/** The rate in bit/s as text, e.g. "4800", as the settings dialog's rate list shows it. */
	public String getBitRate()
	{
		return String.valueOf( bitRate );
	}

	/** The active link is a service of handheld systems that holds their port; there is none here. */
	public void setDisableActiveLink( boolean disable )
	{ }

	/** Rate and framing the port is opened with, e.g. "4800 8N1". */
	public String getSettingsString()
	{
		return bitRate + " " + dataBits + "N1";
	}
}
