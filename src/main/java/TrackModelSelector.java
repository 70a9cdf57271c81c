/*
 * Shows a vector of track entries in a three-column table and lets the user mark each one by
 * clicking its row or by using the Select All and Select None buttons. The table model keeps one
 * Boolean per row and writes every change back into that row's HDWIndexElement state, so the
 * vector passed to the constructor is where the selections end up. The constructor calls setup,
 * which builds the table, the scroller and the button panel before buildUI adds them to this
 * panel. A mouse listener on the table calls the model's toggle, and the renderer draws the first
 * column as a yes or no icon.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *  The TrackModelSelector class implements a panel with a checkbox-enabled table
 *  in which tracks can be selected.
 */
public class TrackModelSelector extends JPanel implements ActionListener {

    static final String[] columnNames = { "DL", "TRK", "Track Name" };
    Vector TMLIST;
    JTable myTable;
	TMTableModel myModel;
    JScrollPane myScroller;
    TrackModelProcessor TMP;

    JPanel buttonArea;
	JButton allButton;
	JButton noneButton;

	/**
	 * The two buttons are told apart by action command; with no command set, a JButton uses its
	 * label text, and the two labels differ.
	 */
	public void actionPerformed(ActionEvent newEvent) {

		if (newEvent.getActionCommand().equals(allButton.getActionCommand())) {
			selectAll();
		}
		else if (newEvent.getActionCommand().equals(noneButton.getActionCommand())) {
			selectNone();
		}
	}

	void selectAll() {
		LOG.append("Hit Select All");
		myModel.setAll(true);
		buildUI();
	}

	void selectNone() {
		LOG.append("Hit Select None");
		myModel.setAll(false);
		buildUI();
	}

	/**
	 * Clears and re-adds both areas, then revalidates so the layout is recomputed; setup must
	 * already have created myScroller and buttonArea.
	 */
	void buildUI() {
		removeAll();
		add(myScroller, BorderLayout.WEST);
		add(buttonArea, BorderLayout.EAST);
		revalidate();
	}

    /**
     *  setup() initializes the table display
     */
    void setup() {
		myModel = new TMTableModel(this);
		myTable = new JTable(myModel);

		MouseTableListener MTL = new MouseTableListener(this, myTable, myModel);
		myTable.addMouseListener(MTL);

		// Every cell of column class Boolean is drawn with the icon renderer.
		myTable.setDefaultRenderer(Boolean.class, new BinaryRenderer(this));

		TableColumn column = null;

		// Downloadable
		column = myTable.getColumnModel().getColumn(0);
		// The preferred widths 50, 50 and 200 add up to 300, the width given to the scroll pane
		// below.
		column.setPreferredWidth(50);

		// Track code
		column = myTable.getColumnModel().getColumn(1);
		column.setPreferredWidth(50);

		// Track Name
		column = myTable.getColumnModel().getColumn(2);
		column.setPreferredWidth(200);

		//Create the scroll pane and add the table to it.
		myScroller = new JScrollPane(myTable);
		myScroller.setPreferredSize(new Dimension(300,250));


		// Prepare the Panel and add the pieces
		buttonArea = new JPanel();
		buttonArea.setLayout(new BoxLayout(buttonArea, BoxLayout.Y_AXIS));
		allButton = new JButton("Select All ");
		allButton.addActionListener(this);

		noneButton = new JButton("Select None");
		noneButton.addActionListener(this);

		buttonArea.add(allButton);
		buttonArea.add(noneButton);

		setLayout(new BorderLayout());
		buildUI();

    }

    /**
     * Only the reference is stored, so the model reads and updates the caller's own elements.
     */
    public TrackModelSelector(Vector theVector) {
		TMLIST = theVector;
		setup();
    }

	/**
	 * Only yesCell and noCell are built, and each call returns one of these two shared labels, so
	 * selection and focus don't change how a cell looks.
	 */
	static class BinaryRenderer extends JLabel implements TableCellRenderer {

		ImageIcon yesImage;
		JLabel yesCell;
		JCheckBox yesBox;
		ImageIcon noImage;
		JLabel noCell;
		JCheckBox noBox;
		ImageIcon naImage;
		JLabel naCell;
		JLabel naLabel;

		public BinaryRenderer(TrackModelSelector selector) {
			yesImage = new ImageIcon("images/yesIcon.gif");
			noImage = new ImageIcon("images/noIcon.gif");
			yesCell = new JLabel(yesImage);
			yesCell.setOpaque(true);
			noCell = new JLabel(noImage);
			noCell.setOpaque(true);
		}

		public Component getTableCellRendererComponent(
								JTable table, Object theBoolean,
		 						boolean isSelected, boolean hasFocus,
								int row, int column) {

			Boolean B = (Boolean) theBoolean;
			if (B) {
				return yesCell;
			}
			else {
				return noCell;
			}
		}
	}

	private static class TMTableModel extends AbstractTableModel {

		Boolean[] boxen;
		private final TrackModelSelector selector;

		// Step through the passed-in Vector of track entries.
		// Build a column of Booleans from this vector
		public TMTableModel(TrackModelSelector selector) {

			this.selector = selector;
			int howMany = selector.TMLIST.size();

			if (howMany > 0) {
				boxen = new Boolean[howMany];
				boolean b;
				HDWIndexElement E;

				for (int x = 0; x < howMany; x++) {
					E = (HDWIndexElement) selector.TMLIST.elementAt(x);
					// A row starts checked only when its element's state is STATE_REQUESTED; every
					// other state shows as unchecked.
					b = (E.state == HDWIndexElement.STATE_REQUESTED);
					boxen[x] = new Boolean(b);
				}
			}
		}

		public void setAll(boolean b) {

			int howMany = selector.TMLIST.size();
			HDWIndexElement E;

			for (int exx = 0; exx < howMany; exx++) {
				E = (HDWIndexElement) selector.TMLIST.elementAt(exx);
				boxen[exx] = new Boolean(b);
				// Unchecking sets STATE_NEW rather than the element's earlier state; each row's
				// flag cell is then repainted.
				E.state = b ? HDWIndexElement.STATE_REQUESTED : HDWIndexElement.STATE_NEW;
				this.fireTableCellUpdated(exx,0);
			}
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getRowCount() {
			return selector.TMLIST.size();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Object getValueAt(int row, int col) {

			HDWIndexElement E = (HDWIndexElement) selector.TMLIST.elementAt(row);

			if (col == 0) {
				return boxen[row];
			}
			else if (col == 1) {
				return E.trackCode;
			}
			else {
				return E.trackName;
			}
		}

		/**
		 * The class comes from row 0, so column 0 reports Boolean and is drawn by BinaryRenderer,
		 * while the other columns use the class of trackCode and trackName.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		 }

		/**
		 * No cell has an editor; flags change only through toggle and setAll.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		// Toggles the currently selected track's boolean status
		public void toggle(int row) {
			// For example, if row 3 holds true, it becomes false, its element gets STATE_NEW and
			// cell (3, 0) is repainted.
			boolean B = !boxen[row];
			boxen[row] = new Boolean(B);
			HDWIndexElement E = (HDWIndexElement) selector.TMLIST.elementAt(row);
            if (B)
                E.state = HDWIndexElement.STATE_REQUESTED;
            else
                E.state = HDWIndexElement.STATE_NEW;
            this.fireTableCellUpdated(row, 0);
		}
	}

	public static class MouseTableListener extends MouseAdapter {

		JTable table;
		TMTableModel model;

		public MouseTableListener(TrackModelSelector selector, JTable table, TMTableModel model) {
			this.table = table;
			this.model = model;
		}

		public void mouseReleased(MouseEvent e) {
			Point P = e.getPoint();
			int row = table.rowAtPoint(P);
			int col = table.columnAtPoint(P);

			// rowAtPoint gives -1 below the last row, so such clicks are ignored; any column index
			// here is under 5, so a release anywhere on a row toggles it.
			if (row >= 0 && col < 5) {
				model.toggle(row);
			}
		}
	}
}
