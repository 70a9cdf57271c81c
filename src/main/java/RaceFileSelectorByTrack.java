/*
 * Lets the user choose, one track at a time, which of five download kinds each dated index entry
 * wants, by editing the flags on the HDWIndexElement objects in the vector given to the
 * constructor. setup gathers the distinct "code name" labels into a sorted track combo box.
 * buildUI then builds the table model for the first label, and changing the combo makes
 * switchTrack reload the model's rows for the new code. Mouse releases toggle single cells, while
 * the two column menus and the reset button set or clear many cells at once. Every change goes
 * straight into the element fields, so choices survive switching tracks.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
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

/**
 * The panel is its own listener for the three menus and the reset button; actionPerformed tells
 * them apart by action command or by event source.
 */
public class RaceFileSelectorByTrack extends JPanel
        implements ActionListener {
    // Components and Working Data
    Vector theList;
    // Selection Controls
    JLabel RFLabel;
    JButton RFAll;
    JButton RFNone;
    JLabel ENLabel;
    JButton ENAll;
    JButton ENNone;
    JLabel TSLabel;
    JButton TSAll;
    JButton TSNone;
    JLabel BRLabel;
    JButton BRAll;
    JButton BRNone;
    JLabel TCLabel;
    JButton TCAll;
    JButton TCNone;
    JButton allButton;
    JButton noneButton;
    // All the tracks included in theList
    String[] dates;
    // All the TRACK CODES with NAME included in theList/ sorted
    String[] trackLabels;
    /**
     * Items are "trackCode trackName" strings; the code is read back as the text before the first
     * space, so that space separator must be kept.
     */
    JComboBox trackList;
    // Menu to pick a full column
    static final String[] allLabels = {"Select All", "Race Files", "Entries", "Stats", "Results", "Charts"};
    /**
     * Item 0 is only a prompt; items 1 to 5 map to checkbox columns 0 to 4 (index minus one), so
     * this label order must match columnNames.
     */
    JComboBox allList;
    // Menu to pick a full column
    static final String[] noneLabels = {"Clear All", "Race Files", "Entries", "Stats", "Results", "Charts"};
    /**
     * Laid out like allLabels: the chosen index minus one gives the column to clear.
     */
    JComboBox noneList;
    // Images for rendering
    ImageIcon naImage;
    JLabel naCell;
    // Date formats
    SimpleDateFormat SDFIn;
    /**
     * SDFIn reads each element's eight-digit year, month, day text, and SDFOut renders it as
     * weekday, full month name, day and year for the Date column; the inner model uses both.
     */
    SimpleDateFormat SDFOut;
    Vector subList;
    // Column Names
    static final String[] columnNames =
            {"RF", "EN", "TS", "BR", "TC", "Date"};
    // Key
    String keyInfo = "KEY -> RF:Racefiles, EN:Text Entries, TS: Trainer Stats, BR:Binary Results, TC:Text Charts";
    JLabel keyLabel = new JLabel(keyInfo);
    // Bottom Controls
    JButton clearAllButton;
    // The Table and Model
    JTable myTable;
    /**
     * Created once in buildUI; switchTrack keeps this same model and reloads its rows, so the
     * mouse listener holding a reference to it stays valid.
     */
    RaceFileTableModel myModel;
    JScrollPane myScroller;

    /**
     * Must run before buildUI, which needs trackList. If the vector is empty or yields no tracks,
     * trackList stays null and only a log line records why.
     */
    void setup() {
        SDFIn = new SimpleDateFormat("yyyyMMdd");
        SDFOut = new SimpleDateFormat("EEE MMMM dd,yyyy");

        setLayout(new BorderLayout());

        allList = new JComboBox(allLabels);
        allList.addActionListener(this);
        noneList = new JComboBox(noneLabels);
        noneList.addActionListener(this);
        noneButton = new JButton("Reset ALL");
        noneButton.addActionListener(this);

        int howMany = theList.size();
        if (howMany > 0) {
            // Get all the tracks
            Set trackSet = new TreeSet();
            HDWIndexElement E;
            StringBuffer SB;
            // The TreeSet drops repeated code and name pairs and keeps labels in string order, so
            // each track appears once, sorted by code first.
            for (int x = 0; x < howMany; x++) {
                E = (HDWIndexElement) theList.elementAt(x);
                SB = new StringBuffer().append(E.trackCode).append(" ").append(E.trackName);
                trackSet.add(SB.toString());
            }
            int numTracks = trackSet.size();
            if (numTracks > 0) {
                try {
                    dates = new String[numTracks];
                    trackLabels = new String[numTracks];
                    Iterator I = trackSet.iterator();
                    // Copies the sorted set into the array in iteration order; x advances only
                    // when a label is stored.
                    for (int x = 0; I.hasNext(); ) {
                        trackLabels[x++] = (String) I.next();
                    }
                    trackList = new JComboBox(trackLabels);
                    // The listener is added only after this, so this initial selection fires no
                    // switch; buildUI reads this same selection to pick the first track.
                    trackList.setSelectedIndex(0);
                    // This custom command lets actionPerformed recognise the track box by command,
                    // while the other two combos keep the default command and are matched by
                    // source.
                    trackList.setActionCommand("SWITCHTRACK");
                    trackList.addActionListener(this);
                } catch (Exception ex) {
                    LOG.append("RaceFileSelectorByTrack Initiator failed");
                    LOG.append("because: " + ex.toString());
                }
            } else {
                LOG.append("No tracks available!");
            }
        } else {
            LOG.append("RaceFileSelectorByTrack handed empty index!");
        }
    }

    /**
     * Reuses the existing model: setTrackCode rebuilds its rows and checkboxes, the data-changed
     * event makes the table re-read the row count and cells, and revalidate lets the scroller fit
     * the new row count. For example, the label "ABC Downs" yields the code "ABC".
     */
    void switchTrack() {
        String tLabel = (String) trackList.getSelectedItem();
        // Extract the track code
        String tc = tLabel.substring(0, tLabel.indexOf(" "));
        myModel.setTrackCode(tc);

        myModel.fireTableDataChanged();
        myScroller.revalidate();
    }

    /**
     * Returns without adding anything when setup found no tracks. Otherwise it builds the model,
     * table, renderer and layout, calling removeAll first so that a repeat call replaces the
     * components instead of stacking them.
     */
    void buildUI() {
        if (trackList == null) {
            return;
        }
        String tLabel = (String) trackList.getSelectedItem();
        // Extract the track code
        String tc = tLabel.substring(0, tLabel.indexOf(" "));

        myModel = new RaceFileTableModel(tc);
        myTable = new JTable(myModel);
        myTable.getTableHeader().setReorderingAllowed(false);
        myTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With both row and column selection allowed, the table selects single cells, matching the
        // per-cell toggling done by the mouse listener.
        myTable.setColumnSelectionAllowed(true);
        myTable.setRowSelectionAllowed(true);


        //Set up mouse listener to catch clicks on row and toggle the
        // appropriate setting.
        MouseTableListener MTL = new MouseTableListener(myTable, myModel);
        // Toggling happens on mouse release through this listener rather than through cell
        // editors, since the model reports every cell as non-editable.
        myTable.addMouseListener(MTL);

        // The model reports JCheckBox as the class of columns 0 to 4, so this renderer draws
        // exactly those cells; the date column keeps the default string renderer.
        myTable.setDefaultRenderer(JCheckBox.class,
                new TrinaryRenderer());

        TableColumn column = null;
        // Five narrow 30-pixel checkbox columns and a wider 150-pixel date column.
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
        column.setPreferredWidth(150);

        myScroller = new JScrollPane(myTable);
        myScroller.setPreferredSize(new Dimension(500, 250));

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel,BoxLayout.X_AXIS));
        // Track List
        northPanel.add(trackList);
        northPanel.add(Box.createHorizontalGlue());
        // Select all
        northPanel.add(allList);
        // Select None
        northPanel.add(noneList);
        // ClearAll Button
        northPanel.add(noneButton);

        // Add to the panel
        removeAll();
        // Controls go at the top, the table in the centre and the key text at the bottom.
        add(northPanel, BorderLayout.NORTH);
        add(myScroller, BorderLayout.CENTER);
        add(keyLabel, BorderLayout.SOUTH);

        // Dummy redraw
        myModel.tweak();
    }

    /**
     * Stores the given vector itself, so flag changes made in this panel are visible to whoever
     * passed it in.
     */
    public RaceFileSelectorByTrack(Vector V) {
        theList = V;
        setup();
        buildUI();
    }

    /**
     * Clears all five flags only for the rows of the track now shown; elements of other tracks
     * keep their choices.
     */
    void deselectEverything() {
        myModel.clearAll();
    }

    /**
     * Index 0 is the prompt and changes nothing. The box is set back to it afterwards so the same
     * column can be picked again. For example, choosing "Stats" (index 3) sets column 2, the TS
     * column, on every row of this track.
     */
    void selectAll() {
        int col = allList.getSelectedIndex();
        if (col > 0) {
            myModel.setColumn(col - 1);
        }
        allList.setSelectedIndex(0);
    }

    /**
     * Mirrors selectAll: choosing "Charts" (index 5) clears column 4, the TC column, for every row
     * of this track, and the box returns to its prompt.
     */
    void selectNone() {
        int col = noneList.getSelectedIndex();
        if (col > 0) {
            myModel.clearColumn(col - 1);
        }
        noneList.setSelectedIndex(0);
    }

    /**
     * The reset button and the track box are matched by action command; the two column menus share
     * the default combo command, so they are told apart by event source.
     */
    public void actionPerformed(ActionEvent newEvent) {

        if (newEvent.getActionCommand().equals(noneButton.getActionCommand())) {
            deselectEverything();
        } else if (newEvent.getActionCommand().equals(trackList.getActionCommand())) {
            switchTrack();
        } else if (newEvent.getSource().equals(allList)) {
            selectAll();
        } else if (newEvent.getSource().equals(noneList)) {
            selectNone();
        }
    }

    // Plug-in renderer to draw the yes / no / n.a. option images.
    static class TrinaryRenderer extends JLabel
            implements TableCellRenderer {
        ImageIcon yesImage;
        JLabel yesCell;
        JCheckBox yesBox;
        ImageIcon noImage;
        JLabel noCell;
        JCheckBox noBox;
        ImageIcon naImage;
        JLabel naCell;
        JLabel naLabel;

        /**
         * The icons load from relative paths under images, so they resolve against the working
         * directory; the three opaque labels are reused for every cell drawn.
         */
        public TrinaryRenderer() {

            // Create the Checkboxes
            yesBox = new JCheckBox();
            yesBox.setSelected(true);
            noBox = new JCheckBox();
            noBox.setSelected(false);
            naLabel = new JLabel("N/A");

            // Create the Icons
            yesImage = new ImageIcon("images/yesIcon.gif");
            noImage = new ImageIcon("images/noIcon.gif");
            naImage = new ImageIcon("images/naIcon.gif");

            // Create the JLabels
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
                                                       int column) {
            // The enabled state is tested before the selected state, so a disabled box shows the
            // N/A image even if its flag is set; isSelected and hasFocus are ignored, so no
            // selection highlight is drawn.
            JCheckBox B = (JCheckBox) theBox;
            if (B.isEnabled()) {
                if (B.isSelected()) {
                    return (yesCell);
                } else {
                    return (noCell);
                }
            }
            return (naCell);
        }
    }

    //Customized listener to handle mouse clicks on individual rows/columns
    public static class MouseTableListener
            extends MouseAdapter {
        JTable table;
        RaceFileTableModel model;

        public MouseTableListener(JTable table, RaceFileTableModel model) {
            this.table = table;
            this.model = model;
        }

        /**
         * Converts the release point to a cell. A point below the last row gives row -1 and is
         * ignored, and clicks in the Date column (index 5) fail the COLUMNS test.
         */
        public void mouseReleased(MouseEvent e) {
            Point P = e.getPoint();
            int row = table.rowAtPoint(P);
            int col = table.columnAtPoint(P);
            if (row >= 0) {
                if (col < RaceFileTableModel.COLUMNS) {
                    model.toggle(row, col);
                }
            }
        }
    }

    // Encapsulated Table Model
    private class RaceFileTableModel extends AbstractTableModel {
        /**
         * Elements of theList whose trackCode equals the current code, in vector order; a row
         * number indexes this list, boxen and dateNames alike.
         */
        Vector subList;
        /**
         * One checkbox per row and download column, holding the selected flag copied from the
         * element and an enabled flag that the renderer turns into N/A.
         */
        JCheckBox[][] boxen;
        String[] dateNames;

        /**
         * Replaces all three row structures wholesale, so callers must fire a data-changed event
         * afterwards, as switchTrack does. Matching needs exact string equality, and a code with
         * no elements gives zero rows.
         */
        public void setTrackCode(String trackCode) {
            // Generate the subList for this track code
            subList = new Vector();
            int howMany = theList.size();
            HDWIndexElement E;
            for (int x = 0; x < howMany; x++) {
                E = (HDWIndexElement) theList.elementAt(x);
                if (E.trackCode.compareTo(trackCode) == 0) {
                    subList.add(E);
                }
            }
            int subCount = subList.size();

            // Generate all the CheckBoxen
            boxen = new JCheckBox[subCount][COLUMNS];
            dateNames = new String[subCount];
            for (int row = 0; row < subCount; row++) {
                // Scan subList
                E = (HDWIndexElement) subList.elementAt(row);
                boxen[row][0] = new JCheckBox();
                boxen[row][0].setSelected(E.wantRaceFile);
                boxen[row][1] = new JCheckBox();
                boxen[row][1].setSelected(E.wantEntries);
                boxen[row][2] = new JCheckBox();
                boxen[row][2].setSelected(E.wantStats);
                boxen[row][3] = new JCheckBox();
                boxen[row][3].setSelected(E.wantResults);
                boxen[row][4] = new JCheckBox();
                boxen[row][4].setSelected(E.wantCharts);

                try {
                    // Generate the date
                    Date D = SDFIn.parse(E.date);
                    dateNames[row] = SDFOut.format(D);
                } catch (ParseException PE) {
                    dateNames[row] = "???";
                }

                // Only elements whose status equals STAT_POSTRACE keep BR and TC enabled; any
                // other status disables those two boxes, which setBooleanValueAt then refuses to
                // change.
                if (E.status != HDWIndexElement.STAT_POSTRACE) {
                    // Scheduled races don't have results or charts
                    // We'll give them disabled checkboxen here
                    boxen[row][3].setEnabled(false);
                    boxen[row][4].setEnabled(false);
                }
            }
        }

        /**
         * Also the index of the Date column, which getValueAt relies on.
         */
        static final int COLUMNS = 5; // Number of checkbox columns

        private Boolean myBoolean;
        private String myString;

        /**
         * setTrackCode runs before the model is handed to a JTable, so no change event is needed
         * here.
         */
        public RaceFileTableModel(String tc) {
            myBoolean = new Boolean(true);
            myString = new String("S");
            setTrackCode(tc);
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getRowCount() {
            return subList.size();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Returning JCheckBox here is what routes columns 0 to 4 to TrinaryRenderer.
         */
        public Class getColumnClass(int c) {
            if (c < COLUMNS) {
                return JCheckBox.class;
            } else {
                return String.class;
            }
        }

        /**
         * Because every cell is read-only, JTable never starts an editor; changes come only from
         * the mouse listener and the menus.
         */
        public boolean isCellEditable(int row, int c) {
            return false;
        }

        /**
         * Each change fires its own cell event, then one data-changed event repaints everything.
         */
        public void clearAll() {
            int howMany = subList.size();
            for (int row = 0; row < howMany; row++) {
                for (int col = 0; col < COLUMNS; col++) {
                    setBooleanValueAt(row, col, false);
                }
            }
            fireTableDataChanged();
        }

        /**
         * Flips each row on its own, so a mixed column ends up inverted rather than uniform;
         * disabled cells are left untouched.
         */
        public void toggleColumn(int col) {
            int howMany = subList.size();
            for (int x = 0; x < howMany; x++) {
                toggle(x, col);
            }
        }

        /**
         * Disabled boxes are skipped inside setBooleanValueAt, so setting BR or TC leaves rows
         * that are not post-race unticked.
         */
        public void setColumn(int col) {
            int howMany = subList.size();
            for (int x = 0; x < howMany; x++) {
                setBooleanValueAt(x, col, true);
            }
        }

        public void clearColumn(int col) {
            int howMany = subList.size();
            for (int x = 0; x < howMany; x++) {
                setBooleanValueAt(x, col, false);
            }
        }

        public void toggle(int row, int col) {
            if (getBooleanValueOf(row, col)) {
                setBooleanValueAt(row, col, false);
            } else {
                setBooleanValueAt(row, col, true);
            }
        }

        /**
         * Columns at or past COLUMNS read as false, so a toggle there asks for true, which the
         * switch in setBooleanValueAt ignores apart from firing a cell event.
         */
        boolean getBooleanValueOf(int row, int col) {
            if (col < COLUMNS) {
                return (boxen[row][col].isSelected());
            } else {
                return (false);
            }
        }

        /**
         * Writes the element flag and the checkbox together so the displayed state and the stored
         * choice agree; a column past 4 matches no case and only fires the update.
         */
        public void setBooleanValueAt(int row, int col, boolean b) {
            // Scheduled races have no results or charts, so their disabled boxes are not set.
            if (row < 0 || (col < COLUMNS && !boxen[row][col].isEnabled())) {
                return;
            }

            // This element also lives in theList, so the change is seen outside the panel and
            // reappears when this track is shown again.
            HDWIndexElement E = (HDWIndexElement) subList.elementAt(row);

            switch (col) {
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
            }
            fireTableCellUpdated(row, col);
        }

        public void tweak() {
            // A single cell event for row 0, column 0, prompts the table to repaint after the
            // layout is built.
            fireTableCellUpdated(0, 0);
        }

        /**
         * Returns the JCheckBox object itself, not a Boolean; the renderer reads its enabled and
         * selected state, and column 5 gives the formatted date.
         */
        public Object getValueAt(int row, int col) {
            if (col < COLUMNS) {
                return boxen[row][col];
            } else if (col == COLUMNS) {
                return (dateNames[row]);
            } else {
                return ("Error");
            }
        }
    }
}
