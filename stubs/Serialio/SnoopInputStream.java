/*
 * Stand-in for the SnoopInputStream class of the outside serial-port package Serialio: passes
 * the bytes of another stream through unchanged and tells listeners of each token they complete.
 */
package Serialio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class SnoopInputStream extends InputStream
{
	protected InputStream in;
	protected ArrayList<TokenSnoop> snoops = new ArrayList<TokenSnoop>();
	protected int subTokenCount = 0;

	public SnoopInputStream( InputStream in )
	{
		this.in = in;
	}

	/**
	 * Each token is the bytes between begin and end. The listener gets the whole token when
	 * subToken is 0, else its subToken-th field as split by separator (1 is the first).
	 */
	public void addTokenSnoop( SnoopTokenListener listener, byte[] begin, byte[] end, byte separator, int subToken, int id )
	{
		snoops.add( new TokenSnoop( listener, begin, end, separator, subToken, id ) );
	}

	/** Number of fields of the token being reported, valid while a listener runs. */
	public int getSubTokenCount()
	{
		return subTokenCount;
	}

	public int read() throws IOException
	{
		int b = in.read();
		if ( b >= 0 )
			for ( int i = 0; i < snoops.size(); i++ ) snoops.get( i ).watch( (byte)b );
		return b;
	}

	public int available() throws IOException
	{
		return in.available();
	}

	class TokenSnoop
	{
		SnoopTokenListener listener;
		byte[] begin, end;
		byte separator;
		int subToken, id;
		int begMatched = 0;  // bytes of begin seen so far, while not in a token
		ByteArrayOutputStream tok = null;  // the token so far, once begin was seen

		TokenSnoop( SnoopTokenListener listener, byte[] begin, byte[] end, byte separator, int subToken, int id )
		{
			this.listener = listener; this.begin = begin; this.end = end;
			this.separator = separator; this.subToken = subToken; this.id = id;
		}

		void watch( byte b )
		{
			if ( tok == null )
			{
				if ( b != begin[begMatched] ) begMatched = 0;
				if ( b == begin[begMatched] && ++begMatched == begin.length )
				{ tok = new ByteArrayOutputStream(); begMatched = 0; }
				return;
			}
			tok.write( b );
			if ( b != end[end.length - 1] ) return;
			byte[] t = tok.toByteArray();
			int len = t.length - end.length;
			if ( len < 0 || !Arrays.equals( t, len, t.length, end, 0, end.length ) ) return;
			tok = null;
			tokenEnd( Arrays.copyOf( t, len ) );
		}

		void tokenEnd( byte[] data )
		{
			ArrayList<byte[]> fields = new ArrayList<byte[]>();
			int start = 0;
			for ( int i = 0; i <= data.length; i++ )
				if ( i == data.length || data[i] == separator )
				{ fields.add( Arrays.copyOfRange( data, start, i ) ); start = i + 1; }
			subTokenCount = fields.size();
			if ( subToken == 0 ) listener.snoopTokenEvent( data, id );
			else if ( subToken <= fields.size() ) listener.snoopTokenEvent( fields.get( subToken - 1 ), id );
		}
	}
}
