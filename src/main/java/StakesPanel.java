import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The STAKES tab. The index carries no stakes races, so the panel only says so.
 */
public class StakesPanel extends JPanel {

   public StakesPanel() {
      JLabel filler = new JLabel("Stakes race information is not available.");
      filler.setHorizontalAlignment(JLabel.CENTER);
      // A single cell, so the label fills the whole tab and stays centred.
      setLayout(new GridLayout(1, 1));
      add(filler);
   }
}
