/*
 * A receive thread that drains a serial port through a snooping stream, picks out NMEA RMC
 * sentences, verifies each checksum, and turns valid sentences into GPSReading objects while
 * updating labels on the status dialog. run registers two snoops and reads every available byte
 * every 50 ms, and the stream reports matches back through snoopTokenEvent. Id 0 goes to
 * parseToken and id 1 fills the time label. Other threads get readings from getNextReading, which
 * waits on this object's monitor until setGeoObjectReady signals a newly parsed reading. The
 * thread also tracks stop and restart times from ground speed and a distance from the last reading
 * handed out.
 */
import Serialio.SerInputStream;
import Serialio.SerialPortLocal;
import Serialio.SnoopInputStream;
import Serialio.SnoopTokenListener;

import java.io.IOException;

class ThRcvTask extends Thread implements SnoopTokenListener {
/**
 * Set by abort. run checks it between drains and in its general exception handler.
 */
boolean abortRequest = false;
boolean crFilter = false;

SerialPortLocal p;
GPSGaugeLiteDialog stat;
SnoopInputStream sis;
String tokbeg = "$GPRMC,";   //GP message definition
String tokend = "\r\n";
/**
 * Byte forms of the markers passed to the snoops. gTokBeg is also folded into the checksum,
 * because the delivered sentence begins after this marker.
 */
byte [] gTokBeg = tokbeg.getBytes();
byte [] gTokEnd = tokend.getBytes();

private boolean gotTokBeg = false;
private boolean inToken = false;
private boolean gotTokEnd = false;
private int rcvTokCnt = 0;
private int rcvNdx = 0;
GPSReading gr;
/**
 * Holds the latest zero-speed reading and is cleared as soon as speed becomes nonzero.
 */
GPSReading grStopped;
/**
 * The reading last handed to a consumer. It is the baseline for metersFromLastReading.
 */
GPSReading grPrevRequest;
GPSReading grPrev = new GPSReading();
private boolean geoObjectReady = false;
private long timePrevToken = System.currentTimeMillis();
private long timeCurToken = timePrevToken;
/**
 * Lets checkForTokenTimeout report at most once per 5 seconds of silence.
 */
private long tmoToken = 5000;  // msec
private int tokenCnt = 0;
private int metersFromLastReading;
long timeStopped;
long timeStarted;
private  char[] hexSym = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};


    /**
     * A port number of -1 is rejected before any stream is built around the port.
     */
    ThRcvTask(SerialPortLocal sp, GPSGaugeLiteDialog statObj) throws java.io.IOException {
        if (sp.getPortNum() == -1) throw new IOException("ThRcvTask: serial port not initialized");
         p = sp;
         sis = new SnoopInputStream(new SerInputStream ( p ));
         stat = statObj;
         setName("ThRcvTask");
    }

  /**
   * The interrupt wakes the sleep in run, whose InterruptedException handler ends the thread.
   */
  public void abort() {
                         abortRequest = true;
                         interrupt();
  }

  /**
   * Takes the planar difference of the raw latitude and longitude values, then divides the root by
   * 10 and truncates. For example, differences of 30 and 40 give sqrt(2500)=50, and 50/10 is
   * stored as 5. Without a baseline, the previous value stays.
   */
  private void calcMetersFromLastReading() {
      if (grPrevRequest == null) return;
      double cLat = gr.getLatitude();
      double cLon = gr.getLongitude();
      double pLat = grPrevRequest.getLatitude();
      double pLon = grPrevRequest.getLongitude();
      
        double dLat = pLat - cLat;
        double dLon = pLon - cLon;
        double ss = (dLat * dLat) + (dLon * dLon);
        double da = Math.sqrt(ss) / 10;
        metersFromLastReading = (int)da;
  }

  /**
   * timePrevToken is reset both here and by each snoop event, so the error repeats only after
   * another full timeout with no sentence.
   */
  private void checkForTokenTimeout() {
            timeCurToken = System.currentTimeMillis();
            if (timeCurToken > timePrevToken + tmoToken) {
		stat.statusMsgLn("ERROR: Check GPS: Waiting token "+tokenCnt);
                timePrevToken = timeCurToken;
            }
  }

  public void clearStoppedReading() {
       grStopped = null;
  }

 /**
  * Produces two hex digits from the low byte of b, high nibble first, so 0x3A becomes "3A". A
  * newline follows when rcvCnt is a multiple of 4.
  */
 private StringBuffer getHexString(int b, int rcvCnt) {

    StringBuffer s = new StringBuffer();

    StringBuffer hexStr = new StringBuffer();
        for (int i= 1; i>=0;i--) {
              int shiftCnt = i*4;
              int v = (b >> shiftCnt) & 0xF;
              hexStr.append(hexSym[v]);
   }
    s.append(hexStr);

    if ((rcvCnt) % 4 == 0) s.append("\n");

    return s;
}

   public int getMetersFromLastReading() {
       return metersFromLastReading;
   }

    /**
     * Clearing the flag first makes the caller wait for a sentence parsed after this call. The
     * loop also absorbs swallowed interrupts and spurious wakeups. The returned reading becomes
     * the new distance baseline.
     */
    public synchronized GPSReading getNextReading() {
        geoObjectReady = false;
        while (!geoObjectReady) {
    		try { wait(); } catch (InterruptedException e) {}
        }
        grPrevRequest = gr;   // Save current reading before it is updated by snoopTokenEvent
        metersFromLastReading = 0; // calculated in past, using prev values

        return gr;
    }

    /**
     * Returns the held stopped reading only once 3000 ms have passed since the stop began,
     * otherwise null. For a stop at t=10000, a call at 12000 gets null and one at 13500 gets the
     * reading, which also becomes the baseline.
     */
    public GPSReading  getStoppedReading() {
 
        long timeCur = System.currentTimeMillis();   
     
        if ((timeCur ) > (timeStopped + 3000)) {
            metersFromLastReading = 0;
            grPrevRequest = grStopped;   
            
           return grStopped;
        }
             
        return null;
    }
    
      /**
       * Reads dLen hex characters, most significant first, accepting either letter case. For "4F",
       * 4 is shifted by 4 to give 0x40, then F adds 0x0F, giving 0x4F. Longer inputs and non-hex
       * bytes throw IllegalArgumentException.
       */
      private long parseLongHex(byte [] data, int off, int dLen) {
   long value = 0;

   if (dLen > 16) throw new  IllegalArgumentException("String too long, max is 16");   
        byte hex;
        int shiftLeftCnt = 4 * (dLen-1);
        for (int n=off,i=0;i<dLen;i++,n++) {
            if ((data[n] >= '0') && (data[n] <= '9'))
                hex = (byte)(data[n] -'0');
            else if ((data[n] >= 'a') && (data[n] <= 'f'))
                hex = (byte)(data[n] - 'a'+10);
            else if ((data[n] >= 'A') && (data[n] <= 'F'))
                hex = (byte)(data[n] - 'A'+10);
            else throw new  IllegalArgumentException("Invalid hex key: "+data[n]);
            value = value | (byte)(hex << shiftLeftCnt);
            shiftLeftCnt = shiftLeftCnt - 4;
        }
        return value;
    }
      private void parseToken(byte [] tok, int len) {  // parses the fields of an NMEA RMC sentence
      int starNdx = 0;

      Tokenizer tokniz = new Tokenizer(tok);

    byte myChkSum = 0;

    // Counts the bytes before '*'. For "ab*12", starNdx ends at 2 and the checksum digits are read
    // from index 3.
    for (int i=0; tok[i++]!='*' && starNdx < len; starNdx++) ;
        byte chkSum = (byte)parseLongHex(tok, starNdx+1, 2);   // *xx => get xx from token

    // The checksum is the XOR of every character between '$' and '*'. The prefix characters come
    // from gTokBeg and the rest from the delivered bytes.
    for (int i=1; i<gTokBeg.length; i++)  // exclude $ from checksum
        myChkSum ^= gTokBeg[i];

    for (int i=0; i<starNdx; i++)
        myChkSum ^= tok[i];
    // A sentence corrupted on the line is dropped.
    if (myChkSum != chkSum) {
         System.out.println("Checksum error");
         return;
    }

        // The fields arrive in a fixed order: time, status, latitude and hemisphere, longitude and
        // hemisphere, speed, course, date, variation, and variation direction.
        try {
   	String sUtcTime = tokniz.getNextToken();   // UTC time
           String sDataValid = tokniz.getNextToken();
           // A void status produces no reading, no label update and no ready signal.
           if (sDataValid.equalsIgnoreCase("V")) {
                System.out.println("Data not valid");
                return;
           }
           String sLat = tokniz.getNextToken();
           String sLatHem = tokniz.getNextToken();
           String sLon = tokniz.getNextToken();
           String sLonHem = tokniz.getNextToken();
           String sGndSpeed = tokniz.getNextToken();
           String sCourse = tokniz.getNextToken();
           String sDate = tokniz.getNextToken();
           String sMagVar = tokniz.getNextToken();

           // The last field ends at '*' rather than a comma, so the separator must change before
           // reading it.
           tokniz.setSeparator((byte) '*');
           String sMagVarDir = tokniz.getNextToken();


            gr = new GPSReading(sLat,sLatHem,sLon,sLonHem);
            gr.setGroundSpeed(sGndSpeed);
            gr.setCourse(sCourse, sMagVar, sMagVarDir);

        
            // The distance is measured against the last handed-out reading before the labels
            // change.
            calcMetersFromLastReading();       
            stat.lbLatData.setText(sLat);
            stat.lbLatHem.setText(sLatHem);
            stat.lbLonData.setText(sLon);
            stat.lbLonHem.setText(sLonHem);
            stat.lbGroundSpeedData.setText(sGndSpeed);
            stat.lbCourseData.setText(sCourse);

            // While moving, timeStarted marks the first moving sentence after a stop, and the held
            // stopped reading is dropped.
            if (gr.getGndSpeedKnotsTenths() != 0) {
                if (grStopped != null) timeStarted = System.currentTimeMillis();
                grPrev = gr;
                grStopped = null;   
        }

            // timeStopped is set only on the first zero-speed sentence, so later stopped sentences
            // replace grStopped but keep the 3 s delay counted from the start of the stop.
            if (gr.getGndSpeedKnotsTenths() == 0) {
                if (grStopped == null) timeStopped = System.currentTimeMillis();
                grStopped = gr;
        }
        // Only sentences that pass the checksum and validity checks reach this point and wake
        // waiters.
        setGeoObjectReady();
        
           String ts = gr.getStrCourse() + " - " + gr.getStrGndSpeedMph() + " mph - DLR: "+metersFromLastReading ;
             stat.setTitle( ts);

  } catch(Exception et) { et.printStackTrace(); }
    // Counts sentences that entered parsing, including ones whose parsing threw. Early returns
    // skip this count.
    rcvTokCnt++;
}   

   public void run() {
   int resetCnt = 0;
         int napTime = 50;

    // Both snoops use the same markers and separator. Their events reach snoopTokenEvent with ids
    // 0 and 1.
    sis.addTokenSnoop(this, gTokBeg, gTokEnd,(byte)',',0,0);
    sis.addTokenSnoop(this, gTokBeg, gTokEnd,(byte)',',1,1);

         while  ( !abortRequest )  {
		try  {
    // reading drives the token snoops, which call snoopTokenEvent
    while (sis.available() > 0) {
                        sis.read();
                }

                  checkForTokenTimeout();
                  Thread.sleep(napTime);
		}
		catch ( InterruptedException e )  {  // Quit when try to break or interrupt
				return;
		}
                catch ( IOException ioe )  {
                 ioe.printStackTrace();
                 String eMsg = ioe.toString();
                 String eMsg2 = "RComm.Read failed:";
                 // toString begins with the exception class name, so the marker text, when
                 // present, is found past position 0. The title shows a running reset count.
                 if (eMsg.indexOf(eMsg2) > 0) {
		    eMsg2 += " Resetting port: " + ++resetCnt;
		    stat.setTitle( eMsg2);
		    try { p.reset(); }
                    catch (IOException ioex) {
                     System.out.println("Resetting port failed");
                    }
                 }
		}
	        catch ( Exception  e )  {
                // Exceptions raised while stopping end the thread quietly.
                if (abortRequest) return;
                e.printStackTrace();
	        System.out.println("Exception in ThRcvTask "+e);
                }
	}


    }
  
	/**
	 * Synchronized on the same monitor as getNextReading, so notifyAll wakes its waiters.
	 */
	public synchronized void setGeoObjectReady()
	{
	    geoObjectReady = true;
	    notifyAll();
	}
  
    /**
     * Every event of either id, including an invalid sentence, refreshes timePrevToken and so
     * postpones the timeout message.
     */
    public void snoopTokenEvent(byte [] data, int id) {
        int len = data.length;
        String val = new String(data);
        switch(id){
            case 0:
                 // A sentence is parsed only when the stream counted exactly 11 sub-tokens.
                 if (sis.getSubTokenCount() == 11) {
                     parseToken(data, len);
                 } else {
   	             stat.statusMsgLn("Invalid token: "+val);
                 }
                 break;
            case 1:
                 stat.lbTimeData.setText(val);
                 break;
            default:
        }
     timePrevToken = System.currentTimeMillis();
    }

    /**
     * Walks the sentence bytes from tokNdx. Each call returns text up to the separator, '\r' or
     * the end, then steps past the terminator. For "123519,A,", two calls return "123519" and then
     * "A", and adjacent commas yield "".
     */
    class Tokenizer {
        protected byte [] tok;
        protected int tokNdx;  //start of a token
        protected byte tokByte = ',';     // Default token terminator
        
        Tokenizer(byte [] tokenData) {
           tok = tokenData;
           tokNdx = 0;
        }

        public String getNextToken()  {
// $GPRMC,hhmmss.ss,A,llll.ll,<Lat hemis>,yyyyy.yy,<Lon Hemis>,x.x,xxx.xx
           StringBuffer tBuf = new StringBuffer();

            for (; tokNdx < tok.length && tok[tokNdx] != tokByte && tok[tokNdx] != '\r';)
                tBuf.append( (char)tok[tokNdx++]);

            tokNdx++;
            return new String(tBuf);
    }

    public void setSeparator(byte tb)  {
        tokByte = tb;
    }

  } // end of Tokenizer class

}
