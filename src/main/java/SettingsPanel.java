/*
 * Shows three bordered rows for editing stored settings: a username and password pair, the AllV5
 * directory, and the program version. The constructor creates a Settings object, which loads the
 * properties file the first time, then builds and adds the rows in that order. The SET button
 * joins username and password with a colon, Base64-encodes the result into HDWPassword and saves.
 * The SELECT button opens a directory chooser and saves the path only when the chosen folder is
 * named ALLV5. The Settings fields are static, so values written here are shared by the whole
 * program.
 */
import com.cynpub.Base64Encoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SettingsPanel extends JPanel
        implements ActionListener {

    /**
     * Read and written through this instance although its fields are static; each save writes all
     * four stored properties together.
     */
    Settings S;

    JButton saveButton;

    // USER / PASSWORD
    // User name and Password
    JPanel passwordPanel;
    // We will use this to get a user/pass from the user...

    // Username, Password
    JTextField username;
    JPasswordField password;
    JButton passwordButton;

    // V5 DIRECTORY
    JPanel directoryPanel;
    JLabel currentDir;
    JButton setDirButton;

    // PROGRAM INFORMATION
    JPanel infoPanel;
    // Program Version [from settings]
    JLabel versionLabel;
    JLabel versionInfo;
    // user.home
    // os.arch
    // os.name
    // os.version
    // java.vendor
    // java.version
    JLabel userHomeLabel;
    JLabel userHomeInfo;
    JLabel osArchLabel;
    JLabel osArchInfo;
    JLabel osNameLabel;
    JLabel osNameInfo;
    JLabel osVerLabel;
    JLabel osVerInfo;
    JLabel javaVendLabel;
    JLabel javaVendInfo;
    JLabel javaVerLabel;
    JLabel javaVerInfo;

    JCheckBox connectOnStartup;

    public SettingsPanel() {
        setup();
    }

    void buildinfoPanel() {
        // Settings does not read programVersion from the file, so this label shows whatever value
        // that field holds when the panel is built.
        versionLabel = new JLabel("Version: " + S.programVersion, JLabel.LEFT);
        infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.X_AXIS));
        infoPanel.add(versionLabel);
        infoPanel.add(Box.createHorizontalGlue());
        infoPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Program Information"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        Dimension D = infoPanel.getPreferredSize();
        // Each row keeps its preferred height but is widened to 580 pixels so the three bordered
        // rows line up.
        infoPanel.setPreferredSize(new Dimension(580, D.height));
    }

    void buildPasswordPanel() {
        // username : (text) Password : (hidden text)
        username = new JTextField(13);
        password = new JPasswordField(13);
        passwordButton = new JButton("SET");
        // This command string is how actionPerformed tells this button from SELECT.
        passwordButton.setActionCommand("SETPW");
        passwordButton.addActionListener(this);

        username.setBackground(Color.white);
        password.setBackground(Color.white);

        // Panel that will take the input and store to file...
        passwordPanel = new JPanel();
        passwordPanel.setLayout(new BoxLayout(passwordPanel, BoxLayout.X_AXIS));
        passwordPanel.add(new JLabel("Username:  "));
        passwordPanel.add(username);
        passwordPanel.add(new JLabel("  Password:  "));
        passwordPanel.add(password);
        passwordPanel.add(Box.createHorizontalGlue());
        passwordPanel.add(passwordButton);
        passwordPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Set or Change HDW Username and Password"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        Dimension D = passwordPanel.getPreferredSize();
        passwordPanel.setPreferredSize(new Dimension(580, D.height));
    }


    void buildDirectoryPanel() {
        directoryPanel = new JPanel();
        directoryPanel.setLayout(new BoxLayout(directoryPanel, BoxLayout.X_AXIS));
        // A stored path that is missing or is not a directory shows a prompt instead of the path.
        File V5DIR = new File(S.v5Directory);
        if (V5DIR.exists() && V5DIR.isDirectory()) {
            currentDir = new JLabel(V5DIR.getAbsolutePath(), JLabel.LEFT);
        } else {
            currentDir = new JLabel("Please set the location of the AllV5 directory!", JLabel.LEFT);
        }
        setDirButton = new JButton("SELECT");
        setDirButton.setActionCommand("SELECTV5");
        setDirButton.addActionListener(this);
        directoryPanel.add(currentDir);
        directoryPanel.add(Box.createHorizontalGlue());
        directoryPanel.add(setDirButton);
        directoryPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Location of the All-In-One program"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        Dimension D = directoryPanel.getPreferredSize();
        directoryPanel.setPreferredSize(new Dimension(580, D.height));
    }

    /**
     * Settings must exist before the rows are built, since the directory and info rows read its
     * values during construction.
     */
    void setup() {
        S = new Settings();
        buildPasswordPanel();
        add(passwordPanel);
        buildDirectoryPanel();
        add(directoryPanel);
        buildinfoPanel();
        add(infoPanel);
        setPreferredSize(new Dimension(500,300));
    }

    public void actionPerformed(ActionEvent newEvent) {
        if (newEvent.getActionCommand().equals(passwordButton.getActionCommand())) {
            setPassword();
        } else if (newEvent.getActionCommand().equals(setDirButton.getActionCommand())) {
            setDirectory();
        }
    }

    /**
     * For example, the name "user" and the password "pw" become "user:pw", which is encoded,
     * stored and saved; the input fields are not cleared afterwards.
     */
    public void setPassword() {
        // Generate password and save
        String thePassword = new String(password.getPassword());
        String nameAndPassword = username.getText() + ":" + thePassword;
        String encodedPassword = Base64Encoder.encode(nameAndPassword);
        S.HDWPassword = encodedPassword;
        S.save();
    }

    public void setDirectory() {
        setV5Directory();
    }

    /**
     * Returns true only when a folder named ALLV5, in any letter case, was chosen and saved.
     * Otherwise the label explains the rejection and the stored directory is unchanged, and on
     * cancel the label is left as it was.
     */
    public boolean setV5Directory() {
        JDirectoryChooser chooser = new JDirectoryChooser();
        // Set mode to directory only
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Set title
        chooser.setDialogTitle("Please locate the ALLV5 directory!");
        // Set dimensions for the chooser
        chooser.setPreferredSize(new Dimension(400, 400));
        // Now, get the user's intent:
        int returnVal = chooser.showDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File thePath = chooser.getSelectedFile();
            if (thePath.isDirectory()) {
                // Only the last path element is checked, and it is uppercased first, so "AllV5"
                // and "allv5" both match.
                String fName = thePath.getName().toUpperCase();
                // Seek AllV5 on return path
                if (fName.compareTo("ALLV5") == 0) {
                    // Path seems valid, display:
                    String v5Dir = thePath.getAbsolutePath();
                    currentDir.setText(v5Dir);
                    // Save immediately
                    S.v5Directory = v5Dir;
                    S.save();
                    return (true);
                } else { // Invalid choice
                    currentDir.setText("You did not select the AllV5 directory!");
                }
            } else { // Invalid Selection
                currentDir.setText("Sorry, invalid selection");
            }
        } // user cancel or failed selection
        return (false);
    } // setV5Directory

} // SettingsPanel
