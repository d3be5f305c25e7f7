/*
 * Runs the main dialog's port jobs against stubs/gps-device, a process that serves the given
 * sentences at a fresh path: opening, turning sentences into labels and the title, settings
 * changes, distance logging and closing. Each test gets its own temporary port path and a visible
 * dialog. The after-each step closes an open port before disposing the window and then destroys
 * the device process.
 */
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The port jobs of the main window, against the GPS receiver stand-in. */
class PortJobsTest
{
	/**
	 * HERE and THERE differ in time, in latitude by 0.1 minute, and in the trailing checksum;
	 * distanceLogsMetersSinceTheLastPress expects this move to log as 166 meters.
	 */
	static final String HERE = "$GPRMC,123519,A,4250.5589,S,14127.7842,E,012.3,084.4,230394,3,W*64";
	static final String THERE = "$GPRMC,123520,A,4250.6589,S,14127.7842,E,012.3,084.4,230394,3,W*6D";

	GPSGaugeLiteDialog dlg;
	Path port;
	Process device;

	@BeforeEach
	void window() throws Exception
	{
		// Only the path is made here; Gui.device creates the port at it and waits until it exists.
		port = Files.createTempDirectory( "gps" ).resolve( "gps0" );
		dlg = new GPSGaugeLiteDialog( new Frame() );
		dlg.cfg.setPortName( port.toString() );
		dlg.setVisible( true );
	}

	@AfterEach
	void close() throws Exception
	{
		if ( dlg.portOpen ) dlg.closePort();
		dlg.dispose();
		if ( device != null ) device.destroy();
	}

	boolean says( String text )
	{
		return dlg.rcvBox.getText().contains( text );
	}

	boolean receiving()
	{
		// The receive job runs as a ThRcvTask thread, so a live one among all threads means the
		// port is being read.
		for ( Thread t : Thread.getAllStackTraces().keySet() )
			if ( t instanceof ThRcvTask && t.isAlive() ) return true;
		return false;
	}

	@Test
	void openStartsReceiving() throws Exception
	{
		device = Gui.device( port, HERE );
		Gui.press( dlg.bOpenClosePort );
		Gui.waitFor( "the Close button", () -> dlg.bOpenClosePort.getLabel().equals( "Close" ) );
		assertTrue( says( port + ":4800 8N1\n" ) );
		assertTrue( receiving() );
	}

	@Test
	void sentencesSetTheReadings() throws Exception
	{
		// The altered THERE and the V sentence leave the labels at HERE's values. The last
		// sentence ends after the hemisphere, and it is reported as an invalid token while its
		// time still reaches the time label.
		device = Gui.device( port, HERE,
			THERE.replace( "*6D", "*64" ),
			"$GPRMC,123521,V,4251.0000,N,14128.0000,W,001.0,001.0,230394,3,W*79",
			"$GPRMC,123522,A,4250.5589,S*70" );
		Gui.press( dlg.bOpenClosePort );
		Gui.waitFor( "the short sentence's time", () -> dlg.lbTimeData.getText().equals( "123522" ) );
		assertTrue( says( "Invalid token: 123522,A,4250.5589,S*70\n" ) );
		assertEquals( "4250.5589 S 14127.7842 E 012.3 084.4", dlg.lbLatData.getText() + " " + dlg.lbLatHem.getText() + " "
			+ dlg.lbLonData.getText() + " " + dlg.lbLonHem.getText() + " " + dlg.lbGroundSpeedData.getText() + " " + dlg.lbCourseData.getText() );
		// 84.4 plus 3 of W variation gives course 87.4, and 12.3 knots shows as 14.1 mph.
		assertEquals( "87.4 - 14.1 mph - DLR: 0", dlg.getTitle() );
		Gui.waitFor( "the silence report", () -> says( "ERROR: Check GPS: Waiting token 0\n" ) );
	}

	@Test
	void settingsApplyOnOpenOrReopenAndCancelKeepsThem() throws Exception
	{
		device = Gui.device( port, HERE );
		// The config now names another port, so the open reaches the device only through the path
		// typed into the settings box.
		dlg.cfg.setPortName( "/dev/ttyS0" );
		Gui.press( dlg.bSettings );
		PortSettings box = Gui.showing( PortSettings.class );
		box.tfPortName.setText( port.toString() );
		box.choiceBitRate.select( "9600" );
		Gui.press( box.bOK );
		Gui.waitFor( "the deferred settings", () -> says( "Settings will apply when port opened\n" ) );
		Gui.press( dlg.bOpenClosePort );
		Gui.waitFor( "the port open at 9600", () -> says( port + ":9600 8N1\n" ) );

		Gui.press( dlg.bSettings );
		Gui.showing( PortSettings.class ).tfPortName.setText( "/dev/ttyS0" );
		// The second showing is the same PortSettings object as box, so Cancel on box closes it,
		// and the typed /dev/ttyS0 must not reach cfg.
		Gui.press( box.bCancel );
		Gui.waitFor( "the settings to close", () -> !box.isShowing() );
		assertEquals( port + ":9600 8N1", dlg.cfg.getPortNameString() + ":" + dlg.cfg.getSettingsString() );

		Gui.press( dlg.bSettings );
		Gui.showing( PortSettings.class );
		assertEquals( port + " 9600", box.tfPortName.getText() + " " + box.choiceBitRate.getSelectedItem() );
		box.choiceBitRate.select( "4800" );
		Gui.press( box.bOK );
		// With the port open, OK closes the port and reopens it at the new rate instead of
		// deferring.
		Gui.waitFor( "the port reopened at 4800", () -> says( port + " - Port closed\n" + port + ":4800 8N1\n" ) );
		Gui.waitFor( "the Close button", () -> dlg.bOpenClosePort.getLabel().equals( "Close" ) );
	}

	@Test
	void distanceLogsMetersSinceTheLastPress() throws Exception
	{
		Gui.press( dlg.bDistance );
		// With no port open, the press only writes the null rcvTask message to the message area.
		Gui.waitFor( "the error with no port", () -> says( "\"this.rcvTask\" is null\n" ) );

		device = Gui.device( port, HERE, HERE, HERE, THERE, THERE, THERE, THERE, THERE );
		Gui.press( dlg.bOpenClosePort );
		Gui.press( dlg.bDistance );
		Gui.waitFor( "the first log line", () -> says( "\n1\t0 meters\n" ) );
		Gui.waitFor( "the move", () -> dlg.lbLatData.getText().equals( "4250.6589" ) );
		Gui.press( dlg.bDistance );
		Gui.waitFor( "the second log line", () -> says( "\n2\t166 meters\n" ) );
	}

	@Test
	void closeStopsReceivingAndOpenWorksAgain() throws Exception
	{
		device = Gui.device( port, HERE, THERE, HERE, THERE, HERE, THERE );
		Gui.press( dlg.bOpenClosePort );
		Gui.waitFor( "a reading", () -> dlg.lbLatData.getText().startsWith( "4250" ) );
		Gui.press( dlg.bOpenClosePort );
		Gui.waitFor( "the port closed", () -> says( port + " - Port closed\n" ) );
		assertEquals( "Open", dlg.bOpenClosePort.getLabel() );
		assertFalse( receiving() );
		assertFalse( dlg.portOpen );
		// assertTimeoutPreemptively runs the handler on another thread and fails if, with the port
		// closed, it takes more than five seconds.
		assertTimeoutPreemptively( Duration.ofSeconds( 5 ), () -> dlg.bDistance_ActionPerformed( null ) );
		assertTrue( says( "\"this.rcvTask\" is null\n" ) );

		// Clearing the label makes the next wait prove that a reading arrived after reopening.
		dlg.lbLatData.setText( "0" );
		Gui.press( dlg.bOpenClosePort );
		Gui.waitFor( "a reading after reopening", () -> dlg.lbLatData.getText().startsWith( "4250" ) );
		Gui.waitFor( "the Close button", () -> dlg.bOpenClosePort.getLabel().equals( "Close" ) );
	}
}
