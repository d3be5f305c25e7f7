/*
 * A dialog for editing a serial port name and bit rate, which it writes back into a SerialConfig
 * supplied by the caller. The caller passes a config to setConfig, which copies its values into
 * the fields, then shows the dialog. OK sets clickedOK, writes the fields into that same config
 * through configurePort, and hides the dialog. Cancel and closing the window only hide it.
 * Components sit at absolute coordinates that addNotify shifts once by the window insets, and
 * setVisible positions the dialog each time it is shown.
 */
import Serialio.SerialConfig;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PortSettings extends Dialog {
int selectedPort = 0;
boolean cfgChanged = false;
String devBaseName;
private String [] portList;
/**
 * Assigned only by setConfig. configurePort mutates this object in place, so a caller holding the
 * same reference sees the new port name and bit rate without calling getConfig.
 */
protected  SerialConfig serCfg = null;
/**
 * Set true only by OK and false by Cancel. Closing the window leaves the previous value, so the
 * caller should read it after the dialog hides.
 */
protected boolean clickedOK = false;  
/**
 * Read once in the constructor from the os.name system property. setVisible uses it to detect
 * Linux.
 */
protected String osName;

  /**
   * Guards addNotify so the inset shift is applied only once, even if the peer is created again.
   */
  boolean fComponentsAdjusted = false;

    public PortSettings(Frame parent) {
        super(parent);
        osName = new String(System.getProperty("os.name"));
	// With no layout manager, each component's setBounds is final. The coordinates are relative to
	// a 200x120 content area that addNotify later offsets.
	setLayout(null);
	setBackground(Color.white);
	setSize(200,120);
	setVisible(false);
	lbPortName.setText("Port Name");
	add(lbPortName);
	lbPortName.setBounds(4,8,72,20);
	tfPortName.setText("COM2");
	add(tfPortName);
	tfPortName.setBounds(76,6,120,22);
	choiceBitRate.addItem("4800");
	choiceBitRate.addItem("9600");
        // The first item, 4800, becomes the default. The catch absorbs an IllegalArgumentException
        // from select.
        try { choiceBitRate.select(0); }
        catch (IllegalArgumentException e) {}
	add(choiceBitRate);
	choiceBitRate.setBounds(76,32,120,21);
	lbBitRate.setText("Bit Rate");
	add(lbBitRate);
	lbBitRate.setBounds(4,32,72,20);
	bOK.setLabel("OK");
	add(bOK);
	bOK.setBackground(Color.lightGray);
	bOK.setBounds(4,72,60,36);
	bCancel.setLabel("Cancel");
	add(bCancel);
	bCancel.setBackground(Color.lightGray);
	bCancel.setBounds(132,72,60,36);
	setTitle("GPSGaugeLite - Serialio.com");
	// This replaces the text set earlier, so the field shows this device path until setConfig
	// supplies a port name.
	tfPortName.setText("/dev/ttyS0");

	// Listeners are attached only after every component exists and has been added.
	SymWindow aSymWindow = new SymWindow(this);
	addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	bOK.addActionListener(lSymAction);
	bCancel.addActionListener(lSymAction);
    }

    public PortSettings(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }
    
    public PortSettings(Frame parent, boolean modal) {
        this(parent);
        setModal(modal);
    }

    void PortSettings_WindowClosing(WindowEvent event) {
	setVisible(false);
    }

    /**
     * The size is captured before super.addNotify because real insets exist only once the peer
     * exists. The window then grows so the content area keeps that size. For example, insets of 4
     * on the left, right and bottom and 23 on top give 208x147, and OK moves from (4,72) to
     * (8,95).
     */
    public void addNotify() {
	Dimension d = getSize();
	super.addNotify();
	if (fComponentsAdjusted)
	    return;
	Insets insets = getInsets();
	setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++) {
	    Point p = components[i].getLocation();
	    p.translate(insets.left, insets.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }

    Label lbPortName = new Label();
    TextField tfPortName = new TextField();
    Choice choiceBitRate = new Choice();
    Label lbBitRate = new Label();
    Button bOK = new Button();
    Button bCancel = new Button();

    /**
     * A static adapter that holds its dialog explicitly. It reacts only to closing events whose
     * source is that dialog.
     */
    static class SymWindow extends WindowAdapter {
	private final PortSettings owner;
	
	SymWindow(PortSettings adaptee) {
	    owner = adaptee;
	}

	public void windowClosing(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == owner)
		owner.PortSettings_WindowClosing(event);
	}
    }
    
    /**
     * Routes button events by source identity, so both buttons can share one listener instance.
     */
    class SymAction implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	    Object object = event.getSource();
	    if (object == bOK)
		bOK_ActionPerformed(event);
	    else if (object == bCancel)
		bCancel_ActionPerformed(event);
	}
    }

    void bCancel_ActionPerformed(ActionEvent event) {
	clickedOK = false;
                setVisible(false);
       }

    /**
     * The config is written before the dialog hides. A modal caller resuming from show therefore
     * already sees the updated values.
     */
    void bOK_ActionPerformed(ActionEvent event) {
                clickedOK = true;
                System.out.println("clickedOK="+clickedOK);
		configurePort();
                setVisible(false);
    }

    /**
     * Requires setConfig to have supplied a non-null config. The port name is stored first, so if
     * setBitRate throws, the exception is printed and the new name stays in place.
     */
    public void configurePort() {

                serCfg.setPortName(tfPortName.getText());
    		String bitrateStr = choiceBitRate.getSelectedItem();
  		int bitrate = Integer.parseInt(bitrateStr);

		try {
                        serCfg.setBitRate(bitrate);
		} catch(Exception e) { e.printStackTrace(); }
    }

    public SerialConfig getConfig() {
        return serCfg;
    }

    public void setConfig(SerialConfig cfg) {
        serCfg = cfg;
        setCurrentConfig();
    }
          
    /**
     * With no config, the fields keep their constructor defaults.
     */
    private void setCurrentConfig() {
        if (serCfg == null) 
            return;
            tfPortName.setText(serCfg.getPortNameString());
            choiceBitRate.select(serCfg.getBitRate());
     }
    
    /**
     * Position is computed only when showing. On Linux a dialog under 300 wide and 400 high stays
     * at (0,0). Otherwise it is centred: on a 1024x768 screen a 208x147 dialog lands at
     * x=(1024-208)/2=408, y=(768-147)/2=310.
     */
    public void setVisible(boolean b) {
          if (b) {
           Toolkit toolkit = Toolkit.getDefaultToolkit();
           Dimension screenSize = toolkit.getScreenSize();
           Dimension dialogSize = getSize();

            // small dialogs on Linux stay at the top left corner
            boolean pdaNormal = false;
            if ((dialogSize.height < 400) && (dialogSize.width < 300))
                if (osName.equalsIgnoreCase("Linux"))
                    pdaNormal = true;
                
           int iXoff = 0;  //offset in x direction
           int iYoff = 0;  //offset in y direction
                      
           if (!pdaNormal) {
           iYoff = (screenSize.height - dialogSize.height) / 2;
           iXoff = (screenSize.width - dialogSize.width) / 2;
           }
           setLocation(iXoff, iYoff);
    }   
    super.setVisible(b);
  }
}
