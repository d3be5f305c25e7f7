import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/**
 * Quit confirmation; clickedYes is true only after Yes and is reset by No, so the caller reads
 * it once the dialog hides.
 */
public class QuitDialog extends Dialog {
protected boolean clickedYes = false; 
/**
 * Holds the Dialog argument passed to the constructor, separate from the Frame given to super.
 */
protected Dialog myParent;


    public QuitDialog(Frame parent, Dialog dParent) {
        super(parent);
	myParent = dParent;
	setLayout(null);
	setBackground(Color.white);
	// The gap between lbPoweredBy (ending at y 66) and lbAreYouSure (at y 144) leaves room for the
	// 200x53 image placed at y 75.
	setSize(240,216);
	// This goes through the overriding setVisible with false, so neither centring nor image
	// loading runs during construction.
	setVisible(false);
	lbAreYouSure.setText("Are you sure you want to quit?");
	add(lbAreYouSure);
	lbAreYouSure.setFont(new Font("Dialog", Font.BOLD, 12));
	lbAreYouSure.setBounds(24,144,192,20);
	bYes.setLabel("Yes");
	add(bYes);
	bYes.setBackground(Color.lightGray);
	bYes.setFont(new Font("Dialog", Font.BOLD, 12));
	bYes.setBounds(150,168,60,36);
	bNo.setLabel("No");
	add(bNo);
	bNo.setBackground(Color.lightGray);
	bNo.setFont(new Font("Dialog", Font.BOLD, 12));
	// No sits on the left at x 24, Yes on the right at x 150.
	bNo.setBounds(24,168,60,36);
	lbPoweredBy.setText("Serial Ports Powered by");
	lbPoweredBy.setAlignment(Label.CENTER);
	add(lbPoweredBy);
	lbPoweredBy.setBounds(0,48,228,18);
	lbVersion.setText("GPSGauge - Version 1.3");
	lbVersion.setAlignment(Label.CENTER);
	add(lbVersion);
	lbVersion.setBounds(6,6,228,18);
	lbCopyright.setText("Copyright 2002 Serialio.com");
	lbCopyright.setAlignment(Label.CENTER);
	add(lbCopyright);
	lbCopyright.setBounds(0,24,234,18);
	setTitle("GPSGaugeLite - Serialio.com");
	SymWindow aSymWindow = new SymWindow(this);
	addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	bNo.addActionListener(lSymAction);
	bYes.addActionListener(lSymAction);
    }

    void QuitDialog_WindowClosing(WindowEvent event) {
	setVisible(false);
    }
    
    /**
     * Ensures addNotify shifts components by the insets only once.
     */
    boolean fComponentsAdjusted = false;
    
    /**
     * Grows the window by its insets so the content keeps 240x216, and moves every component down
     * and right by the top and left insets.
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

    Label lbAreYouSure = new Label();
    Button bYes = new Button();
    Button bNo = new Button();
    Label lbPoweredBy = new Label();
    Label lbVersion = new Label();
    Label lbCopyright = new Label();

    static class SymWindow extends WindowAdapter {
	private final QuitDialog owner;
	
	SymWindow(QuitDialog adaptee) {
	    owner = adaptee;
	}
	/**
	 * Closing the window hides it without touching clickedYes, so the previous answer remains.
	 */
	public void windowClosing(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == owner)
		owner.QuitDialog_WindowClosing(event);
	}
    }
    
    /**
     * A single listener serves both buttons and dispatches on which button fired.
     */
    class SymAction implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	    Object object = event.getSource();
	    if (object == bNo)
		bNo_ActionPerformed(event);
	    else if (object == bYes)
		bYes_ActionPerformed(event);
	}
    }

    void bNo_ActionPerformed(ActionEvent event) {
                clickedYes = false;
                setVisible(false);
    }

    void bYes_ActionPerformed(ActionEvent event) {
                clickedYes = true;
                setVisible(false);
    }
    
  /**
   * Resolves the image as a classpath resource next to GPSGaugeLiteDialog, wraps it in a new
   * ImageLabel at the given bounds, adds it, and paints it at once with the dialog's graphics.
   * Each call adds another component.
   */
  private void loadImageLabel(String iName, int w, int h, int x, int y) {
           
	 URL sioImgURL = GPSGaugeLiteDialog.class.getResource(iName);
	 Image sioImg = Toolkit.getDefaultToolkit().getImage(sioImgURL);
         ImageLabel iLabel_sio = new ImageLabel(sioImg);
         
         iLabel_sio.resize(w, h);             
         iLabel_sio.setLocation(x,y);         
         add(iLabel_sio);
         iLabel_sio.paint(getGraphics());
  }

  
 /**
  * Showing always centres the dialog, with no Linux exception. On an 800x600 screen a 240x216
  * dialog goes to x=(800-240)/2=280, y=(600-216)/2=192. The image is then added before the dialog
  * becomes visible.
  */
 public void setVisible(boolean b) {
          if (b) {
           Toolkit toolkit = Toolkit.getDefaultToolkit();
           Dimension screenSize = toolkit.getScreenSize();
           Dimension dialogSize = getSize();

           int iXoff = 0;  //offset in x direction
           int iYoff = 0;  //offset in y direction
                      
           iYoff = (screenSize.height - dialogSize.height) / 2;
           iXoff = (screenSize.width - dialogSize.width) / 2;
           setLocation(iXoff, iYoff);
//Load image by loadImageLabel() 
           loadImageLabel("Serialio_200x53.jpg", 200, 53, 20,75);      
    }   
    super.setVisible(b);
  }
}
