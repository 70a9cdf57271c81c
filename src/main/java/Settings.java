import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

// Read/Save Settings File
public class Settings {
    // Flag - set true once the properties file has been loaded without errors.
    public static boolean isLoaded = false;
    // Application Version - written into the header of the saved properties file.
    public static String programVersion = "";
    // Property - AllV5 Directory
    public static String v5Directory = "C:\\ALLV5";
    // Property - IP of the Index Server
    public static String indexIP = "indexserver.example";
    // Property - Base64 encoded user/pass
    public static String HDWPassword = "";
    // Property - auto-connect flag ("Y" or "N")
    public static String autoConnect = "N";
    // Input error or exception information - records problems saving props
    public static String errorMessage = "Not Loaded";
    // Name of JPF file
    static String propFileName = "./hdwhelper.jpf";
    static Properties props;


    /**
     * Writes the four settings to propFileName, replacing the file, with the version in its header
     * comment. On failure the reason goes to errorMessage and false is returned.
     */
    public boolean save() {
        Properties props = new Properties();
        props.setProperty("v5Directory", v5Directory);
        props.setProperty("autoConnect", autoConnect);
        props.setProperty("indexIP", indexIP);
        props.setProperty("HDWPassword", HDWPassword);

        try (FileOutputStream out = new FileOutputStream(propFileName)) {
            props.store(out, "HDWHelper version " + programVersion + " properties file.");
            return (true);
        } catch (Exception E) {
            errorMessage = E.toString();
            return (false);
        }
    } // save()

    /**
     * Sets the shared file name before loading, and this also sets where later saves go, even if
     * the settings were already loaded.
     */
    public Settings(String thePath) {
        propFileName = thePath;
        setup();
    }

    public Settings() {
        setup();
    }

    private void setup() {
        // Loads at most once per process. isLoaded stays false after a failed load, so the next
        // construction tries again and the defaults stay in place meanwhile.
        if (!isLoaded) {
            try (FileInputStream in = new FileInputStream(propFileName)) {
                Properties props = new Properties();
                props.load(in);
                isLoaded = true;
                // A key missing from the file keeps its current value.
                v5Directory = props.getProperty("v5Directory", v5Directory);
                autoConnect = props.getProperty("autoConnect", autoConnect);
                indexIP = props.getProperty("indexIP", indexIP);
                HDWPassword = props.getProperty("HDWPassword", HDWPassword);
            } catch (Exception E) {
                LOG.append(E.toString());
                isLoaded = false;
            }
        }
    }

} // Settings class
