/** Once the raw data accumulated from the GPS has been paired as "one reading",
 *  it is stored in the form of data structures deemed most convenient to the app.
 *  This class is used to keep chunk of data for each reading. */
public class GPSReading
{

	// Parts of each instance of type Sentence (NMEA-0183 input)
	protected String sTimeUTC;
	protected String sLat;
	protected String sLatHem;
	protected String sLon;
	protected String sLonHem;
	protected String sGndSpeed;
	protected String sCourse;
	protected String sDate;
	protected String sMagVar; // Variation of the magnetic field from true north
	protected String sMagVarDir; // E or W of true north
	protected int tSec;
	protected int tMin;
	protected int tHrs;
	protected int tDay;
	protected int tMon;
	protected int tYrs;
	protected long timeStamp; // @milliseconds
	
/** Long version of latitude in millionths of a degree, +/- determines hemisphere */
	public long nLat;
/** Long version of longitude in millionths of a degree, +/- determines hemisphere */
	public long nLon;
	public long dLat;
	public long mLat;
	public long mDecLat;
	public long dLon;
	public long mLon;
	public long mDecLon;
	
/* minutes *10000 plus the decimal part, then converted to millionths of a degree */
	public long dmLat; // minutes of latitude as millionths of a degree
	public long dmLon; // ditto for longitude

	public long gSpeed; //knots*10
	public long nCourse; // course in *10
	public long nMagVar; 
	public String		bldgRef, locRef, streetName, zipCode;

	public GPSReading()
	{ }
	
	/**
	 * Expects ddmm.mmmm and dddmm.mmmm strings with at least one degree digit, two minute digits
	 * and at least one decimal; otherwise substring or parseLong throws. Only four decimals are
	 * used, and fewer, as in ddmm.mmm, count as if padded with zeros.
	 */
	public GPSReading( String dmdLat, String LatH, String dmdLon, String LonH )
	{
		/* example strings:
			sLat=4250.5589 sLatHem= S sLon= 14127.7842 sLonHem= E
			*/
		sLat = dmdLat;
		sLatHem = LatH;
		sLon = dmdLon;
		sLonHem = LonH;
		// Get degrees as Long
		int dotNdx = dmdLat.indexOf('.');
		dLat = Long.parseLong(
			dmdLat.substring(0,dotNdx-2) );
		mLat = Long.parseLong(
			dmdLat.substring(dotNdx-2,dotNdx) );
		mDecLat = Long.parseLong(
			(dmdLat+"000").substring( dotNdx+1, dotNdx+5) );
		dotNdx = dmdLon.indexOf('.');
		dLon = Long.parseLong(
			dmdLon.substring(0,dotNdx-2) );
		mLon = Long.parseLong(
			dmdLon.substring(dotNdx-2,dotNdx) );
		mDecLon = Long.parseLong(
			(dmdLon+"000").substring( dotNdx+1, dotNdx+5) );
		// Minutes times 10000, scaled by 100000/60000, give millionths of a degree, truncated.
		// Example 4250.5589 S: 505589 becomes 842648, nLat = 42842648, and the sign below makes it
		// -42842648.
		dmLat = (mLat*10000L) + mDecLat;
		dmLat *= 100000L;
		dmLat = dmLat / 60000L;
		nLat = dLat*1000000L + dmLat;
		dmLon = (mLon*10000L) + mDecLon;
		dmLon *= 100000L;
		dmLon = dmLon / 60000L;
		nLon = dLon*1000000L + dmLon;
		// The sign is applied last; any hemisphere other than W or S stays positive.
		if ( LonH.equalsIgnoreCase("W") )nLon *= -1L;
		if ( LatH.equalsIgnoreCase("S") )nLat *= -1L;
	}

	/** returns course in tenths of a degree */
	public long getCourseTenths()
	{ return nCourse; }
	
	public String getDegMinLat()
	{
		return dLat + " " + mLat + "." + String.format("%04d", mDecLat) + " " + sLatHem;
	}
	
	public String getDegMinLon()
	{
		return dLon + " " + mLon + "." + String.format("%04d", mDecLon) + " " + sLonHem;
	}
	
	/** returns speed in knots times 10 */
	public long getGndSpeedKnotsTenths()
	{ return gSpeed; }
	
	/** returns latitude in units = 1,000,000th's of a degree */
	public long getLatitude()
	{
		return nLat;
	}

	/** returns longitude in units = 1,000,000th's of a degree */
	public long getLongitude()
	{
		return nLon;
	}
	
	public String getStrCourse()
	{ return nCourse/10 + "." + nCourse%10; }
	
	public String getStrGndSpeedKnots()
	{ return gSpeed/10 + "." + gSpeed%10; }
	
	public String getStrGndSpeedMph()
	{ 
		// Example: 123 (12.3 knots) gives 141, shown as "14.1"; the result is truncated.
		long lngTenthMPH = gSpeed * 115L / 100L; // knots*10 to mph*10 (factor 1.15)
		return lngTenthMPH/10 + "." + lngTenthMPH%10; }
	
	/** returns String value in degrees "AAdd.dddddd" */
	public String getStrLat()
	{
		long d = nLat; if ( nLat<0 ) d *= -1;
		// The digits use the absolute value and the sign goes in front, so -42842648 gives
		// "-42.842648" and -34315 gives "-0.034315".
		return (nLat<0 ? "-" : "") + d/1000000L + "." + String.format("%06d", d%1000000L);
	}
	
	/** returns String value in degrees "AAdd.dddddd" */
	public String getStrLon()
	{
		long d = nLon; if ( nLon<0 ) d *= -1;
		return (nLon<0 ? "-" : "") + d/1000000L + "." + String.format("%06d", d%1000000L);
	}
	
	/** Using the date/time as rec'vd from the GPS, returns String = "YYYY-MM-DD HH:MM:SS" 
	 *  example: "2003-1-1 2:3:4" */
	public String getTimeStampString()
	{
		   String		tsDate = tYrs + "-" + tMon + "-" + tDay;
		   String		tsTime = tHrs + ":" + tMin + ":" + tSec;
		   return tsDate + " " + tsTime;
	}
	
	public void setCourse( String sCrs, String sMVar, String sMVDir)
	{
		int dotNdx = sCrs.indexOf('.');
		// Keeps one decimal digit without rounding, e.g. "84.47" gives 844. The string needs a dot
		// followed by a digit.
		nCourse = (Long.parseLong( sCrs.substring(0,dotNdx) ))*10;
		nCourse += Long.parseLong( sCrs.substring( dotNdx+1, dotNdx+2) );
		// A zero course or an empty variation returns before sMVar is parsed, so the variation
		// strings are ignored then.
		if ( nCourse == 0 || sMVar.length() == 0 ) return;
		// sMVar is in degrees, whole or with one decimal, e.g. "3" or "003.1".
		nMagVar = Math.round( Double.parseDouble( sMVar )*10 );
		if ( sMVDir.equalsIgnoreCase("E") )
		{ nCourse = nCourse - nMagVar; }
		if ( sMVDir.equalsIgnoreCase("W") )
		{ nCourse = nCourse + nMagVar; }
		// Wraps once into range; e.g. course 5.0 with variation 10 E gives 50 - 100 = -50, then
		// 3550.
		if ( nCourse < 0 )	nCourse = (360*10) + nCourse;
		if ( nCourse > (360*10) )	nCourse = nCourse - (360*10);
	}

	public void setGroundSpeed( String gs )
	{
		// Units of Knots TIMES 10
		int dotNdx = gs.indexOf('.');
		// Example: "12.34" gives 123; later decimals are dropped.
		gSpeed = (Long.parseLong( gs.substring(0,dotNdx) ))*10;
		gSpeed += Long.parseLong( gs.substring( dotNdx+1, dotNdx+2) );
	}
	
	/** Does nothing; the UTC time string from the GPS is not stored. */
	public void setTimeUTC( String timeStamp )
	{ }

	public String toString()
	{
		String		tsStr = "";
		// A zero timeStamp gives just " ".
		if ( timeStamp != 0 )
		{
		   String		tsDate = tYrs + "-" + tMon + "-" + tDay;
		   String		tsTime = tHrs + ":" + tMin + ":" + tSec;
		   tsStr = tsDate + " " + tsTime;
		}
			
		return " " + tsStr;
	}

}
