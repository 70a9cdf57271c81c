/*
 * Builds a small window with a centred title label above a centred OK button. The frame listens to
 * its own button, and pressing OK only hides the window, so the same instance can be shown again
 * later.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox extends JFrame implements ActionListener {

  protected JButton okButton;
  protected JLabel aboutText;

  public AboutBox() {
    getContentPane().setLayout(new BorderLayout(15, 15));

    setFont(new Font("SansSerif", Font.BOLD, 14));

    aboutText = new JLabel("About HDWHelper");

    JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 15));

    textPanel.add(aboutText);

    getContentPane().add(textPanel, BorderLayout.NORTH);


    okButton = new JButton("OK");

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 15));

    buttonPanel.add(okButton);

    okButton.addActionListener(this);

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    pack();
  }

  /**
   * Hides the frame rather than disposing of it, so a caller that keeps a reference can call
   * setVisible(true) again without rebuilding the layout.
   */
  public void actionPerformed(ActionEvent newEvent) { 
    setVisible(false);
  }
}
