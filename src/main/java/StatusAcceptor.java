/**
 * Takes status messages for display, as the main dialog's message area does.
 */
public interface StatusAcceptor
{
	public void statusMsg( String msg );

	public void statusMsgLn( String msg );
}
