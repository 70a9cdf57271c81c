/**
 * Holds one entry of the download index: its kind (race data or a one-month or one-year track
 * model), a track code checked against V5TrackTable, and for race data an 8-character date and a
 * status character. HDWIndex sets its processing state to queued, processing and completed, and
 * setError sets it to error. For race data, five want/got flag pairs record which files still need
 * fetching: the request methods set want flags, and HDWIndex clears each one when its download
 * succeeds.
 */
public class HDWIndexElement

{


 public static final int TYPE_UNKNOWN  = 0;
 public static final int TYPE_RACEDATA = 1;
 public static final int TYPE_1MTM     = 2;
 public static final int TYPE_1YTM     = 3;

 public static final int STATE_NEW        = 0;
 public static final int STATE_REQUESTED  = 1;
 public static final int STATE_QUEUED     = 2;
 public static final int STATE_PROCESSING = 3;
 public static final int STATE_COMPLETED  = 4;
 public static final int STATE_ERROR      = 5;

 public static final char STAT_UNKNOWN    = ' ';
 public static final char STAT_PRERACE    = 'C';
 public static final char STAT_POSTRACE   = 'B';
 public static final char STAT_CANCELLED  = 'X';

 public int type=TYPE_UNKNOWN;
 public int state=STATE_NEW;

 public boolean valid;
 public String trackCode;
 public String trackName;

 public StringBuffer errorLog;

 public String date;
 public char   status = HDWIndexElement.STAT_UNKNOWN;

 // if the wantFlag is true but the gotFlag is false, then
 // the appropriate file will be downloaded if it exists on
 // the server.

 public boolean wantRaceFile;
 public boolean gotRacefile;

 public boolean wantEntries;
 public boolean gotEntries;

 public boolean wantStats;
 public boolean gotStats;

 public boolean wantResults;
 public boolean gotResults;

 public boolean wantCharts;
 public boolean gotCharts;





  public void requestRacefile()
    { wantRaceFile = true; }
  public void requestEntries()
    { wantEntries = true; }
  public void requestStats()
    { wantStats = true; }
  public void requestResults()
    { wantResults = true; }
  public void requestCharts()
    { wantCharts = true; }
  /**
   * Picks files by status: before the race (C) stats, entries and race file; after it (B) charts
   * and results; any other status, cancelled included, requests nothing.
   */
  public void requestAppropriate() {
    if ( status==HDWIndexElement.STAT_PRERACE ) { wantStats = true; wantEntries = true; wantRaceFile = true; }
    if ( status==HDWIndexElement.STAT_POSTRACE ) { wantCharts = true; wantResults = true; }
  }

  // True while any wanted file has not been downloaded yet.
  public boolean wantsAnyFile()
    { return wantRaceFile || wantEntries || wantStats || wantResults || wantCharts; }

  /**
   * The constructor creates errorLog, so this works on any constructed element.
   */
  public void setError(String s)
    { state=STATE_ERROR;
      errorLog.append(s+"\n");
    }

  /**
   * Always wants stats, entries and race file, and adds charts and results only for a post-race
   * status.
   */
  public void requestAll()
    { wantStats = true;
      wantEntries = true;
      wantRaceFile = true;
      if ( status==HDWIndexElement.STAT_POSTRACE ) { wantCharts = true; wantResults = true; }
    }

  public HDWIndexElement ()
    {
           trackCode="";
           date="";
           errorLog=new StringBuffer();
           valid=false;
           wantCharts   = false;
           wantResults  = false;
           wantStats    = false;
           wantEntries  = false;
           wantRaceFile = false;
           gotCharts    = false;
           gotResults   = false;
           gotStats     = false;
           gotEntries   = false;
           gotRacefile  = false;
    }

  /**
   * A lookup result of -1 means the code is unknown; trackName becomes Unknown and parse drops the
   * element.
   */
  public boolean validate()
      { int trackIndex;

        if ((trackIndex=V5TrackTable.getTrackIndex(trackCode))!=-1)
           { valid=true;
             trackName=V5TrackTable.getTrackNameByIndex(trackIndex);
           }
        else { valid=false; trackName="Unknown"; }

        return valid;
      }

  /**
   * For race data, prints the code, date and a status word, with UNKNOWN for any status that
   * matches no constant.
   */
  public void dump()
      { switch (type)
         { case TYPE_RACEDATA:
             System.out.print(trackCode+"\t"+date+"\t");
               if (status==STAT_PRERACE)      { System.out.print("PRERACE"); } else
               if (status==STAT_POSTRACE)     { System.out.print("POSTRACE"); } else
               if (status==STAT_CANCELLED)    { System.out.print("CANCELLED"); } else
                                              { System.out.print("UNKNOWN"); }
               break;

           case TYPE_1MTM:
             System.out.print(trackCode+"\t1MTM");
             break;

           case TYPE_1YTM:
             System.out.print(trackCode+"\t1YTM");
             break;

           default:
             LOG.append("UNKNOWN");
         }

        if (valid)
           LOG.append("\t"+trackName);
        else
           LOG.append("\t*INVALID*");

      }


}
