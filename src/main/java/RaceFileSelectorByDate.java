/*
 * Builds a Swing panel for choosing which files to fetch for each track on one race date, working
 * from a vector of HDWIndexElement entries. setup collects the distinct date codes and fills a
 * date combo with the latest date first. buildUI then wraps a RaceFileTableModel for the selected
 * date in a JTable that has bulk select and clear controls. Each check-box cell holds a JCheckBox
 * that is drawn as a yes, no or N/A icon and is toggled only by mouse release, since no cell is
 * editable. Every change is written back into the index element's want flags, so choices persist
 * when the user switches dates and back.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RaceFileSelectorByDate extends JPanel implements ActionListener
{
    /**
     * theList is the full index shared with the table model, which reads it on every date switch.
     */
    Vector          theList,subList;

    JLabel          RFLabel;
    JButton         RFAll,RFNone;
    JLabel          ENLabel;
    JButton         ENAll,ENNone;
    JLabel          TSLabel;
    JButton         TSAll,TSNone;
    JLabel          BRLabel;
    JButton         BRAll,BRNone;
    JLabel          TCLabel;
    JButton         TCAll,TCNone;
    JButton         allButton,noneButton;
    String []       dates;
    String []       dateLabels;
    JComboBox       dateList;
    /**
     * Index 0 of allLabels and of noneLabels is a caption. Entry k maps to model column k-1.
     */
    static final    String []    allLabels = { "Select All", "Race Files", "Entries",
            "Stats", "Results", "Charts" };
    JComboBox       allList;
    static final    String []    noneLabels = { "Clear All", "Race Files", "Entries",
            "Stats", "Results", "Charts" };
    JComboBox       noneList;
    ImageIcon       naImage;
    JLabel          naCell;	
    SimpleDateFormat    SDFIn;
    SimpleDateFormat    SDFOut;

    static final String[]	columnNames = { "RF", "EN", "TS", "BR", "TC", "TRK", "Track Name" };
    String					keyInfo = "KEY -> RF:Racefiles, EN:Text Entries, TS: Trainer Stats, BR:Binary Results, TC:Text Charts";
    JLabel					keyLabel = new JLabel(keyInfo);

    JButton					clearAllButton;
    JTable					myTable;
    RaceFileTableModel		myModel;
    JScrollPane				myScroller;

    void setup()
    {	
        // SDFIn reads the stored date codes and SDFOut turns them into the labels shown in the
        // date combo.
        SDFIn = new SimpleDateFormat("yyyyMMdd");
        SDFOut = new SimpleDateFormat("EEE MMMM dd,yyyy");

        setLayout(new BorderLayout());

        // Upper controls: "Select All" combo, "Clear All" combo, "Reset ALL" button
        allList = new JComboBox(allLabels);
        allList.addActionListener(this);
        noneList = new JComboBox(noneLabels);
        noneList.addActionListener(this);
        noneButton = new JButton("Reset ALL");
        noneButton.addActionListener(this);

        // Find unique dates
        int howMany = theList.size();
        // An empty index leaves dates and dateList null, and buildUI then builds nothing.
        if (howMany>0)
        {
            // The TreeSet removes duplicate codes and keeps them sorted ascending as strings,
            // which for yyyyMMdd codes is chronological order.
            Set dateSet = new TreeSet();

            for (int x=0;x<howMany;x++)
            {
                HDWIndexElement E = (HDWIndexElement)(theList.elementAt(x));

                dateSet.add(E.date);
            }

            int numDates = dateSet.size();
            if (numDates>0)
            {
                try
                {
                    dates  = new String[numDates];
                    dateLabels  = new String[numDates];
                    Iterator I = dateSet.iterator();
                    // Filling from the end reverses the ascending set: codes A<B<C land as dates =
                    // {C,B,A}. dates and dateLabels share indexes, so a combo index selects its
                    // matching code.
                    for (int x=numDates-1;I.hasNext();--x)
                    {
                        dates[x] = (String)(I.next());	// most recent first
                        // A code that SDFIn cannot parse throws, and the catch leaves dateList
                        // null, so buildUI then builds nothing.
                        Date D = SDFIn.parse(dates[x]);
                        dateLabels[x] = SDFOut.format(D);
                    }
                    dateList = new JComboBox(dateLabels);
                    // Selecting index 0 here picks the latest date, and buildUI builds its first
                    // model from that date.
                    dateList.setSelectedIndex(0);
                    // A JComboBox has a shared default action command. A distinct command lets
                    // actionPerformed tell date changes apart from the other two combos.
                    dateList.setActionCommand("SWITCHDATE");
                    dateList.addActionListener(this);
                }
                catch (Exception E)
                {
                    System.out.println("RaceFileSelectorByDate Initiator failed");
                    System.out.println("because: " + E.toString());
                }
            }
            else
                LOG.append("No dates available!");
        }
        else
            LOG.append("RaceFileSelectorByDate handed empty index!");

    }

    void switchDate()
    {
        // getSelectedIndex matches an index in dates because both arrays were filled in step.
        int whichDate = dateList.getSelectedIndex();
        myModel.setDateCode(dates[whichDate]);
        // setDateCode replaces every row, so the table is told its row count changed and the
        // scroller is revalidated for it.
        myModel.fireTableDataChanged();
        myScroller.revalidate();
    }

    void buildUI()
    {
        if (dateList == null)
            return;
        int whichDate = dateList.getSelectedIndex();
        // The model reads theList through this owner, so setup must have run first, as the
        // constructor ensures.
        myModel = new RaceFileTableModel(this,dates[whichDate]);
        myTable = new JTable(myModel);
        myTable.getTableHeader().setReorderingAllowed(false);
        myTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myTable.setColumnSelectionAllowed(true);
        myTable.setRowSelectionAllowed(true);
        MouseTableListener MTL = new MouseTableListener(this,myTable,myModel);
        myTable.addMouseListener(MTL);

        // Cells in columns 0-4 report JCheckBox.class, so this renderer draws every check-box
        // cell.
        myTable.setDefaultRenderer(JCheckBox.class, new TrinaryRenderer(this));

        // 1st 5 columns are boolean check boxes
        // Set the column widths
        TableColumn column = null;
        // The five flag columns and the track-code column are 30 pixels wide. The track-name
        // column gets 120.
        column = myTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(30);
        column = myTable.getColumnModel().getColumn(1);
        column.setPreferredWidth(30);
        column = myTable.getColumnModel().getColumn(2);
        column.setPreferredWidth(30);
        column = myTable.getColumnModel().getColumn(3);
        column.setPreferredWidth(30);
        column = myTable.getColumnModel().getColumn(4);
        column.setPreferredWidth(30);
        column = myTable.getColumnModel().getColumn(5);
        column.setPreferredWidth(30);
        column = myTable.getColumnModel().getColumn(6);
        column.setPreferredWidth(120);

        myScroller = new JScrollPane(myTable);
        myScroller.setPreferredSize(new Dimension(500,250)); 	// 500 x 250 pixels
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel,BoxLayout.X_AXIS) );
        northPanel.add(dateList);
        northPanel.add(Box.createHorizontalGlue());
        northPanel.add(allList);
        northPanel.add(noneList);
        northPanel.add(noneButton);

        // removeAll clears any earlier contents, so a repeat call does not stack a second set of
        // components.
        removeAll();
        add(northPanel,BorderLayout.NORTH);
        add(myScroller,BorderLayout.CENTER);
        add(keyLabel,BorderLayout.SOUTH);
        // tweak fires one cell-updated event for the first cell once the table is in place.
        myModel.tweak();
    }

    public RaceFileSelectorByDate(Vector list)
    {
        super();
        theList = list;
        // setup fills dates and dateList, and buildUI reads both, so this order is required.
        setup();
        buildUI();
    }

    void deselectEverything()
    {
        // Just set each bit to false
        myModel.clearAll();

    }

    void selectAll()
    {
        // Example: choosing "Stats" gives index 3, which sets column 2 on every row.
        int col = allList.getSelectedIndex();
        if (col>0)
            myModel.setColumn(col-1);
        // Resetting to the caption lets the same choice be picked again. Any event from this reset
        // sees index 0, and the col>0 guard ignores it.
        allList.setSelectedIndex(0);
    }

    void selectNone()
    {
        int col = noneList.getSelectedIndex();
        if (col>0)
            myModel.clearColumn(col-1);
        noneList.setSelectedIndex(0);
    }

    public void actionPerformed(ActionEvent newEvent)
    {
        // The Reset ALL button and the date combo are matched by action command. The other two
        // combos share the default command, so they are matched by source.
        if (newEvent.getActionCommand().equals(noneButton.getActionCommand()))
            deselectEverything();
        else if (newEvent.getActionCommand().equals(dateList.getActionCommand()))
            switchDate();
        else if (newEvent.getSource().equals(allList))
            selectAll();
        else if (newEvent.getSource().equals(noneList))
            selectNone();
    }


    /**
     * Renders a model JCheckBox as one of three prepared opaque labels. Selection and focus are
     * not shown.
     */
    static class TrinaryRenderer extends JLabel implements TableCellRenderer
    {
        ImageIcon		yesImage;
        JLabel			yesCell;
        JCheckBox		yesBox;
        ImageIcon		noImage;
        JLabel			noCell;
        JCheckBox		noBox;
        ImageIcon		naImage;
        JLabel			naCell;	
        JLabel			naLabel;	

        public TrinaryRenderer(RaceFileSelectorByDate owner)
        {
            super();
            // Prepare the yes / no / not-available cells shown for each check box state
            yesBox = new JCheckBox();
            yesBox.setSelected(true);
            noBox = new JCheckBox();
            noBox.setSelected(false);
            naLabel = new JLabel("N/A");

            // ImageIcon(String) loads these files by path, resolved against the working directory.
            yesImage = new ImageIcon("images/yesIcon.gif");
            noImage = new ImageIcon("images/noIcon.gif");
            naImage = new ImageIcon("images/naIcon.gif");

            yesCell = new JLabel(yesImage);
            yesCell.setOpaque(true);
            noCell = new JLabel(noImage);
            noCell.setOpaque(true);
            naCell = new JLabel(naImage);
            naCell.setOpaque(true);
        }


        public Component getTableCellRendererComponent(JTable table,
                                                       Object theBox,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            // Disabled wins over selected: a disabled box shows N/A even if its flag is set.
            JCheckBox B = (JCheckBox)theBox;
            if (B.isEnabled()) {
                if (B.isSelected())
                    return yesCell;
                else
                    return noCell;
            }
            else
                return naCell;
        }
    }

    /**
     * Turns a mouse release over columns 0-4 into a toggle of that cell. This is the only per-cell
     * edit path, since isCellEditable always returns false.
     */
    public static class MouseTableListener extends MouseAdapter
    {
        JTable table;
        RaceFileTableModel model;

        public MouseTableListener(RaceFileSelectorByDate owner,JTable table,RaceFileTableModel mod)
        {
            super();
            this.table = table;
            this.model = mod;
        }

        public void mouseReleased(MouseEvent e)
        {
            Point P = e.getPoint();
            int row = table.rowAtPoint(P);
            int col = table.columnAtPoint(P);
            // rowAtPoint returns -1 below the last row, so a release there toggles nothing.
            if ((row>=0) && (col<5)) {
                model.toggle(row,col);
            }
        }
    }


    // Table Model, keeps the per-track selections for the chosen date and is handed to the table itself
    private static class RaceFileTableModel extends AbstractTableModel
    {
        /**
         * subList holds the index elements for the current date, in theList order. Row i of the
         * table is subList element i.
         */
        Vector				subList;
        /**
         * boxen[row][0..4] hold the RF, EN, TS, BR and TC boxes. Their selected state mirrors the
         * element's flags, and their enabled state marks N/A.
         */
        JCheckBox [][]		boxen;
        String []			trackCodes;
        String []			trackNames;
        private Boolean		myBoolean;
        private String		myString;
        private final RaceFileSelectorByDate owner;

        public void setDateCode(String dateCode)
        {
            // The model is rebuilt rather than patched: all four arrays are replaced, and the
            // caller must fire a data-changed event afterwards.
            subList = new Vector();
            int howMany = owner.theList.size();
            for (int x=0;x<howMany;x++)
            {
                HDWIndexElement E = (HDWIndexElement)(owner.theList.elementAt(x));
                // Rows are the elements whose date code equals dateCode exactly. A code with no
                // match gives a zero-row table.
                if (E.date.compareTo(dateCode)==0)
                    subList.add(E);
            }

            int subCount = subList.size();
            boxen = new JCheckBox[subCount][5];
            trackCodes = new String[subCount];
            trackNames = new String[subCount];

            for (int row=0;row<subCount;row++)
            {
                HDWIndexElement E = (HDWIndexElement)subList.elementAt(row);
                boxen[row][0] = new JCheckBox();
                // Each box starts from the element's stored flag, so choices made under another
                // date survive a switch back.
                boxen[row][0].setSelected(E.wantRaceFile);
                boxen[row][1] = new JCheckBox();	
                boxen[row][1].setSelected(E.wantEntries);
                boxen[row][2] = new JCheckBox();
                boxen[row][2].setSelected(E.wantStats);
                boxen[row][3] = new JCheckBox();
                boxen[row][3].setSelected(E.wantResults);
                boxen[row][4] = new JCheckBox();
                boxen[row][4].setSelected(E.wantCharts);
                trackCodes[row] = E.trackCode;
                trackNames[row] = E.trackName;
                // Results (column 3) and Charts (column 4) are enabled only for status 'B'; the
                // flags of a disabled box cannot be set.
                if (E.status!=HDWIndexElement.STAT_POSTRACE) {
                    boxen[row][3].setEnabled(false);
                    boxen[row][4].setEnabled(false);
                }
            }
        }

        public RaceFileTableModel(RaceFileSelectorByDate owner,String dc)
        {
            this.owner = owner;
            myBoolean = new Boolean(true);
            myString = new String("S");
            // setDateCode needs owner, so owner is assigned first.
            setDateCode(dc);
        }

        public String getColumnName(int col)
        {
            return columnNames[col];
        }
		
        public int getRowCount()
        {
            return subList.size();
        }
		
        public int getColumnCount()
        {
            return columnNames.length;
        }

				
        public Class getColumnClass(int c)
        {
            // Columns 0-4 hold JCheckBox objects for TrinaryRenderer. Columns 5 and 6 are plain
            // strings.
            if (c<5)
                return JCheckBox.class;
            else
                return String.class;
        }


        public boolean isCellEditable(int row,int c)
        {
            return false;
        }

        /**
         * Goes through setBooleanValueAt, so disabled boxes keep their flags and each element's
         * flags are cleared along with its boxes.
         */
        public void clearAll()
        {
            int howMany = subList.size();
            for (int row=0;row<howMany;row++)
            {
                for (int col=0;col<5;col++)
                    setBooleanValueAt(row,col,false);
            }
            // A data-changed event follows the per-cell updates, so the whole table repaints once.
            fireTableDataChanged();
        }

        public void toggleColumn(int col) {
            int howMany = subList.size();
            for (int x=0;x<howMany;x++)
                toggle(x,col);
        }

        /**
         * Each cell fires its own update event. Disabled Results and Charts cells stay unchanged.
         */
        public void setColumn(int col) {
            int howMany = subList.size();
            for (int x=0;x<howMany;x++)
                setBooleanValueAt(x,col,true);
        }

        public void clearColumn(int col) {
            int howMany = subList.size();
            for (int x=0;x<howMany;x++)
                setBooleanValueAt(x,col,false);
        }

        public void toggle(int row,int col) {
            // Reads the box, not the element, relying on setBooleanValueAt to keep the two in
            // step.
            if (getBooleanValueOf(row,col))
                setBooleanValueAt(row,col,false);
            else
                setBooleanValueAt(row,col,true);
        }

        boolean getBooleanValueOf(int row,int col){
            if (col<5) {
                return (boxen[row][col].isSelected() );
            }
            return false;
        }
				
        public void setBooleanValueAt(int row,int col,boolean b)
        {
            // A negative row and a disabled (N/A) box are ignored. A row at or past the row count
            // still throws.
            if (row<0 || (col<5 && !boxen[row][col].isEnabled()))
                return;	// moot 
            // This will record state in index
            HDWIndexElement E = (HDWIndexElement)subList.elementAt(row);
            switch (col)
            {
                case 0:
                    E.wantRaceFile = b;
                    boxen[row][0].setSelected(b);
                    break;
                case 1:
                    E.wantEntries = b;
                    boxen[row][1].setSelected(b);
                    break;
                case 2:		
                    E.wantStats = b;
                    boxen[row][2].setSelected(b);
                    break;
                case 3:	
                    E.wantResults = b;
                    boxen[row][3].setSelected(b);
                    break;
                case 4:
                    E.wantCharts = b;
                    boxen[row][4].setSelected(b);
                    break;
                default:
                    break;
            }
			
            // An event fires even for a column past 4, where the switch changes nothing.
            fireTableCellUpdated(row,col);
        }

        public void tweak()
        {
            fireTableCellUpdated(0,0);
        }
		
        public Object getValueAt(int row,int col)
        {
            if (col<5)
                return boxen[row][col];		// return the model's JCheckBox itself
            else if (col==5)
                return trackCodes[row];
            else
                return trackNames[row];
        }
    }
}
