/*
 * Main application window: it builds a button and status bar, eight tabs and a menu, then locates
 * the V5 directory with its track and allowance tables before enabling CONNECT. CONNECT starts a
 * background IndexBuilder that loads the remote index, enables DOWNLOAD and replaces the five
 * placeholder tabs with real panels. DOWNLOAD hands off to the loaded index. Quitting, from the
 * menu or the window close box, asks for confirmation only while the index reports it is not idle.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public  class HDWHelper extends JFrame
                               implements ActionListener
{
   /**
    * Copied into Settings.programVersion in the constructor.
    */
   private String DPYVersion = "1.2";

   private  String encodedPassword;
   private  String indexURL;

   Settings S;

   /**
    * Set by setupV5: the base comes from Settings.v5Directory, and DATA and DOWNLOAD are
    * subdirectories of it.
    */
   File V5Base;
   File V5Data;
   File V5Download;


   JPanel CP;
   JPanel topBar;
   JButton connectB;
   JButton downloadB;

   JLabel SLtag;
   JLabel SL;
   JTabbedPane mainPane;

   /**
    * Tab order differs from declaration order: INFO 0, BYDATE 1, BYTRACK 2, OMTM 3, OYTM 4, STAKES
    * 5, CTRL 6, THELOG 7. The setEnabledAt, setComponentAt and setSelectedIndex calls rely on
    * these indices.
    */
   JPanel INFO;
   JPanel OMTM;
   JPanel OYTM;
   JPanel BYDATE;
   JPanel BYTRACK;
   JPanel STAKES;
   JPanel CTRL;
   JPanel THELOG;

   /**
    * Created by the IndexBuilder thread and null until the first CONNECT; handleQuit and
    * doDownload check for null.
    */
   HDWIndex theIndex;
   V5Settings V5S;
   V5TrackTable TT;
   V5AllowanceTable V5AT;


   TrackModelProcessor TMP;

  static final JMenuBar mainMenuBar = new JMenuBar();
  static final JMenu helperMenu = new JMenu("Program");
  protected JMenuItem miQuit;
  protected JMenuItem miAbout;
  AboutBox aboutBox;

  public void addHelperMenuItems()
{
miQuit  = new JMenuItem("Quit");
// META_MASK binds the shortcut to the Meta key, which is Command on macOS.
miQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.META_MASK));
helperMenu.add(miQuit).setEnabled(true);
miQuit.addActionListener(this);
miAbout = new JMenuItem("About");
helperMenu.add(miAbout);
miAbout.addActionListener(this);
// The menu bar and menu are static, so building a second frame adds Quit and About again to the
// same shared menu.
mainMenuBar.add(helperMenu);
}

   public void addMenus()
   {
   addHelperMenuItems();
   setJMenuBar(mainMenuBar);
   }
   /**
    * The log is written only once the log tab has been created.
    */
   void setStatus(String s)
      {
      if(SL  != null) {SL.setText(s);}
      if(THELOG != null) {LOG.append(s);}
      }


   /**
    * Returns true only when the base directory exists and both Trk_v5.dat and Allowanc.dat are
    * present, reporting each failure through setStatus. If the base directory is missing, the
    * settings panel is asked for one. When it reports success, the whole check runs again from
    * S.v5Directory, recursing for as long as that keeps happening.
    */
   private boolean setupV5()
       {
       setStatus("Looking for AV5 directories...");
       V5Base = new File(S.v5Directory);
       if(V5Base.exists() && V5Base.isDirectory())
          {
          V5Data = new File(V5Base,"DATA");
          V5Download = new File(V5Base,"DOWNLOAD");
          setStatus("V5 base directory: "+V5Base.getPath());
          setStatus("V5 data directory: "+V5Data.getPath());
          File V5F = new File(V5Base,"Autov5.dat");
          setStatus("Loading V5 settings");
          V5S = new V5Settings(V5F);
          File TTF =  new File(V5Base,"Trk_v5.dat");
          if(TTF.exists())
            {
            setStatus("Loading V5 Track File");
            TT = new V5TrackTable(TTF.getPath());
            if(TT != null)
              {
              setStatus("Loading V5 Allowance File");
              File ATF =  new File(V5Base,"Allowanc.dat");
              if(ATF.exists())
                {
                V5AT = new V5AllowanceTable(ATF);
                if(V5AT != null)
                {
                return true;
                }
                else
                {
                setStatus("Could not load V5 Allowance Table!");
                }
                }
              else
                {
                setStatus("Could not locate V5 Allowance Table!");
                }
              }
              else
              {
              setStatus("Could not load V5 Track Table!");
              }
            }
            else
            {
            setStatus("Could not locate V5 track table!");
            }
          return false;
          }
       else
         {
         setStatus("Could not locate V5 base directory!");
         // The cast relies on CTRL having been built as a SettingsPanel in the constructor before
         // setup() runs.
         SettingsPanel SP = (SettingsPanel) CTRL;
         if(SP.setV5Directory())
           {
           return setupV5();
           }
           else
           {
           setStatus("User could or would not set V5 directory!");
           return false;
           }
         }
       }

   /**
    * On failure CONNECT stays disabled, since this is the only place that enables it.
    */
   private void setup()
       {
       if(setupV5())
         {
         connectB.setEnabled(true);
         setStatus("Ready!");
         }
         else
         {
         // Written to the label directly, so this summary does not go to the log, which already
         // holds the specific failure.
         SL.setText("Problems encountered. See Log for details");
         }
       }


  /**
   * Order matters here. Settings and the log come first, and all tabs (including CTRL, which
   * setupV5 may cast) are added before setup(). buildUI() then arranges and shows the frame last.
   */
  public HDWHelper()
      {
      super("HDWHelper");
      // Closing the window goes through the same quit check as the menu item, and only a quit
      // ends the program; answering No leaves the window open.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.addWindowListener(new WindowAdapter()
           {
           public void windowClosing(WindowEvent e) {
                                                    handleQuit();
                                                    }
           });
      S = new Settings();
      S.programVersion=DPYVersion;
      // The instance is not kept; elsewhere LOG is used through its static append.
      new LOG();
      SL = new JLabel("Status...");
     CP = new JPanel();
     CP.setLayout(new BorderLayout());
     setContentPane(CP);
      JPanel splashPanel = new JPanel();
      ImageIcon splashImage = new ImageIcon("images/cynpub.jpg");
      JLabel splashLabel = new JLabel(splashImage);
      splashPanel.add(splashLabel);

      JPanel buttonBar = new JPanel();
      buttonBar.setLayout(new BoxLayout(buttonBar,BoxLayout.X_AXIS));
      connectB = new JButton("CONNECT");
      connectB.setActionCommand("CONNECT");
      connectB.addActionListener(this);
      connectB.setEnabled(false);

      downloadB = new JButton("DOWNLOAD");
      downloadB.setActionCommand("DOWNLOAD");
      downloadB.addActionListener(this);
      downloadB.setEnabled(false);

      SLtag = new JLabel("Status: ");
      buttonBar.add(connectB);
      buttonBar.add(downloadB);
      buttonBar.add(Box.createRigidArea(new Dimension(20,0)));
      buttonBar.add(SL);


      buttonBar.add(Box.createHorizontalGlue());

      topBar = new JPanel();
      topBar.setLayout(new BoxLayout(topBar,BoxLayout.Y_AXIS));
      topBar.add(splashPanel);
      topBar.add(buttonBar);

      mainPane = new JTabbedPane();
      ImageIcon icon = new ImageIcon("images/dnArrow.gif");

      INFO = new InfoPanel();
      mainPane.addTab("INFO", icon, INFO,
                             "Information about this program");

      BYDATE = makeTextPanel("Unavailable till index downloaded");
      mainPane.addTab("By Date", icon, BYDATE,
                             "Racefiles by date");


      BYTRACK = makeTextPanel("Unavailable till index downloaded");
      mainPane.addTab("By Track", icon, BYTRACK,
                             "Racefiles by track");

      OMTM = makeTextPanel("Unavailable till index downloaded");
      mainPane.addTab("30 Day TM", icon, OMTM,
                             "One Month Track Models");

      OYTM = makeTextPanel("Unavailable till index downloaded");
      mainPane.addTab("365 Day TM", icon, OYTM,
                             "One Year Track Models");

      STAKES = makeTextPanel("Unavilable at this time.");
      mainPane.addTab("STAKES", icon, STAKES,
                             "Stakes Races");

      CTRL = new SettingsPanel();
      mainPane.addTab("Settings", icon, CTRL,"Change / Update program settings");

      // THELOG is always null at this point in the constructor, so a fresh LOG panel becomes the
      // log tab.
      if(THELOG == null) {THELOG = new LOG();}

      mainPane.addTab("Log", icon, THELOG,"Log of this session");

      // Only INFO, Settings and Log start enabled; tabs 1 to 5 wait for IndexBuilder to replace
      // and enable them.
      mainPane.setEnabledAt(0,true);
      mainPane.setEnabledAt(1,false);
      mainPane.setEnabledAt(2,false);
      mainPane.setEnabledAt(3,false);
      mainPane.setEnabledAt(4,false);
      mainPane.setEnabledAt(5,false);
      mainPane.setEnabledAt(6,true);
      mainPane.setEnabledAt(7,true);
      mainPane.setSelectedIndex(0);




      addMenus();

      setup();

      buildUI();
      }

      /**
       * Clears the content pane and puts the tab pane in the centre with topBar along the bottom
       * edge, then shows the frame at 600 by 400.
       */
      void buildUI()
        {
        CP.removeAll();
        CP.add(topBar,BorderLayout.SOUTH);
        CP.add(mainPane,BorderLayout.CENTER);

        setSize(600,400);
        setVisible(true);
        }

       protected JPanel makeTextPanel(String text)
         {
         // false turns off double buffering for this panel.
         JPanel panel = new JPanel(false);
         JLabel filler = new JLabel(text);
         filler.setHorizontalAlignment(JLabel.CENTER);
         panel.setLayout(new GridLayout(1, 1));
         panel.add(filler);
         return panel;
        }

   /**
    * Asks for confirmation only when an index exists and reports it is not idle; otherwise, or on
    * Yes, the JVM exits at once.
    */
   public void handleQuit()
     {
     boolean okToQuit=true;
     if(theIndex != null  && !theIndex.isIdle())
       {
       int n = JOptionPane.showConfirmDialog(
                         null, "You currently downloading \n" +
                                  "some files. Do you want to \n" +
                                   "quit anyway?",
                                   "Downloads in Progress",
                                   JOptionPane.YES_NO_OPTION);
       okToQuit = (n == JOptionPane.YES_OPTION);
       }
     if(okToQuit) {System.exit(0);}
  }

   /**
    * Dispatch compares action commands. For the menu items these default to their labels (Quit,
    * About); for the buttons they were set explicitly. Two sources with the same text would both
    * go to the first match.
    */
   public void actionPerformed(ActionEvent newEvent)
      {
      if(newEvent.getActionCommand().equals(miQuit.getActionCommand())){handleQuit();}

      else if (newEvent.getActionCommand().equals(miAbout.getActionCommand())){doAbout();}


      else if (newEvent.getActionCommand().equals(connectB.getActionCommand())){doConnect();}


      else if (newEvent.getActionCommand().equals(downloadB.getActionCommand())){doDownload();}
      }


   void doSettings()
      {
      setStatus("Would have done settings!");
      }

   /**
    * The about window is created once and reused, since its OK button only hides it.
    */
   void doAbout()
      {
      if(aboutBox == null) {aboutBox = new AboutBox();}
      aboutBox.setVisible(true);
      }

   /**
    * Loads the index off the calling thread and writes the results straight into the owning
    * frame's fields and tabs.
    */
   static class IndexBuilder extends Thread
      {
      JLabel myLabel;
      boolean running;
      private final HDWHelper owner;
      public IndexBuilder(HDWHelper owner)
          {
          this.owner = owner;
          running=false;
          }
     public void setLabel(JLabel L){myLabel=L;}

      void setStatus(String s)
         {
         if(myLabel != null) {myLabel.setText(s);}
         }

      /**
       * After loadIndex succeeds, it starts the index's own thread and then builds each selector
       * in tab order. Each selector is placed at the index its placeholder held, and that tab is
       * enabled.
       */
      public void run()
         {
         running=true;
         owner.theIndex  = new HDWIndex();
         owner.theIndex.setLabel(myLabel);
         // On failure theIndex stays assigned, so handleQuit and doDownload still see a non-null
         // index.
         boolean indexOK =  owner.theIndex.loadIndex();
         if(indexOK)
              {
              setStatus("Connection Made, Index Loaded!");
              owner.downloadB.setEnabled(true);
              owner.theIndex.start();
                  running=false;


                setStatus("Building By Date Selector");
                owner.BYDATE =  new RaceFileSelectorByDate(owner.theIndex.dailyRaceFiles);
                owner.mainPane.setComponentAt(1,owner.BYDATE);
                owner.mainPane.setEnabledAt(1,true);

                setStatus("Building By Track Selector");
                owner.BYTRACK = new RaceFileSelectorByTrack(owner.theIndex.dailyRaceFiles);
                owner.mainPane.setComponentAt(2,owner.BYTRACK);
                owner.mainPane.setEnabledAt(2,true);

                setStatus("Building 30 Day TM Selector");
                owner.OMTM  = new TrackModelSelector(owner.theIndex.oneMonthTrackModels);
                owner.mainPane.setComponentAt(3,owner.OMTM);
                owner.mainPane.setEnabledAt(3,true);

                setStatus("Building 365 Day TM Selector");
                owner.OYTM  = new TrackModelSelector(owner.theIndex.oneYearTrackModels);
                owner.mainPane.setComponentAt(4,owner.OYTM);
                owner.mainPane.setEnabledAt(4,true);

                setStatus("Getting stakes race information");
                owner.STAKES = new StakesPanel();
                owner.mainPane.setComponentAt(5,owner.STAKES);
                owner.mainPane.setEnabledAt(5,true);

                setStatus("Starting Download Thread");

                setStatus("Ready!");
                }
              else
                {
                setStatus("Error getting index. See log for details");
                }
         }
      }

   IndexBuilder IB;
   /**
    * Starts the builder only when the stored password is longer than 8 characters; e.g. an
    * 8-character password shows the settings dialog instead. Each click creates and starts a new
    * builder thread and replaces the previous IB reference.
    */
   void doConnect()
   {
   setStatus("Connecting...");
   indexURL="http://"+S.indexIP+"/_retrieve/cpcindex.asp";
   String thePassword = S.HDWPassword;
   if(thePassword.length() > 8)
     {
     IB = new IndexBuilder(this);
     IB.setLabel(SL);
     IB.start();
     }
     else
       {
       JOptionPane.showMessageDialog(null,"Please use the SETTINGS tab "+
                 "to set your HDW username and password.","Password Error",JOptionPane.ERROR_MESSAGE);
       }
   }

/**
 * Switches to the Log tab (index 7) even when no index has loaded and nothing was started.
 */
void doDownload()
  {
  if(theIndex != null) {theIndex.doDownloads();}
  setStatus("Starting Downloads");
  mainPane.setSelectedIndex(7);
  }



    /**
     * The constructor both builds and shows the window, so nothing more is needed here.
     */
    public static void main(String[] args)
      {
      new HDWHelper();
      }

   }
