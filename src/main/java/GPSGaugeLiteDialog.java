/*
 * Shows a fixed-layout window for a GPS receiver on a serial port and drives the port's lifecycle.
 * Open creates a SerialPortLocal from the shared SerialConfig cfg, checks the library with
 * versionCheck, and starts a ThRcvTask thread that is given the port and this dialog. Close aborts
 * and joins that thread before closing the port, then clears p and rcvTask. Settings edits cfg
 * through a reused PortSettings dialog and reopens an open port so the new values apply. D asks
 * the running task for the distance since the last reading, and Done exits after confirmation.
 * Status text goes to rcvBox through statusMsg and statusMsgLn.
 */
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

public class GPSGaugeLiteDialog extends java.awt.Dialog implements StatusAcceptor
{	
	public static String classVersion = "1.3";

        String osName;
        String osArch;
        protected String tSig=" - ";

        /**
         * Created on first use by Settings and reused afterwards; setConfig reloads it from cfg
         * each time before it is shown.
         */
        protected PortSettings cfgBox=null; // Port settings dialog
        private ThRcvTask rcvTask;
        SerialPortLocal p;
        SerialConfig cfg;
        String portName;
        /**
         * Tracks whether Open succeeded; it picks between openPort and closePort and matches the
         * button label.
         */
        boolean portOpen;

        protected java.awt.Window parentWin; 
        private boolean		pdaNormal = false;
/**
 * Counts D presses that got past getNextReading; it is never reset, not even when the port is
 * reopened.
 */
private         int         readCount = 0;
	boolean fComponentsAdjusted = false; // Used by addNotify

	// My controls
        java.awt.Button bOpenClosePort = new java.awt.Button();
        java.awt.Button bSettings = new java.awt.Button();
        java.awt.Button bDone = new java.awt.Button();
        java.awt.Button bDistance = new java.awt.Button();
	java.awt.TextArea rcvBox = new java.awt.TextArea(4, 80);
	java.awt.Label lbLatitude = new java.awt.Label();
	java.awt.Label lbLatData = new java.awt.Label();
	java.awt.Label lbLatHem = new java.awt.Label();
	java.awt.Label lbLongitude = new java.awt.Label();
	java.awt.Label lbLonData = new java.awt.Label();
	java.awt.Label lbLonHem = new java.awt.Label();
	java.awt.Label lbGroundSpeed = new java.awt.Label();
	java.awt.Label lbGroundSpeedData = new java.awt.Label();
	java.awt.Label lbCourse = new java.awt.Label();
	java.awt.Label lbCourseData = new java.awt.Label();
	java.awt.Label lbTime = new java.awt.Label();
	java.awt.Label lbTimeData = new java.awt.Label();
	java.awt.Label lbKnots = new java.awt.Label();

	public GPSGaugeLiteDialog(java.awt.Frame parent)
	{
		super(parent);
		this.parentWin = parent;
		p = null;
		// COM1 is only the fallback; the OS checks at the end of the constructor may replace it in
		// both portName and cfg.
		portName = "COM1"; 
		cfg = new SerialConfig( portName );
		portOpen = false;
		setLayout(null);
		setBackground(java.awt.Color.white);
		// All bounds are absolute because the layout is null; addNotify later grows this 240x280
		// size by the window insets and shifts every component by the left and top insets.
		setSize(240,280);
		setVisible(false);
		bOpenClosePort.setLabel("Open");
		add(bOpenClosePort);
		bOpenClosePort.setBackground(java.awt.Color.lightGray);
		bOpenClosePort.setForeground(java.awt.Color.black);
		bOpenClosePort.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		bOpenClosePort.setBounds(12,6,54,36);
                bSettings.setLabel("Settings");
		add(bSettings);
		bSettings.setBackground(java.awt.Color.lightGray);
		bSettings.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		bSettings.setBounds(126,6,60,36);
		bDone.setLabel("Done");
		add(bDone);
		bDone.setBackground(java.awt.Color.lightGray);
		bDone.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		bDone.setBounds(192,6,42,36);
		bDistance.setLabel("D");
		add(bDistance);
		bDistance.setBackground(java.awt.Color.lightGray);
		bDistance.setBounds(216,126,16,16);
		rcvBox.setText("Messages");
		add(rcvBox);
		rcvBox.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		rcvBox.setBounds(12,48,222,96);
		lbLatitude.setText("Latitude");
		add(lbLatitude);
		lbLatitude.setBounds(12,174,96,21);
		lbLatData.setText("0");
		add(lbLatData);
		lbLatData.setBounds(114,174,78,21);
		add(lbLatHem);
		lbLatHem.setBounds(192,174,30,21);
		lbLongitude.setText("Longitude");
		add(lbLongitude);
		lbLongitude.setBounds(12,198,96,21);
		lbLonData.setText("0");
		add(lbLonData);
		lbLonData.setBounds(114,198,78,21);
		add(lbLonHem);
		lbLonHem.setBounds(192,198,30,21);
		lbGroundSpeed.setText("Ground Speed");
		add(lbGroundSpeed);
		lbGroundSpeed.setBounds(12,222,96,21);
		lbGroundSpeedData.setText("0");
		add(lbGroundSpeedData);
		lbGroundSpeedData.setBounds(114,222,48,21);
		lbCourse.setText("Course");
		add(lbCourse);
		lbCourse.setBounds(12,246,96,21);
		lbCourseData.setText("0");
		add(lbCourseData);
		lbCourseData.setBounds(114,246,78,21);
		lbTime.setText("Time");
		add(lbTime);
		lbTime.setBounds(12,150,96,21);
		lbTimeData.setText("0");
		add(lbTimeData);
		lbTimeData.setBounds(114,150,78,21);
		lbKnots.setText("knots");
		add(lbKnots);
		lbKnots.setBounds(162,222,58,21);
		setTitle("GPSGaugeLite - Serialio.com");

		// Listeners
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		bDone.addActionListener(lSymAction);
		bSettings.addActionListener(lSymAction);
		bOpenClosePort.addActionListener(lSymAction);
		new SymKey(this);
		bDistance.addActionListener(lSymAction);
		bOpenClosePort.setEnabled(true);

	 	setBackground(java.awt.Color.white);
		
		osName = new String( System.getProperty("os.name") );
		osArch = new String( System.getProperty("os.arch") );
		rcvBox.setText( "OS: " + osName + " - CPU: " + osArch + "\n" );
		cfg.setBitRate( 6 );
		// Default port name depends on the OS
		if ( osName.equals("Windows 2000") || osName.equals("Windows NT") )
		{ portName = "COM8"; cfg.setPortName( portName );	}
		if ( osName.equals("EPOC") )
		{ portName = "COMM::0"; cfg.setPortName( portName );
			cfg.setDisableActiveLink( true );
		}
		if ( osName.equals("Linux") )
		{ portName = "/dev/ttyS0"; cfg.setPortName( portName );	}

	}

	public GPSGaugeLiteDialog(java.awt.Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	public GPSGaugeLiteDialog(java.awt.Frame parent, boolean modal)
	{
		this(parent);
		setModal(modal);
	}

	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		java.awt.Dimension d = getSize();

		// The size is read before super.addNotify because the insets come from the native peer it
		// creates; for example, insets of 4 left, 4 right, 23 top and 4 bottom turn 240x280 into
		// 248x307.
		super.addNotify();

		// Runs the adjustment once, so a second addNotify does not enlarge the window and move the
		// controls again.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		java.awt.Insets insets;
		insets = getInsets();
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		java.awt.Component components[] = getComponents();
		for (int i = 0 ; i < components.length ; i++)
		{
			java.awt.Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	static class SymWindow extends java.awt.event.WindowAdapter
	{
		private final GPSGaugeLiteDialog dialog;

		SymWindow(GPSGaugeLiteDialog dialog)
		{
			this.dialog = dialog;
		}

		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == dialog)
				dialog.GPSGaugeLiteDialog_WindowClosing(event);
		}
	}

	/**
	 * Closing the window asks to quit, as Done does; the parent frame is never shown, so a hidden
	 * dialog would leave the program running with no window.
	 */
	void GPSGaugeLiteDialog_WindowClosing(java.awt.event.WindowEvent event)
	{
		bDone_ActionPerformed(null);      // ask to quit
																			}


	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == bDone)
				bDone_ActionPerformed(event);
			else if (object == bSettings)
				bSettings_ActionPerformed(event);
			else if (object == bOpenClosePort)
				bOpenClosePort_ActionPerformed(event);
                        else if ( object == bDistance )
                                bDistance_ActionPerformed(event);
		}
	}

	void bClosePort_ActionPerformed(java.awt.event.ActionEvent event)
	{
		closePort();
	}

	/**
	 * Errors, including a NullPointerException when no port has been opened yet or it has been
	 * closed, so that rcvTask is null, are printed and shown in the message area.
	 */
	void bDistance_ActionPerformed(java.awt.event.ActionEvent event)
	{
		try { doRecord(); }
		catch (Exception e)
		{ e.printStackTrace(); statusMsgLn(e.getMessage()); }
	}

	void bDone_ActionPerformed(java.awt.event.ActionEvent event)
	{
		// The parent passed to the constructors is a Frame, so the cast holds; the modal quit
		// dialog blocks here until it is closed.
		QuitDialog quitDlg = new QuitDialog((java.awt.Frame)getParent(), this );
		quitDlg.setModal( true );
		quitDlg.setVisible( true );

		// Exits only when the quit dialog reports clickedYes, and then with status 1.
		if (!quitDlg.clickedYes) return;

		try { 
			setVisible(false); // hide the Dialog
			dispose();		/* Frees the native screen resources. */
			System.exit(1);
		}
		catch (Exception e)
		{}
		}

	void bOpenClosePort_ActionPerformed(java.awt.event.ActionEvent event)
	{

		if (portOpen) closePort();
		else openPort();

	}
	
        
	void bSettings_ActionPerformed(java.awt.event.ActionEvent event)
	{
		if ( cfgBox==null ) cfgBox = new PortSettings( (java.awt.Frame)getParent() );
		cfgBox.setConfig( cfg );
		cfgBox.setModal(true);
		cfgBox.setVisible(true);
		System.out.println("cfgBox.clickedOK="+cfgBox.clickedOK);
		// Cancel leaves cfg and any open port untouched.
		if (!cfgBox.clickedOK) return;
		cfg = cfgBox.getConfig(); // update to display new values
		portName = cfg.getPortNameString();
		System.out.println("portName="+portName);
		// With no port object, the new cfg is kept and used by the next openPort, which builds the
		// port from cfg.
		if (p==null) { statusMsgLn("Settings will apply when port opened"); return; }
		// A port object that is not open also just keeps the new cfg for the next open.
		if (!p.isOpen() ) return;
		// Close, then reopen, because the settings only reach the port through the SerialPortLocal
		// constructor in openPort.
		closePort();
		openPort();
	}

	public void closePort()
	{
		if ( p==null ) { statusMsgLn("Port is not open"); return; }
		if ( !p.isOpen() ) { rcvBox.append("\nPort is not open"); return; }
		// The receive thread is aborted and joined for up to 5000 ms before the port is closed,
		// giving it a chance to end first; each step swallows its own exception, so a null rcvTask
		// or a failed abort still lets the port close.
		try
		{
			// stop the receive thread
			try { rcvTask.abort(); }	catch (Exception nfex) { }
			// wait for it to end
			try { rcvTask.join(5000); } catch (Exception nfex) { }
			try { p.close(); } catch (Exception iex) { }
			portOpen = false;
			bOpenClosePort.setLabel("Open");
			statusMsgLn( portName+" - Port closed"); 
			// closePort and bSettings_ActionPerformed treat p == null as no port. Without a task, D
			// reports the error it gives before the first open instead of waiting for a reading
			// that can no longer come.
			p = null;
			rcvTask = null;
		}
		catch (Exception e)
		{ e.printStackTrace();
			statusMsgLn(e.getMessage());
		}
	}

	private void doRecord()
	{ 
		// The distance is fetched before getNextReading is requested, and a null rcvTask throws
		// here to bDistance_ActionPerformed; the third press with 120 meters shows 3, a tab, then
		// "120 meters".
		int meters = rcvTask.getMetersFromLastReading();
		rcvTask.getNextReading();
		readCount++;
                statusMsgLn( readCount + "\t" + meters + " meters" );

	} // end doRecord



	public void openPort()
	{
		try {
			// Reopening first closes any existing port and its task.
			if (p != null) closePort();
			
			portName = cfg.getPortNameString();
			// p must be assigned before versionCheck, which calls p.getBuildNum.
			p = new SerialPortLocal( cfg );
			// On a failed check, the new p stays assigned but no task starts, portOpen stays false
			// and the button still reads Open.
			if (!versionCheck() ) return;
			statusMsgLn( portName + ":" + cfg.getSettingsString() );
                    rcvTask = new ThRcvTask(p,this);
                    rcvTask.start();
			// portOpen and the Close label are set only once every step above has run without an
			// exception.
			portOpen = true;
			bOpenClosePort.setLabel("Close");
		}
		catch (Exception e)
		{
			statusMsgLn( portName + ": Open failed: " + e );
		}
	}

	public void setVisible( boolean b)
	{
		// Center on the screen, except for a small dialog on Linux (PDA), which goes to the top left corner
		if (b) {
			java.awt.Toolkit toolkit =  java.awt.Toolkit.getDefaultToolkit();
			java.awt.Dimension lScreenSize =  toolkit.getScreenSize();
			java.awt.Dimension lDialogSize = getSize();
			pdaNormal = false;
			// Reached only for b true, which matters because the constructor calls
			// setVisible(false) before osName is assigned; a dialog under 300 wide and 400 high on
			// Linux stays at 0,0.
			if ( (lDialogSize.height < 400)  &&  (lDialogSize.width < 300)   &&   (osName.equalsIgnoreCase("Linux")) ) pdaNormal = true;
			int		iXoff=0, iYoff=0;
			if ( !pdaNormal ) 
			{ iYoff = (lScreenSize.height - lDialogSize.height)/2 ;
			iXoff = (lScreenSize.width - lDialogSize.width)/2 ; }
			// On a 1024x768 screen, a 248x307 dialog goes to x=(1024-248)/2=388,
			// y=(768-307)/2=230; a dialog larger than the screen gets negative offsets.
			setLocation(iXoff, iYoff);

		}
		super.setVisible(b);
	}
	
        /**
         * Appends without a line break; statusMsgLn adds the newline.
         */
        public void statusMsg( String msg )
        { rcvBox.append( msg ); }
        /**
         * Concatenation turns a null msg, such as a null getMessage(), into "null" instead of
         * throwing.
         */
        public void statusMsgLn( String msg )
        { statusMsg( msg + "\n" ); }

	/**
	 * Only whether getBuildNum links is tested, and its result is ignored; a SerialPortLocal
	 * without that method raises NoSuchMethodError, which prints the message and makes openPort
	 * stop before starting a task.
	 */
	public boolean versionCheck()
	{
		try { p.getBuildNum();
			return true;
		}
		catch (java.lang.NoSuchMethodError e2)
		{
			statusMsgLn("This program wants SerialPort");
			statusMsgLn("build 9100 or later. If you have");
			statusMsgLn("access to sources, you may be");
			statusMsgLn("able to change it to work with");
			statusMsgLn("an older version");
			return false;
		}
	}

	static class SymKey extends java.awt.event.KeyAdapter
	{
		private final GPSGaugeLiteDialog dialog;

		SymKey(GPSGaugeLiteDialog dialog)
		{
			this.dialog = dialog;
		}

		public void keyTyped(java.awt.event.KeyEvent event)
		{
			Object object = event.getSource();
		}
	}


}
