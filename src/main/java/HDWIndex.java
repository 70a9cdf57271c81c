/*
 * Downloads a fixed-width index of available files from a configured server, parses it into three
 * lists of HDWIndexElement records, and runs as a background thread that fetches, unzips and
 * processes queued elements. loadIndex reads the index text and calls parse, which walks it with
 * getChunk and goBack through a small state machine. Callers then mark elements as wanted and call
 * doDownloads, which moves them onto downloadQueue. run takes elements off that queue one at a
 * time and hands each to process, which builds URLs with the name helpers and calls simpleDownload
 * or downloadFile. Progress goes to LOG and an optional JLabel, and errors collect in ErrorList.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JLabel;

/* ---------------------------------------------------------------------------
// HDWIndex : Download Machine and Database
// ---------------------------------------------------------------------------
*/
public class HDWIndex extends Thread {

   /* -- Constants ------------------------------------------------------ */
   private final String indexTail = "/_retrieve/cpcindex.asp";


   /* -- Data Members --------------------------------------------------- */
   Vector ErrorList;
   /**
    * Pending elements, appended by queue and taken from the front by run; semaphore is raised
    * while run removes the head.
    */
   Vector downloadQueue;

   /**
    * Destination for extracted race-data files, built from Settings.v5Directory in the
    * constructor.
    */
   File dataDir;
   /**
    * Holds temporary ZIP downloads and the extracted track-model files until they are processed.
    */
   File downDir;
   TrackModelProcessor myTMP;
   
   /**
    * True while run finds the queue empty; isIdle reports it.
    */
   boolean idle;
   /**
    * Set by run only while it takes the head of downloadQueue; queue waits while it is true.
    */
   boolean semaphore;
   boolean errorFlag;

   String status;
   JLabel SL;
   StringBuffer log;

   /**
    * Raised once per download attempt in simpleDownload and in the track-model branches of
    * process; successes rises only after a file was extracted or processed, and run shows both in
    * its idle summary.
    */
   int attempts;
   int successes;

   String encodedPassword;

   /**
    * Raw index text built by loadIndex; indexDataString is the snapshot that getChunk reads, with
    * theCursor as the read position, reset to 0 before each load.
    */
   StringBuffer indexData;
   String indexDataString;
   String errorMessage;
   int theCursor;

   /**
    * Replaced with new lists by every parse call, so references kept from an earlier load still
    * point at the old elements.
    */
   public Vector oneMonthTrackModels;
   public Vector oneYearTrackModels;
   public Vector dailyRaceFiles;

   /**
    * States of the parse state machine; reaching STATE_EXIT ends its loop.
    */
   private final int STATE_BLANK =0;
   private final int STATE_DATE  =1;
   private final int STATE_RACE  =2;
   private final int STATE_1MTM  =3;
   private final int STATE_1YTM  =4;
   private final int STATE_EXIT  =9;





   /* -- Log Manipulation ----------------------------------------------- */
   public void dumpLog() { LOG.append("Index Log -----------------------------------"); LOG.append(log.toString()); myTMP.dumpLog(); }

   /**
    * Keeps the latest message, logs it and mirrors it to the label once setLabel has attached one.
    */
   void setStatus( String s )
      { status=s;
        LOG.append(s);
        if (SL!=null) SL.setText(s);
      }
   /**
    * Besides showing the message, stores it in ErrorList so getErrorText can hand it out later.
    */
   void setError(String s) { setStatus(s); ErrorList.addElement(s); errorFlag=true; }
   /**
    * Passes the label on to the track-model processor too, so myTMP must already exist, which the
    * constructor ensures.
    */
   void setLabel(JLabel L){ SL=L; myTMP.setLabel(L); }







   /* -- Parser --------------------------------------------------------- */
   boolean parse()
   { oneMonthTrackModels = new Vector();
     // Reads the index as fixed-width chunks. A 4-character header starting with a digit is either
     // the marker 1MTM or 1YTM, or the first half of an 8-character date. After a date come
     // 4-character race records, each a 3-character track code plus a status character. After a
     // marker come 3-character track codes. Elements whose track code fails validate are dropped.
     oneYearTrackModels = new Vector();
     dailyRaceFiles = new Vector();

     String chunk = "";
     String nextChunk="";
     String currentDate="";

     // For example, 12345678ABCC1YTMXYZ runs: BLANK reads 1234, DATE reads 5678 giving date
     // 12345678, RACE reads ABCC as track ABC with status C, RACE reads 1YTM and rewinds, BLANK
     // reads 1YTM, 1YTM reads XYZ, then getChunk returns null and the loop ends with true.
     int currentState=STATE_BLANK;

     while (currentState!=STATE_EXIT)
     { switch (currentState)
       {
         case STATE_BLANK:
            // Running out of text here is the normal end; a header that does not start with a
            // digit fails the whole parse, though elements already added stay in the lists.
            if ( (chunk=getChunk(4)) != null )
              { if (Character.isDigit( chunk.charAt(0) ))
                  { if (chunk.compareTo("1MTM")==0) currentState=STATE_1MTM; else
                    if (chunk.compareTo("1YTM")==0) currentState=STATE_1YTM; else
                                                    currentState=STATE_DATE;
                  }
                else { LOG.append("Blank State got nondigit chunk!"); return false; }
              }
            else currentState=STATE_EXIT;
            break;

         case STATE_DATE:
            if ((nextChunk=getChunk(4)) != null )
              {
                // chunk still holds the first four characters read in STATE_BLANK.
                currentDate = chunk + nextChunk;
                currentState=STATE_RACE;
              }
            else currentState=STATE_EXIT;
            break;

         case STATE_RACE:
              // A chunk starting with a digit is the next header; goBack(4) pushes it back so
              // STATE_BLANK rereads it whole, and without the rewind that header would be lost.
              if ( (chunk=getChunk(4)) != null )
              { if (Character.isDigit( chunk.charAt(0) ))
                  { goBack(4);
                    currentState=STATE_BLANK;
                  }
                else
                  { HDWIndexElement E;
                    E=new HDWIndexElement();
                    // The track code is the first three characters with padding spaces trimmed;
                    // the fourth is the status, later compared against the STAT_ constants.
                    E.trackCode=chunk.substring(0,3).trim();
                    E.type=HDWIndexElement.TYPE_RACEDATA;
                    E.status=chunk.charAt(3);
                    E.date=currentDate;

                    if (E.validate()) dailyRaceFiles.add(E);
                  }
              }
            else currentState=STATE_EXIT;

            break;

         case STATE_1YTM:
            // Track-model sections carry 3-character codes and no status, so their elements get
            // STAT_UNKNOWN and an empty date.
            if ( (chunk=getChunk(3)) != null )
              { if (Character.isDigit( chunk.charAt(0) ))
                  { goBack(3);
                    currentState=STATE_BLANK;
                  }
                else
                  { HDWIndexElement E;
                    E=new HDWIndexElement();
                    E.type=HDWIndexElement.TYPE_1YTM;
                    E.trackCode=chunk.trim();
                    E.status=HDWIndexElement.STAT_UNKNOWN;
                    E.date="";
                    if (E.validate()) oneYearTrackModels.add(E);
                  }
              }
            else currentState=STATE_EXIT;
            break;

         case STATE_1MTM:
            if ( (chunk=getChunk(3)) != null )
              { if (Character.isDigit( chunk.charAt(0) ))
                  { goBack(3);
                    currentState=STATE_BLANK;
                  }
                else
                  { HDWIndexElement E;
                    E=new HDWIndexElement();
                    E.type=HDWIndexElement.TYPE_1MTM;
                    E.trackCode=chunk.trim();
                    E.status=HDWIndexElement.STAT_UNKNOWN;
                    E.date="";
                    if (E.validate()) oneMonthTrackModels.add(E);
                  }
              }
            else currentState=STATE_EXIT;
            break;

         // Not reachable with the states assigned above; it fails the parse as a guard.
         default:
            LOG.append("!! Invalid State -> "+currentState);
            return false;
       }
     }

     return true;
   }


   /**
    * Rewinds the cursor only if it would stay at zero or above; a larger rewind is ignored.
    */
   void goBack(int n) { if ( (theCursor-n) >=0 ) theCursor-=n; }

   /**
    * Returns the next chunkSize characters upper-cased and moves the cursor past them, or null if
    * fewer remain, so a trailing partial chunk is ignored; with 10 characters and the cursor at 8,
    * a request for 4 returns null. Upper-casing makes the 1MTM and 1YTM comparisons
    * case-insensitive.
    */
   String getChunk( int chunkSize )
   { if ( theCursor+chunkSize <= indexDataString.length() )
       {
       String s;

       s= indexDataString.substring (theCursor, theCursor+chunkSize);
       theCursor +=chunkSize;
       return s.toUpperCase();
       }

     return null;
   }


  /* -- Constructor ---------------------------------------------------- */
  public HDWIndex ()
     {
       ErrorList = new Vector();
       downloadQueue = new Vector();
       SL=null;
       idle=true;
       semaphore=false;
       errorFlag=false;

       attempts=0;
       successes=0;

       log= new StringBuffer();
       // This runs before myTMP is created, which works because setStatus does not touch myTMP.
       setStatus("Initialized");

       // Both directories are fixed from Settings.v5Directory as it stands at construction.
       dataDir= new File(Settings.v5Directory, "DATA");

       downDir= new File(Settings.v5Directory, "DOWNLOAD");

       myTMP= new TrackModelProcessor();
     }



  void clearErrorMessage() { errorMessage = "No Error"; }

  void setErrorMessage(String s)
     { LOG.append(s); errorMessage=s; }


  public String getErrorMessage() { return errorMessage; }





  /* -- Threaded Download Logic ----------------------------------------- */

   private void delay(long ms)
      { try { sleep(ms); } catch (InterruptedException E) {} }


   /**
    * Race-data elements are queued when any want flag is still set, so files that already
    * succeeded are not fetched again; track models are queued only in STATE_REQUESTED, which queue
    * changes to STATE_QUEUED.
    */
   void queueList(Vector V)
      {
        int x,howMany;
        HDWIndexElement E;

        howMany=V.size();

        for(x=0;x<howMany;x++)
           { E=(HDWIndexElement) V.elementAt(x);
             if (E.type == HDWIndexElement.TYPE_RACEDATA )
               { if (E.wantsAnyFile())
                    queue(E);
               }
             else
             if (E.state==HDWIndexElement.STATE_REQUESTED)
                queue(E);
           }
      }

    /**
     * Track models go on the queue before race files, so run handles them first.
     */
    public void doDownloads()
      { queueList (oneMonthTrackModels);
        queueList (oneYearTrackModels);
        queueList (dailyRaceFiles);
      }


   /**
    * Waits for run to lower semaphore, polling every 100 ms up to 100 times (about ten seconds);
    * if it is still raised, the element is not queued, an error is recorded and false returned.
    */
   public boolean queue(HDWIndexElement E)
    { int retries=100;

      while ((semaphore) && (retries-- > 0)) delay(100);

      if (!semaphore)
        {
          downloadQueue.add(E);
          E.state=E.STATE_QUEUED;
          setStatus (E.trackCode+" queued.");
          return true;
        }

      setError("Unable to queue "+E.trackCode);
      return false;
    }


   /**
    * Loops for the life of the thread. When the queue is empty it marks itself idle, shows a
    * summary (or Idle... before any attempt) and sleeps five seconds. Otherwise it takes the head
    * element under semaphore and processes it; failures are reported inside process, so only
    * successes get a message here.
    */
   public void run()
     {
       HDWIndexElement currentElement=null;

       while (true)
         {
            if (downloadQueue.isEmpty())
              {
                idle=true;
                if (SL!=null)
                  {
                    if (attempts>0)
                      {
                        // For example, 5 attempts with 3 successes shows "5 files processed, 3
                        // successful, all done."
                        if (attempts>successes)
                          SL.setText (""+attempts+" files processed, "+successes+" successful, all done.");
                        else
                          SL.setText (""+attempts+" files processed successfully.");
                      }
                    else
                      SL.setText("Idle...");
                  }

                delay (5000);
                continue;
              }

             idle=false;
             semaphore=true;
             currentElement=(HDWIndexElement) downloadQueue.elementAt (0);
             downloadQueue.removeElementAt(0);
             semaphore=false;
             if (process(currentElement))
               setStatus (currentElement.trackCode+" processed successfully.");
         }

     }


    public boolean isIdle() { return idle; }
    public boolean hasErrors() { return !ErrorList.isEmpty(); }

    /**
     * Hands out errors oldest first, removing each as it is returned; once the list is empty it
     * returns a fixed message.
     */
    public String getErrorText()
       { String rS;
         if (ErrorList.isEmpty()) return "No more errors.";
         rS=(String)ErrorList.firstElement();
         ErrorList.removeElementAt(0);
         return rS;
       }

   /**
    * Sends the stored password after "Basic " as the Authorization header, replaces any existing
    * destination and copies the response in 8 KB blocks until the stream ends. The stream is
    * opened before the old file is deleted, so a failed connection leaves an existing destination
    * in place. Any exception is recorded with setError and gives false.
    */
   boolean downloadFile(String source, File dest)
      {
        try
           { URL url = new URL(source);
             URLConnection uc = url.openConnection();
             uc.setRequestProperty("Authorization","Basic "+Settings.HDWPassword);
             InputStream content = uc.getInputStream();

             if (dest.exists()) dest.delete();

             // Closes both the response stream and the output file, even when a read or write
             // fails.
             try (content; FileOutputStream FOS=new FileOutputStream (dest))
                { byte[] buffer = new byte [8192];
                  int numRead=0;

                  while ( (numRead=content.read(buffer)) > 0 )
                       FOS.write (buffer,0,numRead);
                }
             return true;
           }
        catch (Exception E)
           { setError("Download error: "+E.toString()); }

        return false;
      }





   // Request the HDW index from the server given username and password ---
   // Returns TRUE if we got the index, otherwise sets errorMessage -------
   public boolean loadIndex()
    { InputStream  content;
      String       thePassword;
      String       urlString="http://"+Settings.indexIP+indexTail;

      setStatus("About to load index from download service.");
      new Settings();

      // Resetting the buffer and cursor lets loadIndex be called again to rebuild the lists.
      indexData = new StringBuffer();
      theCursor=0;

      // Failures become messages for getErrorMessage: a malformed URL, a FileNotFoundException
      // from the connection (reported as a credentials problem) or any other exception, and each
      // of these paths returns false.
      try
        { URL url = new URL(urlString);
          URLConnection uc = url.openConnection();
          thePassword=Settings.HDWPassword;
          uc.setRequestProperty("Authorization","Basic "+thePassword);
          content = uc.getInputStream();

          // Lines are joined without their line breaks, so parse sees one unbroken run of
          // fixed-width chunks.
          try (BufferedReader in = new BufferedReader(new InputStreamReader(content)))
             { String s;
               while ((s = in.readLine()) != null)  indexData.append(s);
             }

          setStatus("Index read");
          setStatus("Index is "+ indexData.length() + " characters.");
          indexDataString=indexData.toString();
          if (parse())
            { clearErrorMessage();
              return true;
            }
          setErrorMessage("The index could not be read.");
        }
      catch (MalformedURLException E)  { setErrorMessage("Invalid URL"); }
      catch (FileNotFoundException E)  { setErrorMessage("Could not download the index file.\nIs your username and password correct?"); }
      catch (Exception E)              { setErrorMessage("Unable to continue"); }

      return false;
     }




   /**
    * Downloads one ZIP into a uniquely named temporary file in downDir, extracts it into dataDir
    * and deletes the temporary file whether extraction worked or not. An attempt is counted on
    * entry and a success only after extraction. Exceptions, such as failing to create the
    * temporary file, are recorded and give false.
    */
   boolean simpleDownload(String theURL)
          { File       tempF;

            attempts++;

            try
              { tempF=File.createTempFile("DLTMP",".ZIP",downDir);

                if (downloadFile(theURL, tempF))
                   {
                     if (ZIP.extractFiles(tempF, dataDir)) { tempF.delete(); successes++; return true; }
                     else
                     { tempF.delete();
                       setError("Unable to extract "+tempF.getName());
                       return false;
                     }
                   }
                   else
                   { tempF.delete();
                     setError("Unable to download "+theURL);
                   }

                }
            catch (Exception E)
                  { setError ("DL: caught "+E.toString()); }

               return false;
          }







   /**
    * Marks the element as processing and branches on its type; race-data failures go to ErrorList
    * through setError, while the track-model branches record theirs in the element's errorLog
    * through E.setError.
    */
   boolean process(HDWIndexElement E)
      { setStatus (  "Processing "+E.trackCode);
        E.state=E.STATE_PROCESSING;

        String theURL;
        File   tempF;
        File   FIL;

        switch (E.type)
        { default:
             E.setError("Unknown type");
             return false;

          case HDWIndexElement.TYPE_RACEDATA:
             String    rfName;
             String    rfURL;
             String    efName;
             String    efURL;
             String    sfName;
             String    sfURL;
             String    cfName;
             String    cfURL;


             // Each wanted file is tried on its own, in the order race file, entries, stats,
             // results, charts. A success clears its want flag and sets its got flag; a failure
             // leaves the want flag set, so a later doDownloads queues the element again.
             if ( E.wantRaceFile )
                { rfName = getRacefileName(E);
                  setStatus (  "Downloading "+rfName);
                  rfURL    = getRacefileURL(E);

                  if (simpleDownload(rfURL))
                     { setStatus ("Downloaded and Extracted "+rfName);
                       E.wantRaceFile=false;
                       E.gotRacefile=true;
                     }
                  else
                     { setError ("Could not download/extract "+rfName); }
                }
             if (E.wantEntries)
                { efName = getEntriesName(E);
                  setStatus (  "Downloading "+efName);
                  efURL    = getEntriesURL(E);

                  if (simpleDownload(efURL))
                     { setStatus ("Downloaded and Extracted "+efName);
                       E.wantEntries=false;
                       E.gotEntries=true;
                     }
                  else
                     { setError ("Could not download/extract "+efName); }
                }
             if (E.wantStats)
                { sfName = getStatsName(E);
                  setStatus (  "Downloading "+sfName);
                  sfURL    = getStatsURL(E);

                  if (simpleDownload(sfURL))
                     { setStatus ("Downloaded and Extracted "+sfName);
                       E.wantStats=false;
                       E.gotStats=true;
                     }
                  else
                     { setError ("Could not download/extract "+sfName); }
                }

                if (E.wantResults)
                { rfName = getResultsName(E);
                  setStatus (  "Downloading "+rfName);
                  rfURL    = getResultsURL(E);

                  if (simpleDownload(rfURL))
                     { setStatus ("Downloaded and Extracted "+rfName);
                       E.wantResults=false;
                       E.gotResults=true;
                     }
                  else
                     { setError ("Could not download/extract "+rfName); }
                }

                if (E.wantCharts)
                { cfName = getChartsName(E);
                  setStatus (  "Downloading "+cfName);
                  cfURL    = getChartsURL(E);

                  if (simpleDownload(cfURL))
                     { setStatus ("Downloaded and Extracted "+cfName);
                       E.wantCharts=false;
                       E.gotCharts=true;
                     }
                  else
                     { setError ("Could not download/extract "+cfName); }
                }

           // While any file is still wanted, the element returns false and stays in
           // STATE_PROCESSING instead of being marked completed.
           if (E.wantsAnyFile())
              return false;
           E.state=E.STATE_COMPLETED;
           return true;

          case HDWIndexElement.TYPE_1YTM:
             { try
                 { attempts++;

                   String nestedName;
                   String fn;

                   // Track models are not extracted into dataDir: the ZIP is saved under a fixed
                   // upper-case name in downDir and unpacked there, and the expected .FIL is
                   // handed to the track-model processor. For track ABC, ABC1ytma.zip is saved as
                   // ABC1YTMA.ZIP and ABC1YTMA.FIL is looked for.
                   tempF=new File(downDir, E.trackCode+"1YTMA.ZIP");
                   FIL=null;

                   nestedName = get1YTMFileName(E);
                   theURL=get1YTMURL(E);

                   setStatus ("Downloading "+ nestedName);
                   if (downloadFile(theURL, tempF))
                      { if (!ZIP.extractFiles(tempF, downDir))
                           {
                           E.setError ("Unable to unzip "+tempF.getName());
                           tempF.delete();
                           return false;
                           }
                      }
                   else
                      { E.setError ("Could not download "+nestedName);
                        return false;
                      }

                   // The ZIP is removed once extracted, but the .FIL is removed only after myTMP
                   // accepts it, so a rejected file stays in downDir.
                   tempF.delete();

                   fn = E.trackCode+"1YTMA.FIL";
                   FIL=new File(downDir, fn);

                   if (!FIL.exists())
                     { E.setError ("Couldn't find "+fn);
                       return false; }

                   // A false result from the processor is passed back without an error being
                   // recorded here.
                   if (!myTMP.process(FIL))
                     return false;

                   setStatus( nestedName + " processed successfully." );
                   E.state=E.STATE_COMPLETED;
                   FIL.delete();
                   successes++;
                   return true;
                 }
               catch (Exception ex)
                 { E.setError("Process error "+ex.toString()); }

               return false;
             }
          case HDWIndexElement.TYPE_1MTM:
             { try
                 {
                   // Follows the one-year branch with the 1MTM names, except that no Downloading
                   // status is shown before the fetch.
                   attempts++;
                   String nestedName;
                   String fn;

                   tempF=new File(downDir, E.trackCode+"1MTMA.ZIP");
                   FIL=null;

                   nestedName = get1MTMFileName(E);
                   theURL=get1MTMURL(E);

                   if (downloadFile(theURL, tempF))
                      { if (!ZIP.extractFiles(tempF, downDir))
                           {
                            E.setError ("Unable to unzip "+tempF.getName());
                            tempF.delete();
                            return false;
                           }
                      }
                   else
                      { E.setError ("Could not download "+nestedName);
                        return false;
                      }

                   tempF.delete();

                   fn = E.trackCode+"1MTMA.FIL";
                   FIL=new File(downDir, fn);

                   if (!FIL.exists())
                     { E.setError ("Couldn't find "+fn);
                       return false; }

                   if (!myTMP.process(FIL))
                     return false;

                   setStatus( nestedName + " processed successfully." );
                   E.state=E.STATE_COMPLETED;
                   FIL.delete();
                   successes++;
                   return true;
                 }
               catch (Exception ex)
                 { E.setError("Process error "+ex.toString()); }

               return false;
             }
       }
      }

/*  -- File / URL Name Magic ---------------------------------------------
    -- All of these methods return the URL or the filename as needed    */

   private String makeURL(String subDir, String fileName)
      { return "http://"+Settings.indexIP+"/"+subDir+"/"+fileName+"?HDWH"; }

  /**
   * All URLs come from makeURL: http, Settings.indexIP, a subdirectory and the file name, then a
   * fixed ?HDWH query; for track ABC this gives the subdirectory 1YTM and the file ABC1ytma.zip.
   */
  private String get1YTMFileName (HDWIndexElement E)
        { return E.trackCode+"1ytma.zip"; }

   private String get1YTMURL(HDWIndexElement E)
      { return makeURL("1YTM", get1YTMFileName(E)); }

  private String get1MTMFileName (HDWIndexElement E){
    return E.trackCode+"1mtma.zip";
  }

   private String get1MTMURL(HDWIndexElement E)
      { return makeURL("1MTM", get1MTMFileName(E)); }

   // return what the racefile name WILL BE once downloaded ------
   private String getRacefileName (HDWIndexElement E)
      { return E.trackCode+E.date.substring(4)+"a.zip"; }

   /**
    * Race-data names join the track code, the last four characters of the 8-character date and a
    * one-letter kind; with track ABC and date 12345678 the race file is ABC5678a.zip under rfv2,
    * while entries, stats, results and charts use e, s, x and c under EnTxt1, TrTxt1, ChBin1 and
    * ChTxt1.
    */
   private String getRacefileURL (HDWIndexElement E)
      { return makeURL ("rfv2",getRacefileName(E)); }

   private String getEntriesName (HDWIndexElement E)
      { return E.trackCode+E.date.substring(4)+"e.zip"; }

   private String getEntriesURL (HDWIndexElement E)
      { return makeURL ("EnTxt1", getEntriesName(E)); }

   private String getStatsName (HDWIndexElement E)
      { return E.trackCode+E.date.substring(4)+"s.zip"; }

   private String getStatsURL (HDWIndexElement E)
      { return makeURL ("TrTxt1", getStatsName(E)); }

   private String getResultsName (HDWIndexElement E)
      { return E.trackCode+E.date.substring(4)+"x.zip"; }

   private String getResultsURL (HDWIndexElement E)
      { return makeURL ("ChBin1", getResultsName(E)); }


   private String getChartsName (HDWIndexElement E)
      { return E.trackCode+E.date.substring(4)+"c.zip"; }

   private String getChartsURL (HDWIndexElement E)
      { return makeURL ("ChTxt1", getChartsName(E)); }



  /* -- debug dump -- */
   public void dump()
      { int x, howMany;
        // Needs parse to have run, because the lists are created there; race files and one-year
        // models also log their download URL, and one-month models do not.
        HDWIndexElement E;

        LOG.append("RACE ---------------------------------------------------");
        howMany=dailyRaceFiles.size();
        for(x=0;x<howMany;x++)
           { E=(HDWIndexElement)dailyRaceFiles.elementAt(x);
             E.dump();
             LOG.append( getRacefileURL(E));
           }

        LOG.append("1MTM ---------------------------------------------------");
        howMany=oneMonthTrackModels.size();
        for(x=0;x<howMany;x++)
           { E=(HDWIndexElement)oneMonthTrackModels.elementAt(x);
             E.dump();
           }

        LOG.append("1YTM ---------------------------------------------------");
        howMany=oneYearTrackModels.size();
        for(x=0;x<howMany;x++)
           { E=(HDWIndexElement)oneYearTrackModels.elementAt(x);
             E.dump();
             LOG.append( get1YTMURL(E));
           }
      }
  }
