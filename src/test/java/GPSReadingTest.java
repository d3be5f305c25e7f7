/*
 * Checks GPSReading's conversions of text fields: position to signed millionths of a degree, speed
 * to knot tenths and mph, and course corrected by magnetic variation.
 */
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GPSReadingTest
{
	@Test
	void positionIsMillionthsOfADegreeSignedByHemisphere()
	{
		GPSReading south = new GPSReading( "4250.5589", "S", "14127.7842", "W" );
		// 4250.5589 is 42 degrees and 50.5589 minutes; 50.5589 / 60 = 0.842648, so the result is
		// 42.842648 degrees, negated for S.
		assertEquals( -42842648L, south.getLatitude() );
		assertEquals( -141463070L, south.getLongitude() );
		assertEquals( "-42.842648 -141.463070", south.getStrLat() + " " + south.getStrLon() );
		// Leading zeros of a fraction and the sign of a value under one degree are kept.
		GPSReading near = new GPSReading( "0002.0589", "S", "00002.0589", "W" );
		assertEquals( "-0.034315 -0.034315 0 2.0589 S", near.getStrLat() + " " + near.getStrLon() + " " + near.getDegMinLat() );
		// Fewer than four decimals count as zeros.
		GPSReading north = new GPSReading( "0130.00", "N", "00015.000", "E" );
		assertEquals( 1500000L, north.getLatitude() );
		assertEquals( 250000L, north.getLongitude() );
	}

	@Test
	void speedIsKnotTenthsAndTruncatedMph()
	{
		GPSReading gr = new GPSReading();
		gr.setGroundSpeed( "012.37" );
		assertEquals( 123L, gr.getGndSpeedKnotsTenths() );
		assertEquals( "12.3", gr.getStrGndSpeedKnots() );
		// 12.3 knots times about 1.1508 is 14.15 mph, shown truncated as 14.1.
		assertEquals( "14.1", gr.getStrGndSpeedMph() );
	}

	@Test
	void courseTakesMagneticVariationAndWrapsInto360()
	{
		GPSReading gr = new GPSReading();
		gr.setCourse( "084.4", "3", "W" );
		assertEquals( "87.4", gr.getStrCourse() );
		// Westerly variation is added and easterly subtracted: 5.0 - 10 = -5.0 wraps to 355.0, and
		// 359.0 + 5 = 364.0 wraps to 4.0.
		gr.setCourse( "005.0", "10", "E" );
		assertEquals( 3550L, gr.getCourseTenths() );
		gr.setCourse( "359.0", "5", "W" );
		assertEquals( 40L, gr.getCourseTenths() );
		gr.setCourse( "084.4", "003.1", "W" );
		assertEquals( 875L, gr.getCourseTenths() );
		gr.setCourse( "084.4", "", "" );
		assertEquals( 844L, gr.getCourseTenths() );
		// A zero course keeps no variation.
		gr.setCourse( "000.0", "3", "W" );
		assertEquals( 0L, gr.getCourseTenths() );
	}
}
