/*
 * Stand-in for the SnoopTokenListener interface of the outside serial-port package Serialio:
 * what SnoopInputStream hands each token it sees to.
 */
package Serialio;

public interface SnoopTokenListener
{
	public void snoopTokenEvent( byte[] data, int id );
}
