/*
 * Edits one sound entry of a module in a Swing panel. The String constructor fills the widgets
 * from a semicolon-separated config line, and openConvertAndDrawSoundFile turns a dropped or
 * chosen file into sample bytes and a DrawPane. playSound previews those bytes on a thread of its
 * own, and getConfigLine folds the widgets back into a line that saveSoundboardToModule sends
 * after uploading changed files. Four parallel lists, indexed by soundNumber, hold each file's
 * source path, byte size, module path and local converted file. commonInit must run first, and
 * initialized is set last so widget events fired while populating do not mark the entry as
 * changed.
 */
package gui;

import Control.ActionController;
import Control.Logger;
import Control.Misc;

import db.KDictionary;

import desktopapplication1.DesktopApplication1;

import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.filechooser.FileNameExtensionFilter;

import types.ComboBoxEntity;
import types.SoundType;
import types.SoundTypes;

/**
 * Each instance is one entry of ActionController's soundEntries list; deleteSoundboard removes it
 * from there and rebuilds the table view. The playback thread also touches widgets such as
 * jRpmSlider and jpWave, besides the event thread.
 */
public class SoundPanel extends javax.swing.JPanel {

    /**
     * Set by startPlay and cleared by stopPlay or at the end of playSound; the playback loop tests
     * it after each 128-byte chunk, so a stop takes effect within one chunk, and
     * fetch_interpolated_value returns silence at the wrap point once it is false.
     */
    boolean play = false;
    /**
     * Condition of both playback loops; end_reached clears it at the end of the data unless loop
     * is true.
     */
    boolean running;
    /**
     * Index into the four parallel lists below; jsSeqNrStateChanged sets it to the sequence
     * spinner value minus one, so row 1 is index 0. The String constructor runs while it is still
     * 0.
     */
    int soundNumber = 0 ; //row number in table, used for sequence sounds to define the sound in the sequence
    /**
     * The lists grow through add(index, value), which inserts rather than replaces, so opening a
     * new file at index 0 pushes earlier entries one place back; getConfigLine and
     * fetch_interpolated_value read index 0, the newest entry.
     */
    private ArrayList<String>sourceFileName = new ArrayList<String>();//filename and path of source sound file
    /**
     * Byte counts of the sample data; entry 0 also sets where fetch_interpolated_value wraps, as
     * half of it is the sample count.
     */
    private ArrayList <Integer>data_size = new ArrayList<Integer>(); //file length of converted file
    private ArrayList <String>sdFileRef = new ArrayList<String>(); //filename of the converted file on the sd card with path
    private ArrayList<File> convertedFile = new ArrayList<File>();//path to local converted file
    /**
     * Space-separated play flags such as "LOOP FULL"; getConfigLine rebuilds it and falls back to
     * "STANDARD" when no flag applies, and the String constructor tests it with contains, so the
     * order of the words does not matter.
     */
    String play_type = "";
    DrawPane wavePane;
    float volume;
    boolean loop = false;
    /**
     * Fixed-point scale for wave_index: one sample equals 256 units, so wave_index % divisor is
     * the fraction used for interpolation.
     */
    int divisor = 256;
    /**
     * Playback position in 1/256 sample units; fetch_interpolated_value advances it and resets it
     * at the end of the data.
     */
    int wave_index;
    byte[] audioData;
    /**
     * Units added to wave_index per output sample: 256 plays at the recorded speed, 512 twice as
     * fast, 128 at half speed.
     */
    int wave_index_step = divisor;

    /**
     * Engine-model inputs: rpm comes from setRpm, or from the reference spinner for direct
     * playback, while min_rpm, max_rpm and pitch_reference are copied from the spinners on every
     * chunk in playSound before calcVolume runs.
     */
    int rpm;
    int min_rpm; // low rpm - start
    int max_rpm; // higher rmp - stop
    int pitch_reference; // frequency matches to rpm = x -> 1x normal pitch
    /**
     * Results of calcVolume: rpm_gain is the 0..1 fade near the ends of the rpm band,
     * volume_calculated the factor each engine sample is multiplied by.
     */
    float volume_calculated;
    float rpm_gain;

    //audio data
    AudioFormat audioFormat;
    /**
     * Format and length of the last opened file; info stays null until a file has been opened, and
     * playSound waits for it.
     */
    AudioInputStream audioInputStream;
    int bytesPerFrame;
    long frameLength;
    DataLine.Info info;

    /**
     * handlePanels sets it for the engine types 1 to 4, and openConvertAndDrawSoundFile then asks
     * the new DrawPane for a spline.
     */
    boolean hasSplines = false;
    /**
     * Break limit passed to DrawPane: 0 allows none, 1 allows one for keys 5, 6 and 7, 999 many;
     * handlePanels resets it for each type.
     */
    int maxVerticals = 0;
    /**
     * Holds break times in seconds after parsing or getConfigLine, but the pane's fractions of the
     * length after playSound assigns getVerticals to it. Example: in a 1.0 s sound, 0.5 seconds
     * and the fraction 0.5 mark the same spot.
     */
    ArrayList <Float> breaks = new ArrayList<Float>();
    ArrayList <Float> random = new ArrayList<Float>();
    ArrayList spline = new ArrayList();
    public SoundType soundType;
    ActionController actionController = ActionController.getInstance();

    /**
     * Written as the name field of the config line and sent with LOAD SOUND; when the line has no
     * name, the constructors ask ActionController for a snippet name for the selected type.
     */
    public String soundTag;
    
    String sdFileRefDirectory = "custom";

    static Logger logger = Logger.getLogger(ActionController.class.getName());    
    boolean initialized = false; //used to suppress the "soundchanged" action while populating the object
    /**
     * Initialisation vector for decrypt; CBC mode needs one 16-byte AES block here.
     */
    static byte[] IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    //key for legacy .sndpre files
    static byte[] encryptionKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * ssb and ssr are the breaks and random dialogs; ssr is made once and kept, so its
     * randomString outlives the dialog and getConfigLine prefers it to the loaded randomFrom and
     * randomTo.
     */
    SoundSettingsBreaks ssb;
    SoundSettingsRandom ssr;
    /**
     * Range parsed from a "random:from-to" field, e.g. "random:2-5" gives 2 and 5; getConfigLine
     * writes it back unchanged while the random dialog has not been opened.
     */
    int randomFrom;
    int randomTo;

    /**
     * Shared by both constructors and must come first, since every later step reads the widgets
     * initComponents creates.
     */
    private void commonInit() {
        initComponents();
        jcbName.setVisible(false);

        jRpmSlider.setUI(new RpmSliderUI(jRpmSlider, null));//background for rpm slider

        //Enable keyboard input for volume spinner
        jsVolume.setEditor(new JSpinner.NumberEditor(jsVolume, "0%"));
        ((JSpinner.DefaultEditor) jsVolume.getEditor()).getComponent(0).addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                // The spinner's text field normally holds values such as "100%"; pressing Enter
                // after typing a bare number reads it as a percentage and stores a fraction, e.g.
                // "150" becomes 1.5. Text that still contains "%" is left to the spinner's own
                // formatter.
                if (e.getKeyChar() == '\n') {
                    String text = ((JFormattedTextField) e.getSource()).getText();
                    if (!text.contains("%")) {
                        // A non-numeric entry makes parseFloat throw, so setValue is skipped and
                        // the value stays as it was.
                        jsVolume.setValue(Float.parseFloat(text) / 100);
                        // Calls the change handler directly, which redraws the pane with the new
                        // volume and marks the entry changed.
                        jsVolumeStateChanged(null);
                    }
                }
            }
            @Override
            public void keyPressed(KeyEvent e) {
            }
            @Override
            public void keyReleased(KeyEvent e) {
            }
        });

        //set up drop area
        jpSoundPanel.setDropTarget(new DropTarget() {
            // Only the first dropped file is used, as the loop breaks after it. The entry is
            // marked changed before the transfer is read, so a failed drop still leaves the save
            // button bold. For a sequence, key 19, the row spinner moves on, and its change
            // handler moves soundNumber too, so the next drop fills the next row.
            public synchronized void drop(DropTargetDropEvent evt) {
                try {
                    setSoundChanged(null);
                    evt.acceptDrop(DnDConstants.ACTION_COPY);
                    List<File> droppedFiles = (List<File>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    for (File file : droppedFiles) {
                        openConvertAndDrawSoundFile(file, file.getCanonicalPath());
                        if (getSelectedSoundType().key == 19) {
                            jsSeqNr.setValue((int) jsSeqNr.getValue() + 1); //go to next row if a file is dropped on a sound sequence                            
                        }
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Fill function group combobox
        ArrayList<ComboBoxEntity> al = actionController.getMasterSwitchTags();
        // The first item added to the empty combo box becomes its selection and fires
        // jcbFunctionGroupActionPerformed, which fills jcbFunction; its setSoundChanged call has
        // no effect yet because initialized is still false.
        for (int i = 0; i < al.size(); i++) {
            jcbFunctionGroup.addItem(al.get(i));
        }
    }

    /**
     * Never returns null: with no selection it answers SoundTypes.error, so callers can read key
     * and toString directly.
     */
    public SoundType getSelectedSoundType() {
        SoundType st = (SoundType) jcbSoundType.getSelectedItem();
        if (st == null) {
            return SoundTypes.error;
        }
        return st;
    }    

    /**
     * Both act on the current soundNumber and throw IndexOutOfBoundsException when no file is
     * listed at that index.
     */
    public File getConvertedFile() {
        return convertedFile.get(soundNumber);
    }

    public void setConvertedFile(File f) {
        convertedFile.set(soundNumber, f);
    }

    /**
     * True once openConvertAndDrawSoundFile has built a pane, which setMaxVerticals and
     * setBreaksAtPercent need.
     */
    public boolean waveDataDrawn(){
        if(wavePane != null){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Returns "" when no file is loaded or any step throws, otherwise a line such as
     * "name:...;location:CACHE;ref:1500;min:400;max:2500;vol:1.00;swt:NULL;play_type:STANDARD;engine_states:03;..."
     * built from the widgets, the four lists and the dialogs. The directory argument becomes
     * "custom" for null, or the text before its first dot, e.g. "proj.x" becomes "proj".
     */
    public String getConfigLine(String directory) {
        String localbreaks = "";
        String localrandom = "";
        if (directory == null) {
            directory = "custom";
        } else if (directory.contains(".")) { //if a filename ist passed, remove the name
            directory = directory.split("\\.")[0];
        }

        //preserve old breaks values - and load value from GUI
        breaks = new ArrayList<Float>(); //not clear(): after playSound breaks is the pane's own list
        // Each vertical, a fraction of the length, becomes seconds as bytes / 44100 / 2 *
        // fraction. Example: 88200 bytes are 1.0 s, so a vertical at 0.25 becomes 0.25 s, the unit
        // the breaks field is read back in.
        if (wavePane != null) {
            for (Float o : wavePane.getVerticals()) {
                breaks.add((float) wavePane.audioData.length / 44100 / 2 * o);
            }
        }
        try {

            // "NULL" means no switch; convertSwitchString ignores it when the line is read back.
            String swt = "NULL";
            play_type = "STANDARD";
            // Keys 16 and 17 write group and function as two hex digits, e.g. group 3 and function
            // 10 give "03:0a", then ":S", ":F" or ":B" from the selected edge button; key 18 gives
            // a value such as "ACCELERATION>10" from the button text and trigger spinner. Both
            // forms are what convertSwitchString parses. A missing combo selection throws here and
            // the method returns "".
            if (getSelectedSoundType().key == 16 || getSelectedSoundType().key == 17) {
                // Set switching tags
                swt = String.format("%02x:%02x", ((ComboBoxEntity) jcbFunctionGroup.getSelectedItem()).value, ((ComboBoxEntity) jcbFunction.getSelectedItem()).value);
                if (jtbSteigend.isSelected()) {
                    swt += ":S";
                } else if (jtbFallend.isSelected()) {
                    swt += ":F";
                } else if (jtbBeides.isSelected()) {
                    swt += ":B";
                }
                // Flags are joined with single spaces, e.g. "LOOP ZERO FULL"; with none set
                // play_type stays "STANDARD".
                LinkedList pw = new LinkedList();
                //play_type
                if (jtbLoop.isSelected()) {
                    pw.add("LOOP");
                }
                if (jtbZero.isSelected()) {
                    pw.add("ZERO");
                }
                if (jtbFull.isSelected()) {
                    pw.add("FULL");
                }
                if (maxVerticals >= 0 && breaks.size() > 0) {
                    pw.add("BREAKS");
                }
                if (random.size() > 0) {
                    pw.add("RANDOM");
                }
                if (!pw.isEmpty()) {
                    play_type = String.join(" ", pw);
                }

            } else if (getSelectedSoundType().key == 18) { //Lastwechsel Beschleunigung
                // Set switching tags
                swt = "ACCELERATION" + jbBiggerSmaller.getText() + jsLoadChangeTrigger.getValue().toString();
            }
            //breaks
            if (maxVerticals > 0 && breaks.size() > 0) {
                // Formatted with Locale.US so the decimal mark is a point, since a comma separates
                // the values; the final comma is cut off. Example: breaks 0.5 and 1.25 give
                // "breaks:0.500,1.250;".
                String temp = "";
                for (Float f : breaks) {
                    Formatter usFormatter = new Formatter(new StringBuilder(), Locale.US);
                    temp += usFormatter.format("%1.3f,", f).toString();
                }
                temp = temp.substring(0, temp.length() - 1);
                localbreaks = "breaks:" + temp + ";";
            }
            //random
            if (ssr != null && ssr.randomString.length() > 0) {
                // Once the random dialog exists its text wins, even over a loaded range; without
                // the dialog, randomFrom 2 and randomTo 5 give "random:2-5;".
                localrandom = "random:" + ssr.randomString + ";";
            } else if (ssr == null && randomTo > 0) { //loaded range, dialog not opened
                localrandom = "random:" + randomFrom + "-" + randomTo + ";";
            }

            //engine states flag - this flag determines playing with what rpm state
            check_engine_state_flags();

            //Build configline
            String cfg = "";

            // Without a listed file there are no index-0 entries to format, so the method shows an
            // error and returns an empty line.
            if (convertedFile.size() == 0) {
                JOptionPane.showMessageDialog(ActionController.getInstance().getFocusedFrame(), "Kein Sound geladen.", "Fehler", JOptionPane.ERROR_MESSAGE);
                return "";
            }
            // vol gets two decimals, e.g. 1.5 becomes "1.50", engine_states two hex digits, e.g. 9
            // becomes "09", and location is always CACHE. The casts hold because jsRef, jsMin and
            // jsMax carry Integer values and jsVolume Float ones. Only index 0 of the lists is
            // written here.
            Formatter usFormatter = new Formatter(new StringBuilder(), Locale.US);
            cfg = usFormatter.format("name:%s;location:%s;ref:%d;min:%d;max:%d;vol:%2.2f;swt:%s;play_type:%s;engine_states:%02x;data_size:%d;srcfile:%s;fileref:%s;",
                    soundTag,
                    "CACHE",
                    (int) jsRef.getValue(),
                    (int) jsMin.getValue(),
                    (int) jsMax.getValue(),
                    (float) jsVolume.getValue(),
                    swt,
                    play_type, engine_states,
                    data_size.get(0),
                    sourceFileName.get(0),
                    sdFileRef.get(0)
            ).toString();
            //add seqence info
            if (getSelectedSoundType().key == 19) {
                // Rows after the first get numbered keys, e.g. index 1 adds
                // "data_size1:...;srcfile1:...;fileref1:...;". The loop follows sdFileRef's size,
                // so data_size and sourceFileName need as many entries, or get throws and the
                // catch below returns "".
                for (int i = 1; i < sdFileRef.size(); i++) {
                    usFormatter = new Formatter(new StringBuilder(), Locale.US);
                    cfg += usFormatter.format("data_size%d:%d;srcfile%d:%s;fileref%d:%s;",
                            i,
                            data_size.get(i),
                            i,
                            sourceFileName.get(i),
                            i,
                            sdFileRef.get(i)
                    ).toString();
                }
            }
            // Breaks and random always come last, after any sequence fields.
            cfg += localbreaks; //add breaks
            cfg += localrandom; //add random
            return cfg;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public void saveSoundSettings(String configLine) {
        //TODO: Check response and show error dialog 
        actionController.sendAsciiCmd(String.format("SET SOUND %s", configLine).getBytes(), 500, true);
    }

    /**
     * Sends the line built for the current project; with showConnectBox false the call returns
     * only after the upload thread has finished.
     */
    public void saveSoundboardToModule() {
        saveSoundboardToModule(soundTag,
                getConfigLine(actionController.soundProjectName),
                false);
    }

    /**
     * Copies of the arguments read by the upload thread, so a later call made before that thread
     * ends replaces what it sends.
     */
    String finalSoundTag;
    String finalConfigLine; 
    boolean finalShowConnectBox; 
    
    /**
     * The worker pauses the module ping, then for each listed module path compares the local
     * converted file's CRC with the signature the module reports, uploads the file when it is
     * absent or differs, and sends LOAD SOUND with the saved tag. Last it sends the settings line,
     * closes the connect box if shown and restores the ping. Names containing ".snd", which
     * includes ".sndpre", and paths without an existing local file are passed over.
     */
    public void saveSoundboardToModule(String soundTag, String configLine, boolean showConnectBox) {
        finalSoundTag = soundTag;
        finalConfigLine = configLine;
        finalShowConnectBox = showConnectBox;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    actionController.disablePing();
                    boolean fileExists = true;
                    int receivedCRC = -1;
                    int crc = -1;

                    //Get File CRC
                    for (int i = 0; i < sdFileRef.size(); i++) {
                        if (i >= convertedFile.size() || convertedFile.get(i).getName().contains(".snd")) {
                            continue; //skip .snd files and references without a converted file of their own
                        }
                        if (convertedFile.get(i).exists()) {
                            crc = Misc.calcCRCForFile(convertedFile.get(i));
                        } else {
                            continue;
                        }

                        //Get Sound File CRC via FILE OPEN / SIGNATURE
                        actionController.sendAsciiCmd(String.format("FILE OPEN %s", sdFileRef.get(i)).getBytes(), 500, true);
                        // A reply containing "NOK\n" after FILE OPEN means the module has no such
                        // file, and no signature is asked for.
                        if (actionController.receivedData.contains("NOK\n")) {
                            fileExists = false;
                        } else {
                            //get crc 
                            actionController.sendAsciiCmd("FILE GET_SIGNATURE".getBytes(), 5000, true);
                            try {
                                // The first reply line is read as hexadecimal, e.g. "1a2b" gives
                                // 6699; an unreadable reply gives -1, so the comparison below
                                // fails and the file is uploaded unless the local CRC is also -1.
                                receivedCRC = Integer.parseInt(actionController.receivedData.split("\n")[0], 16);
                            } catch (Exception ex) {
                                receivedCRC = -1;
                            }
                            //close
                            actionController.sendAsciiCmd(String.format("FILE CLOSE %s", sdFileRef.get(i)).getBytes(), 500, true);
                        }

                        if (!fileExists || (crc != receivedCRC)) {
                            // The upload target is the directory of the module path: a name with a
                            // dot is replaced by its parent, e.g. "/proj/horn.wav" becomes
                            // "/proj".
                            File sd = new File(sdFileRef.get(i));
                            if (sd.getName().contains(".")) {
                                sd = sd.getParentFile();
                            }
                            actionController.sendFileToEspSdCard(sd.toString(), convertedFile.get(i));
                        }
                        //Load soundfile into ram
                        actionController.sendAsciiCmd(String.format("LOAD SOUND %s", finalSoundTag).getBytes(), 5000, true);
                    }

                    saveSoundSettings(finalConfigLine);

                    if (finalShowConnectBox) {
                        actionController.connectBoxDispose();
                    }
                    actionController.enablePing();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        );
        thread.start();
        // With the connect box the worker closes it when done; without it the caller spins until
        // the worker ends, so setSoundSaved then runs only after the upload.
        if (finalShowConnectBox) {
            actionController.connectBoxShow();
        } else {
            while (thread.isAlive()) {
            }
        }
        setSoundSaved(null);
    }

    /**
     * Marks the entry deleted, removes the file at the given module path, then drops this panel
     * from soundEntries and rebuilds the value table in the existing window. Neither reply is
     * inspected before the panel is removed.
     */
    public void deleteSoundboard(String soundTag, String sdFileRef) {
        //mark sound as deleted and delete file
        actionController.sendAsciiCmd(String.format("SET SOUND name:%s;deleted:true;", soundTag).getBytes(), 500, true);
        actionController.sendAsciiCmd(String.format("FILE DELETE %s", sdFileRef).getBytes(), 500, true);
        actionController.soundEntries.remove(this);
        actionController.buildTableGui(actionController.soundDevice, ActionController.BuildGuiType.VALUE_TABLE_EXISTING_WINDOW);
    }

    /**
     * Background colours handlePanels picks by sound type key; several keys share one colour.
     */
    private final Color colorEngine = new Color(164, 207, 250);
    private final Color colorEngineLoad = new Color(44, 150, 255);
    private final Color colorEngineNoFuel = new Color(108, 182, 255);
    private final Color colorEngineBrake = new Color(3, 129, 253);
    private final Color colorLoadChange = new Color(3, 97, 189);
    private final Color colorAirBrake = new Color(160, 175, 189);
    private final Color colorAirGear = new Color(76, 131, 182);
    private final Color colorMotorStartStopTurbo = new Color(62, 124, 181);
    
    private final Color colorFanfareHupeHorn = new Color(168, 232, 151);
    private final Color colorCustomSound = new Color(232, 151, 168);
    private final Color colorMP3 = new Color(199, 125, 141);
    private final Color colorSequence = new Color(252, 210, 71);

    boolean rpmValuesSet = false; //don't set rpm values if they were set by module initialisation
    /**
     * Only calcVolume reads rpm, and only while playSound runs with direct false; direct playback
     * overwrites it with the reference rpm.
     */
    public void setRpm(int rpm) {
        this.rpm = rpm;
    }

    //Game Logic
    public void setPlay(boolean play, String filter) {
        // A null filter applies to every panel; otherwise only panels whose selected type's text
        // equals the filter react. Playback started here uses direct false, so the rpm from setRpm
        // drives pitch and volume.
        if ((filter == null) || (getSelectedSoundType().toString().compareTo(filter) == 0)) {
            if (play) {
                startPlay(false);
            } else {
                stopPlay();
            }
        }
    }

    ///////////////////////////////////
    // Status variables for engines
    ///////////////////////////////////

    //Switchable sounds
    int functionGroup = 0;
    /**
     * Filled by convertSwitchString and used by the String constructor to select the function
     * group, the function and one edge button.
     */
    int function = 0;
    String switchType = ""; // (B)oth, (S)tartFlag, (F)inishFlag
    //load changing
    boolean bigger; //engine speed axis
    int trigger;
    //Engine states
    int engine_states = -1;
    /**
     * Bit flags combined with OR and written as two hex digits: standard and load give 3, which
     * ENGINE_STATES_MASK_ACCEL names, and all four give 15, written "0f".
     */
    private final int ENGINE_STATES_STANDARD = 1;
    private final int ENGINE_STATES_LOAD = 2;
    private final int ENGINE_STATES_NO_FUEL = 4; //Verzögerung
    private final int ENGINE_STATES_BRAKE = 8;
    private final int ENGINE_STATES_MASK_ACCEL = 3;//<- Convenience.

    //following switch line types are stored in the switch_string vor
    private void convertSwitchString(String switch_string) {
        // Keeps the defaults for an empty or NULL value. ACCELERATION values set bigger from the
        // sign and trigger from the rest; "ACCELERATION<" is as long as "ACCELERATION>", so
        // "ACCELERATION>10" gives 10 and "ACCELERATION<-5" gives -5. Other values are read as hex
        // group:function:type, e.g. "03:0a:S" gives 3, 10 and "S"; fewer than three parts throws,
        // which the String constructor catches and logs.
        if (switch_string.contains("NULL") || switch_string.isEmpty()) {
            //Switch not configured
        } else {
            //acceleration trigger or function switch line (group:function:type)
            if (switch_string.startsWith("ACCELERATION")) {
                // e.g. ACCELERATION>10
                bigger = true;
                if (switch_string.contains("<")) {
                    bigger = false;
                }
                trigger = Integer.parseInt(switch_string.substring("ACCELERATION<".length()));
            } else {
                String[] parts = switch_string.split(":");
                functionGroup = Integer.parseInt(parts[0], 16);
                function = Integer.parseInt(parts[1], 16);
                switchType = parts[2];//S, F or B
            }
        }


    }

    public void setSoundType(int soundType) {
        jcbSoundType.setSelectedItem(actionController.soundTypes.getDescription(soundType));
    }

    /**
     * Needs a drawn pane, as it calls wavePane directly; jcbSoundTypeActionPerformed checks
     * waveDataDrawn first.
     */
    public void setMaxVerticals(int verticals) {
        maxVerticals = verticals;
        wavePane.setMaxVerticals(maxVerticals);
    }

    /**
     * Adds a vertical at percent, a fraction 0..1 of the sound's length, as addVertical takes it:
     * 0.5 lands at the middle. Needs wavePane.
     */
    public void setBreaksAtPercent(float percent) {
        wavePane.addVertical(percent);
        jpWave.repaint();
    }

    /**
     * Fields are "key:value" pairs split on ";", and split(":", 2) keeps any further colons in the
     * value, so a swt value like "03:0a:S" or a path with a drive letter stays whole. Each pair is
     * parsed in its own try, so one bad value is logged and the rest still load.
     */
    public SoundPanel(String soundCfgLine, SoundType standardType) {
        commonInit();

        //extract data from com string
        for (String part : soundCfgLine.split(";")) {
            String[] parts = part.split(":", 2);
            try {
                if (parts[0].compareTo("name") == 0) {
                    soundTag = parts[1];
                    // The name also picks the sound type through its config tag; a standardType
                    // passed in overrides that choice further down.
                    jcbSoundType.setSelectedItem(actionController.soundTypes.getDescriptionByCfgTag(parts[1]));
                } else if (parts[0].compareTo("min") == 0) {
                    jsMin.setValue(Integer.parseInt(parts[1]));
                } else if (parts[0].compareTo("max") == 0) {
                    jsMax.setValue(Integer.parseInt(parts[1]));
                } else if (parts[0].compareTo("ref") == 0) {
                    jsRef.setValue(Integer.parseInt(parts[1]));
                    //indicates to the draw method that rpm values were set from the module - so these will have priority
                    rpmValuesSet = true;
                } else if (parts[0].compareTo("vol") == 0) {
                    volume = Float.parseFloat(parts[1]);
                    jsVolume.setValue(volume);
                } else if (parts[0].compareTo("fileref") == 0) {
                    // Inserted at soundNumber, which is still 0 here; the caret moves near the end
                    // so the file name at the end of a long path stays visible.
                    sdFileRef.add(soundNumber, parts[1]);
                    jtfName.setText(parts[1]);
                    if (parts[1].length() > 0) {
                        jtfName.setCaretPosition(parts[1].length() - 1);
                    }

                    convertedFile.add(soundNumber, new File(parts[1].trim())); //file does not exist on PC, only on SD card on Module (so keep only the filename!)
                } else if (parts[0].compareTo("location") == 0) {
                    // location is ignored
                } else if (parts[0].compareTo("swt") == 0) {
                    convertSwitchString(parts[1]);
                } else if (parts[0].compareTo("random") == 0) {
                    // A range such as "2-5" gives 2 and 5; as the value is split on "-", a
                    // negative lower bound leaves an empty first part and fails to parse.
                    String[] p = parts[1].split("-");
                    randomFrom = Integer.parseInt(p[0]);
                    randomTo = Integer.parseInt(p[1]);
                } else if (parts[0].compareTo("breaks") == 0) {
                    // Break times in seconds, as getConfigLine writes them;
                    // openConvertAndDrawSoundFile turns them into fractions of the length when it
                    // draws.
                    for (String b : parts[1].split(",")) {
                        breaks.add(Float.parseFloat(b));
                    }
                } else if (parts[0].compareTo("data_size") == 0) {
                    // data_size and srcfile go to index 0, where getConfigLine reads them.
                    data_size.add(0, Integer.parseInt(parts[1]));
                } else if (parts[0].compareTo("play_type") == 0) {
                    play_type = parts[1];
                } else if (parts[0].compareTo("srcfile") == 0) {
                    sourceFileName.add(0, parts[1]);
                } else if (parts[0].compareTo("engine_states") == 0) {
                    // Read as hexadecimal, so "0f" gives 15.
                    engine_states = Integer.parseInt(parts[1], 16);
                } else if (parts[0].length() > 1) {//care not empty string
                    System.out.println(String.format("SoundBoard tag not found %s", parts[0]));
                }
            } catch (Exception ex) {
                actionController.logger.error(String.format("SoundBoard: Can't parse %s", parts[1]));
                ex.printStackTrace();
            }
        }

        //Correct rpm values for sound Types - This must be changed in module! Just here for conviencence for testing
        //in case the rpm values were not set (this happens for old config files)
        try {
            // The fallback band applies only when a Turbo entry still holds ref -1 after parsing,
            // which only a ref:-1 field gives; any exception here just prints the config line.
            if ((getSelectedSoundType().toString().compareTo("Turbo") == 0)
                    && ((int) jsRef.getValue() == -1)) {
                jsMin.setValue(600);
                jsMax.setValue(3000);
                jsRef.setValue(1500);
            }
        } catch (Exception ex) {
            System.out.println(soundCfgLine);
        }

        //Set  function and master switch
        ArrayList<ComboBoxEntity> al = actionController.getMasterSwitchTags();
        // Selecting the matching group fires jcbFunctionGroupActionPerformed, which refills
        // jcbFunction and selects the entry equal to function, so swt must already be parsed; with
        // no match the first group stays selected.
        for (int i = 0; i < al.size(); i++) {
            if (al.get(i).value == functionGroup) {
                jcbFunctionGroup.setSelectedItem(al.get(i));
            }
        }

        //switchType
        if (switchType.compareTo("S") == 0) {
            jtbSteigend.setSelected(true);
        } else if (switchType.compareTo("F") == 0) {
            jtbFallend.setSelected(true);
        } else if (switchType.compareTo("B") == 0) {
            jtbBeides.setSelected(true);
        }

        //play_type must be split
        jtbLoop.setSelected(play_type.contains("LOOP"));
        // A play_type of "STANDARD" clears Loop, Zero and Full, although Zero and Full start
        // selected.
        jtbZero.setSelected(play_type.contains("ZERO"));
        jtbFull.setSelected(play_type.contains("FULL"));

        //check engine_states flag

        if (standardType != null) { //Engine type if key changed, use a new standard flag
            engine_states = standardType.engine_states;
        }
        // The checkboxes show the bits of engine_states; with no flags parsed and no standardType
        // it is still -1, every bit set, so all four are ticked.
        jcbMotorStandard.setSelected((engine_states & ENGINE_STATES_STANDARD) != 0);
        jcbMotorLoad.setSelected((engine_states & ENGINE_STATES_LOAD) != 0);
        jcbMotorVerzoegerung.setSelected((engine_states & ENGINE_STATES_NO_FUEL) != 0);
        jcbMotorBrake.setSelected((engine_states & ENGINE_STATES_BRAKE) != 0);

        // bigger starts false, so an entry without an ACCELERATION switch shows "<", not the ">"
        // initComponents sets.
        if (bigger) {
            jbBiggerSmaller.setText(">");
        } else {
            jbBiggerSmaller.setText("<");
        }
        jsLoadChangeTrigger.setValue(trigger);

        //set soundtype
        if (standardType != null) {
            //is used for the correct setting of engine sound type           
            for (int i = 0; i < jcbSoundType.getItemCount(); i++) {
                // Matching is by description text and overrides the type chosen from the name tag.
                if (((SoundType) jcbSoundType.getItemAt(i)).description.compareTo(standardType.description) == 0) {
                    jcbSoundType.setSelectedIndex(i);
                    break;
                }
            }
        }
        // soundType caches the type for calcVolume and for the break actions in playSound;
        // handlePanels then shows the widgets for it.
        soundType = getSelectedSoundType();
        handlePanels();
        if (soundTag == null) {
            SoundTypes local = new SoundTypes(getSelectedSoundType().toString());
            soundTag = actionController.getSnippetName(local);
        }
        //set only after a successful population
        initialized = true;
    }

    /**
     * Starts from the combo box's first selected type; engine_states stays -1 and the checkboxes
     * keep their initial selection.
     */
    public SoundPanel() {
        commonInit();
        soundType = getSelectedSoundType();
        handlePanels();
        SoundTypes local = new SoundTypes(getSelectedSoundType().toString());
        soundTag = actionController.getSnippetName(local);
        initialized = true;
    }

    /**
     * With NoPadding the input length must be a multiple of 16 bytes, or doFinal throws, and the
     * output is as long as the input; the key must be 16, 24 or 32 bytes. Every call uses the same
     * IV.
     */
    public static byte[] decrypt(byte[] cipherText, byte[] encryptionKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec key = new SecretKeySpec(encryptionKey, "AES");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
        return cipher.doFinal(cipherText);
    }

    /**
     * opens file, converts it - if not already present - otherwise use
     * converted file and opens this file
     */
    public void loadWaveData() {
        // Returns at once with no listed file. Otherwise it opens the local converted file if
        // present; failing that, a source ending in .wav is opened directly, and if it is gone
        // too, the file is fetched from the module into the temp folder under the converted name
        // with its last four characters replaced by ".wav", e.g. "horn.mp3" becomes "horn.wav". A
        // missing converted file with a non-.wav source loads nothing.
        if(convertedFile.isEmpty()){
            return ;
        }
        if (convertedFile.get(soundNumber).exists()) { //use the converted file if it exists
            openConvertAndDrawSoundFile(convertedFile.get(soundNumber), sdFileRef.get(soundNumber));
        } else { //try sourcefile if it exists
            File src = new File(sourceFileName.get(soundNumber));
            if (sourceFileName.get(soundNumber).endsWith(".wav")) {
                if (src.exists()) {
                    openConvertAndDrawSoundFile(src, sdFileRef.get(soundNumber));
                } else { //donwload from sd-card              
                    String filename = convertedFile.get(soundNumber).getName();
                    File dest = new File(DesktopApplication1.getDocPath() + File.separator + "temp" + File.separator + filename.substring(0, filename.length() - 4) + ".wav");
                    actionController.readFileFromEsp(dest, sdFileRef.get(soundNumber));
                    openConvertAndDrawSoundFile(dest, sdFileRef.get(soundNumber));
                }
            }
        }
    }

    /**
     * Opens a sound file, converts it and draws its wave data.
     * @param soundFile input
     * @param filePath path used in error messages
     */
    public void openConvertAndDrawSoundFile(File soundFile, String filePath) {
        // Lists the file at soundNumber, converts it unless it is a legacy .sndpre file, reads its
        // samples into audioData, then builds a new DrawPane with the stored breaks. For a
        // sequence, key 19, only the current row's pane is updated instead of replacing the whole
        // wave area.
        boolean isSequence = false;

        //select proper soundtype
        if (soundFile.getAbsolutePath().endsWith("mp3")) {
            // The "mp3" test is case-sensitive; selecting the MP3 type fires
            // jcbSoundTypeActionPerformed, which updates panels, tag and flags before the file is
            // read.
            for (int i = 0; i < jcbSoundType.getItemCount(); i++) {
                if (((SoundType)jcbSoundType.getItemAt(i)).description.equals("MP3")) {
                    //select item in gui
                    if (jcbSoundType.getSelectedIndex() != i){
                        jcbSoundType.setSelectedIndex(i);
                    }          
                    break;
                }
            }
        }
        //get data for further processing
        if (getSelectedSoundType().key == 19) {
            //overwrite if it exists
            isSequence = true;
        }

        // Outside a sequence the source path always goes to index 0, where getConfigLine reads it.
        if (!isSequence) {
            sourceFileName.add(0, soundFile.getAbsolutePath());//path to non converted PC sound file
        } else {
            sourceFileName.add(soundNumber, soundFile.getAbsolutePath());//path to non converted PC sound file
        }

        String filename = soundFile.getName();
        // The file chooser opens in this folder next time.
        ActionController.getInstance().soundFilesPath = soundFile.getAbsolutePath(); //store path for later file dialogs
        try {
            //if old snd file (legacy projects:
            //open as .dat file, decrypt and read audio data
            if (filename.endsWith("sndpre")) {
                // Decrypted bytes from offset 48 on become audioData, played as signed 16-bit mono
                // samples at 44100 Hz, little-endian as the final false argument of AudioFormat
                // gives.
                FileInputStream fis = new FileInputStream(soundFile);
                byte[] data = new byte[(int) soundFile.length()];
                byte[] dec_data;
                fis.read(data);
                fis.close();
                dec_data = decrypt(data, encryptionKey);
                audioData = Arrays.copyOfRange(dec_data, 48, dec_data.length);
                // frameLength is half of sample_count, the same halving as on the WAV path. For
                // example, 88248 bytes give 44100 samples and frameLength 22050.
                int sample_count = (dec_data.length - 48) / 2;
                audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100, 16, 1, 2, 44100.0f, false);
                info = new DataLine.Info(SourceDataLine.class, audioFormat);
                frameLength = (sample_count / 2);
                // Listed as the WAV branch lists its files, so playing and saving find the sound.
                // The save loop skips .snd files, so only the settings line goes out.
                convertedFile.add(soundNumber, soundFile);
                // The module path is the project's folder plus the file name with backslashes
                // turned into slashes, e.g. parent "C:\p" and "horn.sndpre" give
                // "C:/p/horn.sndpre"; it is added only when not yet listed.
                String sdCardPath = (new File(actionController.selectedSoundProject).getParent() + "\\" + soundFile.getName()).replace("\\", "/");
                if (!sdFileRef.contains(sdCardPath)) {
                    sdFileRef.add(soundNumber, sdCardPath);
                }
                data_size.add(soundNumber, audioData.length);
            } else {
                String destFileName = "";
                // Names over 40 characters are cut to at most 36 characters of the part before the
                // first dot, plus the last extension, for at most 36 + ".wav" = 40 characters.
                if (filename.length() > 40) {
                    String[] parts = filename.split("\\.");
                    filename = parts[0].substring(0, Math.min(36, parts[0].length())) + "." + parts[parts.length - 1];
                }
                // The converted copy goes to the temp folder under the shortened name with its
                // last four characters replaced by ".wav", e.g. "horn.ogg" becomes "horn.wav",
                // which relies on a three-letter extension.
                destFileName = DesktopApplication1.getDocPath() + File.separator + "temp" + File.separator + filename.substring(0, filename.length() - 4) + ".wav";
                // ProcessBuilder passes each array element as one argument, so spaces in the input
                // or temp path need no quoting.
                String[] ffmpeg_call = {"conv" + File.separator + "conv", "-y", "-i", soundFile.getAbsolutePath(), "-ac", "1", "-ar", "44100", "-fflags", "+bitexact", destFileName};
                
                //create java file
                convertedFile.add(soundNumber, new File(destFileName));// add for loop
                
                //add sd file path to list, if not already present
                String sdCardPath = (new File(actionController.selectedSoundProject).getParent() + "\\" + convertedFile.get(soundNumber).getName()).replace("\\", "/");
                // The module path is built from the name of the file listed just above, so that
                // entry must come first.
                if (!sdFileRef.contains(sdCardPath)) {
                    sdFileRef.add(soundNumber, sdCardPath); //use full path so readFile class has it easier
                }
                
                //run converter and wait for it
                Process process;
                // Its console output is discarded, so a full pipe cannot hold it up.
                process = new ProcessBuilder(ffmpeg_call).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                // Waits for the converter to exit, then one more second, before the file is read.
                while (process.isAlive()) {
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                
                // load audio data
                audioInputStream = AudioSystem.getAudioInputStream(convertedFile.get(soundNumber));
                // This first stream only supplies the format and frame count that size audioData,
                // e.g. 44100 frames of 2 bytes give 88200 bytes; data_size records that size.
                audioFormat = audioInputStream.getFormat();
                bytesPerFrame = audioFormat.getFrameSize();
                if (bytesPerFrame == AudioSystem.NOT_SPECIFIED) {
                    // some audio formats may have unspecified frame size
                    // in that case we may read any amount of bytes
                    bytesPerFrame = 1;
                }
                frameLength = audioInputStream.getFrameLength();
                info = new DataLine.Info(SourceDataLine.class, audioFormat);
                audioData = new byte[bytesPerFrame * (int) frameLength];

                //file data_size
                data_size.add(soundNumber, audioData.length);// add for loop

                //fill audiodata
                FileInputStream fis = new FileInputStream(convertedFile.get(soundNumber));
                BufferedInputStream bis = new BufferedInputStream(fis);
                audioInputStream.close();
                // The file is reopened through a BufferedInputStream because
                // AudioSystem.getAudioInputStream on an InputStream needs mark and reset, which
                // FileInputStream does not support.
                audioInputStream = AudioSystem.getAudioInputStream(bis);
                audioInputStream.read(audioData, 0, data_size.get(soundNumber));
                audioInputStream.close();
                // Halved so that playSound's position, wave_index / divisor / frameLength / 2 *
                // 100, is a percentage of all samples: 44100 samples make frameLength 22050, and
                // sample 22050 shows at 50%.
                frameLength = frameLength / 2;
                bis.close();
                fis.close();

                // create mp3 file for conversion and playback
                if (filename.endsWith("mp3")) {
                    // For MP3 input, entry 0 of convertedFile and sdFileRef switches to a temp
                    // .mp3 from a second converter run, so the upload sends that file while
                    // audioData keeps the WAV samples for drawing and preview. This run is started
                    // without waiting for it to end.
                    destFileName = DesktopApplication1.getDocPath() + File.separator + "temp" + File.separator + filename.substring(0, filename.length() - 4) + ".mp3";
                    ffmpeg_call = new String[]{"conv" + File.separator + "conv", "-y", "-i", soundFile.getAbsolutePath(), "-ac", "1", "-ar", "44100", "-fflags", "+bitexact", "-flags:v", "+bitexact", "-flags:a", "+bitexact", destFileName};

                    convertedFile.set(0, new File(destFileName));

                    //replace sd file path with the mp3 one
                    sdFileRef.set(0, (new File(actionController.selectedSoundProject).getParent() + "\\" + convertedFile.get(0).getName()).replace("\\", "/")); //use full path so readFile class has it easier

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    //start conversion
                    process = new ProcessBuilder(ffmpeg_call).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            // On failure only the path is logged; drawing below goes ahead with whatever audioData
            // held before, null if nothing was ever loaded.
            logger.error(String.format("Error while opening sound stream %s", filePath));
        }

        //Draw wave data   
        wavePane = new DrawPane(audioData, sdFileRef.get(soundNumber), (float) jsVolume.getValue());
        //add vertical bars at current position
        wavePane.setMaxVerticals(maxVerticals);
        if (breaks.size() > 0) {
            wavePane.enableVerticals();
            for (Float f : breaks) {
                // Seconds become fractions of the length: a 2.0 s sound of 176400 bytes turns a
                // break at 0.5 s into 0.25.
                wavePane.addVertical(f / ((float) wavePane.audioData.length / 44100 / 2));
            }
        }
        //hasSplines enables the creation of splines
        if (hasSplines) {
            wavePane.hasSplines();
            //TODO run thru all of them
            wavePane.addSpline();
        }

        // Outside a sequence the new pane replaces everything in jpWave. In a sequence jpWave is
        // padded with empty DrawPanes up to the current row, and that row's pane gets the new data
        // while wavePane itself is not shown.
        if (!isSequence) {
            jpWave.removeAll();
            jpWave.add(wavePane);
        } else {
            //check if panel is present, for a sound sequence
            for (int i = 0; i < (int) jsSeqNr.getValue(); i++) {
                if (jpWave.getComponentCount() <= i) {
                    jpWave.add(new DrawPane());
                }
            }
            DrawPane dp = (DrawPane) jpWave.getComponent((int) jsSeqNr.getValue() - 1);
            dp.updateData(audioData, sdFileRef.get(soundNumber), (float) jsVolume.getValue());
        }
        jpWave.repaint();
        // The name field shows the module path of the current row.
        jtfName.setText(sdFileRef.get(soundNumber));
        ActionController.getInstance().getFocusedFrame().revalidate();
    }

    /**
     * Each set fires the spinner's change listener, which marks the entry changed once
     * initialized.
     */
    public void setRpmBand(int min, int ref, int max) {
        jsMin.setValue(min);
        jsRef.setValue(ref);
        jsMax.setValue(max);
    }

    //GUI related
    void handlePanels() {
        //enable all gui elements and disable those which are not used atm
        jlSeq.setVisible(false);
        // Shows only the widgets that apply to the selected type, then sets the background and the
        // break limit; only key 19 brings the row spinner back.
        jsSeqNr.setVisible(false);

        if (getSelectedSoundType().key == 19) {//Sound Sequence
            jlSeq.setVisible(true);
            jsSeqNr.setVisible(true);
        }
        // Every toggle and button is made visible again first, because the MP3 branch hides them
        // and a later change of type must bring them back.
        jtbSteigend.setVisible(true);
        jtbFallend.setVisible(true);
        jtbBeides.setVisible(true);
        jtbLoop.setVisible(true);
        jtbFull.setVisible(true);
        jtbZero.setVisible(true);
        jbBreaks.setVisible(true);
        jbRandom.setVisible(true);//:todo under construction
        jcbName.setVisible(false);
        jtfName.setVisible(true);

        // Key 8 is tested before isEngineSound, so Turbo gets the rpm panel without the state
        // checkboxes even if it also counts as an engine sound. Each branch leaves exactly one of
        // jpEngineSoundType, jpFlanken, jFillerPanel and jpLoadChange visible.
        if (getSelectedSoundType().key == 8) {//Turbo
            jcbMotorStandard.setVisible(false);
            jcbMotorLoad.setVisible(false);
            jcbMotorVerzoegerung.setVisible(false);//:todo under construction
            jcbMotorBrake.setVisible(false);
            jpEngineSoundType.setVisible(true);
            jpFlanken.setVisible(false);
            jFillerPanel.setVisible(false);
            jpLoadChange.setVisible(false);
        } else if (getSelectedSoundType().isEngineSound()) {
            //Engine Sounds
            jcbMotorStandard.setVisible(true);
            jcbMotorLoad.setVisible(true);
            jcbMotorVerzoegerung.setVisible(true);
            jcbMotorBrake.setVisible(true);
            jpEngineSoundType.setVisible(true);
            jpFlanken.setVisible(false);
            jFillerPanel.setVisible(false);
            jpLoadChange.setVisible(false);
        } else if (getSelectedSoundType().key == 16 || getSelectedSoundType().key == 19) {  //Custom sound (optional) and sound sequence
            jcbMotorStandard.setVisible(true);
            jcbMotorLoad.setVisible(true);
            jcbMotorVerzoegerung.setVisible(false);//:todo under construction
            jcbMotorBrake.setVisible(false);
            jpEngineSoundType.setVisible(false);
            jpFlanken.setVisible(true);
            jFillerPanel.setVisible(false);
            jpLoadChange.setVisible(false);
        } else if (getSelectedSoundType().key == 18) { //Lastwechsel Beschleunigung
            jcbMotorStandard.setVisible(true);
            jcbMotorLoad.setVisible(true);
            jcbMotorVerzoegerung.setVisible(false);
            jcbMotorBrake.setVisible(false);
            jpEngineSoundType.setVisible(false);
            jpFlanken.setVisible(false);
            jFillerPanel.setVisible(false);
            jpLoadChange.setVisible(true);
        } else if (getSelectedSoundType().key == 17) { //MP3 player
            jcbMotorStandard.setVisible(false);
            jcbMotorLoad.setVisible(false);
            jcbMotorVerzoegerung.setVisible(false);//:todo under construction
            jcbMotorBrake.setVisible(false);
            jpEngineSoundType.setVisible(false);
            jpFlanken.setVisible(true);
            jFillerPanel.setVisible(false);
            //only show trigger part in gui for MP3 soundboards
            jtbSteigend.setVisible(false);
            jtbFallend.setVisible(false);
            jtbBeides.setVisible(false);
            jtbLoop.setVisible(false);
            jtbFull.setVisible(false);
            jtbZero.setVisible(false);
            jbBreaks.setVisible(false);//:todo under construction
            jbRandom.setVisible(false);//:todo under construction
            jpLoadChange.setVisible(false);
            jcbFunction.setVisible(true);
            // The MP3 Player group has no function list, so jcbFunction stays hidden for it.
            if (jcbFunctionGroup.getSelectedItem().toString().trim().equals("MP3 Player")) {
                jcbFunction.setVisible(false);// no function needed – no overlap
            }
        } else if (getSelectedSoundType().key != 5//Start Sound
                && getSelectedSoundType().key != 7
                && getSelectedSoundType().key != 6) {//Flanken
            //not needed (start/stop sound)
            jcbMotorStandard.setVisible(false);
            // Any key other than 5, 6 and 7 that reaches here shows only the filler and no
            // checkboxes.
            jcbMotorLoad.setVisible(false);
            jcbMotorVerzoegerung.setVisible(false);
            jcbMotorBrake.setVisible(false);
            jpEngineSoundType.setVisible(false);
            jpFlanken.setVisible(false);
            jpLoadChange.setVisible(false);
            jFillerPanel.setVisible(true);
        } else {
            //start/stop sound has splits and but no other settings regarding options
            jcbMotorStandard.setVisible(true);
            // Only keys 5, 6 and 7 reach this branch; unlike the one above, they keep the standard
            // and load checkboxes.
            jcbMotorLoad.setVisible(true);
            jcbMotorVerzoegerung.setVisible(false);
            jcbMotorBrake.setVisible(false);
            jpEngineSoundType.setVisible(false);
            jpFlanken.setVisible(false);
            jpLoadChange.setVisible(false);
            jFillerPanel.setVisible(true);
        }
        // Reset for every type so no limit carries over: keys 12 to 16 end at 999, keys 5, 6 and 7
        // at 1, every other key at 0, which getConfigLine treats as no breaks.
        maxVerticals = 0; //0: none, -1: unlimited, >0: limited
        SoundType selectedItem = getSelectedSoundType();

        // hasSplines is set here for keys 1 to 4.
        if (selectedItem.key == 2) //NO_FUEL_SOUND
        {
            hasSplines = true;
            setBackground(colorEngineNoFuel);
        } else if (selectedItem.key == 3) //LOAD_SOUND
        {
            hasSplines = true;
            setBackground(colorEngineLoad);
        } else if (selectedItem.key == 4) //ENGINE BRAKE
        {
            hasSplines = true;
            setBackground(colorEngineBrake);
        } else if (selectedItem.key == 1) //ENGINE SOUND
        {
            hasSplines = true;
            setBackground(colorEngine);
        } else if (selectedItem.key == 14) //Fanfare Buehne
        {
            setBackground(colorFanfareHupeHorn);
            maxVerticals = 999; //-1 for unlimited
        } else if (selectedItem.key == 13) //Fanfare Buehne
        {
            setBackground(colorFanfareHupeHorn);
            maxVerticals = 999; //-1 for unlimited
        } else if (selectedItem.key == 15) //Horn
        {
            setBackground(colorFanfareHupeHorn);
            maxVerticals = 999; //-1 for unlimited
        } else if (selectedItem.key == 12) //StartStopTurbo
        {
            setBackground(colorMotorStartStopTurbo);
            maxVerticals = 999; //-1 for unlimited
        } else if (selectedItem.key == 5) //StartStopTurbo
        {
            setBackground(colorMotorStartStopTurbo);
            maxVerticals = 1;
        } else if (selectedItem.key == 7) //StartStopTurbo
        {
            setBackground(colorMotorStartStopTurbo);
            maxVerticals = 1;
        } else if (selectedItem.key == 6) //StartStopTurbo
        {
            setBackground(colorMotorStartStopTurbo);
            maxVerticals = 1;
        } else if (selectedItem.key == 16) //custom sounds / sound MP3
        {
            setBackground(colorCustomSound);
            maxVerticals = 999; //-1 for unlimited
        } else if (selectedItem.key == 10) //AIR_BRAKE_SOUND_PRESS
        {
            setBackground(colorAirBrake);
        } else if (selectedItem.key == 11) //AIR_BRAKE_SOUND_RELEASE
        {
            setBackground(colorAirBrake);
        } else if (selectedItem.key == 9) //AIR_BRAKE_SOUND_GEARBOX
        {
            setBackground(colorAirGear);
        } else if (selectedItem.key == 18) //Lastwechsel Beschleunigung
        {
            setBackground(colorLoadChange);
        } else if (selectedItem.key == 8) //turbo
        {
            setBackground(colorMotorStartStopTurbo);
        } else if (selectedItem.key == 17) //MP3 PLAYER
        {
            setBackground(colorMP3);
        } else if (selectedItem.key == 19) //sound sequence
        {
            setBackground(colorSequence);
        } else {
            setBackground(new Color(240, 240, 240));
        }
    }

    /**
     * Builds the widget tree. jpFlanken, jFillerPanel, jpEngineSoundType and jpLoadChange are all
     * placed at grid cell 4,0 of jpSoundPanel, and jcbName and jtfName share cell 0,1 of
     * jpFilePanel; handlePanels and commonInit decide which one of each group is visible.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        flankenButtonGroup = new javax.swing.ButtonGroup();
        jpSoundPanel = new javax.swing.JPanel();
        jpWave = new javax.swing.JPanel();
        jpFilePanel = new javax.swing.JPanel();
        jcbSoundType = new javax.swing.JComboBox<>();
        jbOpen = new javax.swing.JButton();
        jbPlay = new javax.swing.JButton();
        jtfName = new javax.swing.JTextField();
        jsVolume = new javax.swing.JSpinner();
        jsSeqNr = new javax.swing.JSpinner();
        jlVol = new javax.swing.JLabel();
        jlSeq = new javax.swing.JLabel();
        jcbName = new javax.swing.JComboBox<>();
        jpFlanken = new javax.swing.JPanel();
        jbRandom = new javax.swing.JButton();
        jbBreaks = new javax.swing.JButton();
        jtbSteigend = new javax.swing.JToggleButton();
        jtbFallend = new javax.swing.JToggleButton();
        jtbBeides = new javax.swing.JToggleButton();
        jtbLoop = new javax.swing.JToggleButton();
        jtbFull = new javax.swing.JToggleButton();
        jtbZero = new javax.swing.JToggleButton();
        jcbFunctionGroup = new javax.swing.JComboBox<>();
        jcbFunction = new javax.swing.JComboBox();
        jFillerPanel = new javax.swing.JPanel();
        jpEngineSoundType = new javax.swing.JPanel();
        jRpmSlider = new javax.swing.JSlider();
        jsMin = new javax.swing.JSpinner();
        jsRef = new javax.swing.JSpinner();
        jsMax = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jPanelSave = new javax.swing.JPanel();
        jsaveButton = new javax.swing.JButton();
        jdeleteButton = new javax.swing.JButton();
        jpLoadChange = new javax.swing.JPanel();
        jsLoadChangeTrigger = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        jbBiggerSmaller = new javax.swing.JButton();
        jOptionsPanel = new javax.swing.JPanel();
        jcbMotorStandard = new javax.swing.JCheckBox();
        jcbMotorVerzoegerung = new javax.swing.JCheckBox();
        jcbMotorLoad = new javax.swing.JCheckBox();
        jcbMotorBrake = new javax.swing.JCheckBox();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(desktopapplication1.DesktopApplication1.class).getContext().getResourceMap(SoundPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setMinimumSize(new java.awt.Dimension(1400, 125));
        setName("Form"); // NOI18N
        setPreferredSize(new java.awt.Dimension(1550, 150));

        jpSoundPanel.setMinimumSize(new java.awt.Dimension(1900, 110));
        jpSoundPanel.setName("jpSoundPanel"); // NOI18N
        jpSoundPanel.setOpaque(false);
        jpSoundPanel.setPreferredSize(new java.awt.Dimension(1900, 110));
        jpSoundPanel.setLayout(new java.awt.GridBagLayout());

        jpWave.setBackground(resourceMap.getColor("jpWave.background")); // NOI18N
        jpWave.setForeground(resourceMap.getColor("jpWave.foreground")); // NOI18N
        jpWave.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        jpWave.setName("jpWave"); // NOI18N
        jpWave.setLayout(new javax.swing.BoxLayout(jpWave, javax.swing.BoxLayout.X_AXIS));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 602;
        gridBagConstraints.ipady = 90;
        gridBagConstraints.insets = new java.awt.Insets(0, 30, 0, 0);
        jpSoundPanel.add(jpWave, gridBagConstraints);

        jpFilePanel.setMinimumSize(new java.awt.Dimension(450, 80));
        jpFilePanel.setName("jpFilePanel"); // NOI18N
        jpFilePanel.setOpaque(false);
        jpFilePanel.setPreferredSize(new java.awt.Dimension(450, 80));
        jpFilePanel.setLayout(new java.awt.GridBagLayout());

        jcbSoundType.setMaximumRowCount(30);
        // The combo box lists whatever getAllSoundTypes returns; the rest of the panel casts its
        // items to SoundType.
        jcbSoundType.setModel(new javax.swing.DefaultComboBoxModel<>(actionController.soundTypes.getAllSoundTypes().toArray()));
        jcbSoundType.setMaximumSize(new java.awt.Dimension(180, 30));
        jcbSoundType.setMinimumSize(new java.awt.Dimension(180, 30));
        jcbSoundType.setName("jcbSoundType"); // NOI18N
        jcbSoundType.setPreferredSize(new java.awt.Dimension(180, 30));
        jcbSoundType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSoundTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        jpFilePanel.add(jcbSoundType, gridBagConstraints);

        jbOpen.setText(KDictionary.getTranslation("Öffnen"));
        jbOpen.setMaximumSize(new java.awt.Dimension(80, 30));
        jbOpen.setMinimumSize(new java.awt.Dimension(80, 30));
        jbOpen.setName("jbOpen"); // NOI18N
        jbOpen.setPreferredSize(new java.awt.Dimension(80, 30));
        jbOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbOpenActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jpFilePanel.add(jbOpen, gridBagConstraints);

        jbPlay.setText(resourceMap.getString("jbPlay.text")); // NOI18N
        jbPlay.setMaximumSize(new java.awt.Dimension(80, 30));
        jbPlay.setMinimumSize(new java.awt.Dimension(80, 30));
        jbPlay.setName("jbPlay"); // NOI18N
        jbPlay.setPreferredSize(new java.awt.Dimension(80, 30));
        jbPlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbPlayActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jpFilePanel.add(jbPlay, gridBagConstraints);

        jtfName.setText(resourceMap.getString("jtfName.text")); // NOI18N
        jtfName.setMaximumSize(new java.awt.Dimension(69, 30));
        jtfName.setMinimumSize(new java.awt.Dimension(69, 30));
        jtfName.setName("jtfName"); // NOI18N
        jtfName.setPreferredSize(new java.awt.Dimension(69, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        jpFilePanel.add(jtfName, gridBagConstraints);

        jsVolume.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // Float values from 0.05 to 10 in steps of 0.01, shown by commonInit's "0%" editor as 5%
        // to 1000%; the (float) casts elsewhere rely on these being Float.
        jsVolume.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.05f), Float.valueOf(10.0f), Float.valueOf(0.01f)));
        jsVolume.setToolTipText(resourceMap.getString("jsVolume.toolTipText")); // NOI18N
        jsVolume.setMaximumSize(new java.awt.Dimension(80, 30));
        jsVolume.setMinimumSize(new java.awt.Dimension(80, 30));
        jsVolume.setName("jsVolume"); // NOI18N
        jsVolume.setPreferredSize(new java.awt.Dimension(80, 30));
        jsVolume.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jsVolumeStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jpFilePanel.add(jsVolume, gridBagConstraints);

        jsSeqNr.setFont(resourceMap.getFont("jsSeqNr.font")); // NOI18N
        // Rows 1 to 10, which jsSeqNrStateChanged maps to soundNumber 0 to 9.
        jsSeqNr.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        jsSeqNr.setToolTipText(resourceMap.getString("jsSeqNr.toolTipText")); // NOI18N
        jsSeqNr.setMaximumSize(new java.awt.Dimension(80, 30));
        jsSeqNr.setMinimumSize(new java.awt.Dimension(80, 30));
        jsSeqNr.setName("jsSeqNr"); // NOI18N
        jsSeqNr.setPreferredSize(new java.awt.Dimension(80, 30));
        jsSeqNr.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jsSeqNrStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jpFilePanel.add(jsSeqNr, gridBagConstraints);

        jlVol.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jlVol.setText(resourceMap.getString("jlVol.text")); // NOI18N
        jlVol.setName("jlVol"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jpFilePanel.add(jlVol, gridBagConstraints);

        jlSeq.setFont(resourceMap.getFont("jlSeq.font")); // NOI18N
        jlSeq.setText(resourceMap.getString("jlSeq.text")); // NOI18N
        jlSeq.setName("jlSeq"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        jpFilePanel.add(jlSeq, gridBagConstraints);

        jcbName.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jcbName.setMinimumSize(new java.awt.Dimension(69, 30));
        jcbName.setName("jcbName"); // NOI18N
        jcbName.setPreferredSize(new java.awt.Dimension(69, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        jpFilePanel.add(jcbName, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        jpSoundPanel.add(jpFilePanel, gridBagConstraints);

        jpFlanken.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        jpFlanken.setMinimumSize(new java.awt.Dimension(430, 90));
        jpFlanken.setName("jpFlanken"); // NOI18N
        jpFlanken.setOpaque(false);
        jpFlanken.setPreferredSize(new java.awt.Dimension(430, 90));
        jpFlanken.setLayout(new java.awt.GridBagLayout());

        jbRandom.setText(KDictionary.getTranslation("Zufall"));
        jbRandom.setMaximumSize(new java.awt.Dimension(80, 30));
        jbRandom.setMinimumSize(new java.awt.Dimension(80, 30));
        jbRandom.setName("jbRandom"); // NOI18N
        jbRandom.setPreferredSize(new java.awt.Dimension(80, 30));
        jbRandom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbRandomActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jpFlanken.add(jbRandom, gridBagConstraints);

        jbBreaks.setText(KDictionary.getTranslation("Stopps"));
        jbBreaks.setMaximumSize(new java.awt.Dimension(80, 30));
        jbBreaks.setMinimumSize(new java.awt.Dimension(80, 30));
        jbBreaks.setName("jbBreaks"); // NOI18N
        jbBreaks.setPreferredSize(new java.awt.Dimension(80, 30));
        jbBreaks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbBreaksActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        jpFlanken.add(jbBreaks, gridBagConstraints);

        // The three edge toggles share flankenButtonGroup, so one is selected at a time;
        // getConfigLine checks them in the order Steigend, Fallend, Beides.
        flankenButtonGroup.add(jtbSteigend);
        jtbSteigend.setIcon(new javax.swing.ImageIcon(getClass().getResource("/desktopapplication1/resources/steigend.png"))); // NOI18N
        jtbSteigend.setSelected(true);
        jtbSteigend.setToolTipText(KDictionary.getTranslation("Steigende Flanke"));
        jtbSteigend.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jtbSteigend.setMaximumSize(new java.awt.Dimension(50, 30));
        jtbSteigend.setMinimumSize(new java.awt.Dimension(50, 30));
        jtbSteigend.setName("jtbSteigend"); // NOI18N
        jtbSteigend.setPreferredSize(new java.awt.Dimension(50, 30));
        jtbSteigend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtbSteigendActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        jpFlanken.add(jtbSteigend, gridBagConstraints);

        flankenButtonGroup.add(jtbFallend);
        jtbFallend.setIcon(new javax.swing.ImageIcon(getClass().getResource("/desktopapplication1/resources/fallend.png"))); // NOI18N
        jtbFallend.setToolTipText(KDictionary.getTranslation("Fallende Flanke"));
        jtbFallend.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jtbFallend.setMaximumSize(new java.awt.Dimension(50, 30));
        jtbFallend.setMinimumSize(new java.awt.Dimension(50, 30));
        jtbFallend.setName("jtbFallend"); // NOI18N
        jtbFallend.setPreferredSize(new java.awt.Dimension(50, 30));
        jtbFallend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtbFallendActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jpFlanken.add(jtbFallend, gridBagConstraints);

        flankenButtonGroup.add(jtbBeides);
        jtbBeides.setIcon(new javax.swing.ImageIcon(getClass().getResource("/desktopapplication1/resources/beides.png"))); // NOI18N
        jtbBeides.setToolTipText(KDictionary.getTranslation("Steigende und fallende Flanke"));
        jtbBeides.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jtbBeides.setMaximumSize(new java.awt.Dimension(50, 30));
        jtbBeides.setMinimumSize(new java.awt.Dimension(50, 30));
        jtbBeides.setName("jtbBeides"); // NOI18N
        jtbBeides.setPreferredSize(new java.awt.Dimension(50, 30));
        jtbBeides.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtbBeidesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        jpFlanken.add(jtbBeides, gridBagConstraints);

        jtbLoop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/desktopapplication1/resources/loop.png"))); // NOI18N
        jtbLoop.setToolTipText(KDictionary.getTranslation("Schleife"));
        jtbLoop.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jtbLoop.setMaximumSize(new java.awt.Dimension(50, 30));
        jtbLoop.setMinimumSize(new java.awt.Dimension(50, 30));
        jtbLoop.setName("jtbLoop"); // NOI18N
        jtbLoop.setPreferredSize(new java.awt.Dimension(50, 30));
        jtbLoop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtbLoopActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jpFlanken.add(jtbLoop, gridBagConstraints);

        jtbFull.setIcon(new javax.swing.ImageIcon(getClass().getResource("/desktopapplication1/resources/full.png"))); // NOI18N
        // Full and Zero start selected; the String constructor sets both from play_type, so a
        // loaded entry may clear them.
        jtbFull.setSelected(true);
        jtbFull.setToolTipText(KDictionary.getTranslation("Ausspielen"));
        jtbFull.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jtbFull.setMaximumSize(new java.awt.Dimension(50, 30));
        jtbFull.setMinimumSize(new java.awt.Dimension(50, 30));
        jtbFull.setName("jtbFull"); // NOI18N
        jtbFull.setPreferredSize(new java.awt.Dimension(50, 30));
        jtbFull.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtbFullActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        jpFlanken.add(jtbFull, gridBagConstraints);

        jtbZero.setIcon(new javax.swing.ImageIcon(getClass().getResource("/desktopapplication1/resources/tozero.png"))); // NOI18N
        jtbZero.setSelected(true);
        jtbZero.setToolTipText(KDictionary.getTranslation("Immer auf Anfang"));
        jtbZero.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jtbZero.setMaximumSize(new java.awt.Dimension(50, 30));
        jtbZero.setMinimumSize(new java.awt.Dimension(50, 30));
        jtbZero.setName("jtbZero"); // NOI18N
        jtbZero.setPreferredSize(new java.awt.Dimension(50, 30));
        jtbZero.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtbZeroActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        jpFlanken.add(jtbZero, gridBagConstraints);

        jcbFunctionGroup.setFont(resourceMap.getFont("jcbFunctionGroup.font")); // NOI18N
        jcbFunctionGroup.setMinimumSize(new java.awt.Dimension(80, 30));
        jcbFunctionGroup.setName("jcbFunctionGroup"); // NOI18N
        jcbFunctionGroup.setPreferredSize(new java.awt.Dimension(150, 30));
        jcbFunctionGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbFunctionGroupActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 5);
        jpFlanken.add(jcbFunctionGroup, gridBagConstraints);

        jcbFunction.setFont(resourceMap.getFont("jcbFunction.font")); // NOI18N
        jcbFunction.setMaximumRowCount(20);
        jcbFunction.setMinimumSize(new java.awt.Dimension(80, 30));
        jcbFunction.setName("jcbFunction"); // NOI18N
        jcbFunction.setPreferredSize(new java.awt.Dimension(200, 30));
        jcbFunction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbFunctionActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 10);
        jpFlanken.add(jcbFunction, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 60;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jpSoundPanel.add(jpFlanken, gridBagConstraints);

        jFillerPanel.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        jFillerPanel.setMinimumSize(new java.awt.Dimension(430, 90));
        jFillerPanel.setName("jFillerPanel"); // NOI18N
        jFillerPanel.setOpaque(false);
        jFillerPanel.setPreferredSize(new java.awt.Dimension(430, 90));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 60;
        jpSoundPanel.add(jFillerPanel, gridBagConstraints);

        jpEngineSoundType.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        jpEngineSoundType.setMinimumSize(new java.awt.Dimension(430, 90));
        jpEngineSoundType.setName("jpEngineSoundType"); // NOI18N
        jpEngineSoundType.setOpaque(false);
        jpEngineSoundType.setPreferredSize(new java.awt.Dimension(430, 90));
        jpEngineSoundType.setLayout(new java.awt.GridBagLayout());

        jRpmSlider.setMinorTickSpacing(1);
        jRpmSlider.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jRpmSlider.setValue(0);
        jRpmSlider.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jRpmSlider.setMaximumSize(new java.awt.Dimension(20, 32767));
        jRpmSlider.setMinimumSize(new java.awt.Dimension(20, 36));
        jRpmSlider.setName("jRpmSlider"); // NOI18N
        jRpmSlider.setOpaque(false);
        jRpmSlider.setPreferredSize(new java.awt.Dimension(20, 200));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 20;
        jpEngineSoundType.add(jRpmSlider, gridBagConstraints);

        jsMin.setFont(resourceMap.getFont("jsMin.font")); // NOI18N
        // Default band 400, 1500 and 2500 rpm; the bounds limit the arrow buttons, while setValue
        // calls from the config line store values as given.
        jsMin.setModel(new javax.swing.SpinnerNumberModel(400, 1, 999999, 1));
        jsMin.setMaximumSize(new java.awt.Dimension(80, 40));
        jsMin.setMinimumSize(new java.awt.Dimension(80, 40));
        jsMin.setName("jsMin"); // NOI18N
        jsMin.setPreferredSize(new java.awt.Dimension(80, 40));
        jsMin.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jsMinStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jpEngineSoundType.add(jsMin, gridBagConstraints);

        jsRef.setFont(resourceMap.getFont("jsRef.font")); // NOI18N
        jsRef.setModel(new javax.swing.SpinnerNumberModel(1500, 1, 999999, 1));
        jsRef.setMaximumSize(new java.awt.Dimension(80, 40));
        jsRef.setMinimumSize(new java.awt.Dimension(80, 40));
        jsRef.setName("jsRef"); // NOI18N
        jsRef.setPreferredSize(new java.awt.Dimension(80, 40));
        jsRef.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jsRefStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jpEngineSoundType.add(jsRef, gridBagConstraints);

        jsMax.setFont(resourceMap.getFont("jsMax.font")); // NOI18N
        jsMax.setModel(new javax.swing.SpinnerNumberModel(2500, 1, 999999, 1));
        jsMax.setMaximumSize(new java.awt.Dimension(80, 40));
        jsMax.setMinimumSize(new java.awt.Dimension(80, 40));
        jsMax.setName("jsMax"); // NOI18N
        jsMax.setPreferredSize(new java.awt.Dimension(80, 40));
        jsMax.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jsMaxStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jpEngineSoundType.add(jsMax, gridBagConstraints);

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jpEngineSoundType.add(jLabel1, gridBagConstraints);

        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jpEngineSoundType.add(jLabel2, gridBagConstraints);

        jLabel3.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jpEngineSoundType.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 60;
        jpSoundPanel.add(jpEngineSoundType, gridBagConstraints);

        jPanelSave.setMinimumSize(new java.awt.Dimension(90, 90));
        jPanelSave.setName("jPanelSave"); // NOI18N
        jPanelSave.setOpaque(false);
        jPanelSave.setPreferredSize(new java.awt.Dimension(90, 90));
        jPanelSave.setRequestFocusEnabled(false);
        jPanelSave.setLayout(new java.awt.GridBagLayout());

        jsaveButton.setText(KDictionary.getTranslation("Speichern"));
        jsaveButton.setName("jsaveButton"); // NOI18N
        jsaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jsaveButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jPanelSave.add(jsaveButton, gridBagConstraints);

        jdeleteButton.setText(KDictionary.getTranslation("Löschen"));
        jdeleteButton.setName("jdeleteButton"); // NOI18N
        jdeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jdeleteButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jPanelSave.add(jdeleteButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jpSoundPanel.add(jPanelSave, gridBagConstraints);

        jpLoadChange.setMinimumSize(new java.awt.Dimension(430, 90));
        jpLoadChange.setName("jpLoadChange"); // NOI18N
        jpLoadChange.setOpaque(false);
        jpLoadChange.setPreferredSize(new java.awt.Dimension(430, 90));
        jpLoadChange.setLayout(new java.awt.GridBagLayout());

        jsLoadChangeTrigger.setFont(new java.awt.Font("Tahoma 14", 0, 14)); // NOI18N
        // Ranges from -100 to 100, default 10; the value follows the comparison sign in an
        // ACCELERATION switch.
        jsLoadChangeTrigger.setModel(new javax.swing.SpinnerNumberModel(10, -100, 100, 1));
        jsLoadChangeTrigger.setMaximumSize(new java.awt.Dimension(80, 40));
        jsLoadChangeTrigger.setMinimumSize(new java.awt.Dimension(80, 40));
        jsLoadChangeTrigger.setName("jsLoadChangeTrigger"); // NOI18N
        jsLoadChangeTrigger.setPreferredSize(new java.awt.Dimension(80, 40));
        jsLoadChangeTrigger.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jsLoadChangeTriggerStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jpLoadChange.add(jsLoadChangeTrigger, gridBagConstraints);

        jLabel4.setFont(new java.awt.Font("Tahoma 14", 0, 14)); // NOI18N
        jLabel4.setText(KDictionary.getTranslation("Beschleunigung"));
        jLabel4.setName("jLabel4"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        jpLoadChange.add(jLabel4, gridBagConstraints);

        jbBiggerSmaller.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        jbBiggerSmaller.setText(">");
        jbBiggerSmaller.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jbBiggerSmaller.setMaximumSize(new java.awt.Dimension(43, 40));
        jbBiggerSmaller.setMinimumSize(new java.awt.Dimension(43, 40));
        jbBiggerSmaller.setName("jbBiggerSmaller"); // NOI18N
        jbBiggerSmaller.setPreferredSize(new java.awt.Dimension(43, 40));
        jbBiggerSmaller.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbBiggerSmallerActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jpLoadChange.add(jbBiggerSmaller, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 60;
        jpSoundPanel.add(jpLoadChange, gridBagConstraints);

        jOptionsPanel.setMinimumSize(new java.awt.Dimension(141, 110));
        jOptionsPanel.setName("jOptionsPanel"); // NOI18N
        jOptionsPanel.setOpaque(false);
        jOptionsPanel.setPreferredSize(new java.awt.Dimension(141, 110));
        jOptionsPanel.setLayout(new java.awt.GridBagLayout());

        // The four state checkboxes start ticked; check_engine_state_flags turns them into the
        // bits 1, 2, 4 and 8.
        jcbMotorStandard.setSelected(true);
        jcbMotorStandard.setText("Motor Standard");
        jcbMotorStandard.setName("jcbMotorStandard"); // NOI18N
        jcbMotorStandard.setOpaque(false);
        jcbMotorStandard.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jcbMotorStandardMouseClicked(evt);
            }
        });
        jcbMotorStandard.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jcbMotorStandardKeyReleased(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jOptionsPanel.add(jcbMotorStandard, gridBagConstraints);

        jcbMotorVerzoegerung.setSelected(true);
        jcbMotorVerzoegerung.setText("Motor Verzögerung");
        jcbMotorVerzoegerung.setMaximumSize(new java.awt.Dimension(140, 25));
        jcbMotorVerzoegerung.setMinimumSize(new java.awt.Dimension(140, 25));
        jcbMotorVerzoegerung.setName("jcbMotorVerzoegerung"); // NOI18N
        jcbMotorVerzoegerung.setOpaque(false);
        jcbMotorVerzoegerung.setPreferredSize(new java.awt.Dimension(140, 25));
        jcbMotorVerzoegerung.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jcbMotorVerzoegerungMouseClicked(evt);
            }
        });
        jcbMotorVerzoegerung.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jcbMotorVerzoegerungKeyReleased(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        jOptionsPanel.add(jcbMotorVerzoegerung, gridBagConstraints);

        jcbMotorLoad.setSelected(true);
        jcbMotorLoad.setText("Motor Last");
        jcbMotorLoad.setName("jcbMotorLoad"); // NOI18N
        jcbMotorLoad.setOpaque(false);
        jcbMotorLoad.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jcbMotorLoadMouseClicked(evt);
            }
        });
        jcbMotorLoad.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jcbMotorLoadKeyReleased(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jOptionsPanel.add(jcbMotorLoad, gridBagConstraints);

        jcbMotorBrake.setSelected(true);
        jcbMotorBrake.setText("Motor Motorbremse");
        jcbMotorBrake.setName("jcbMotorBrake"); // NOI18N
        jcbMotorBrake.setOpaque(false);
        jcbMotorBrake.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jcbMotorBrakeMouseClicked(evt);
            }
        });
        jcbMotorBrake.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jcbMotorBrakeKeyReleased(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jOptionsPanel.add(jcbMotorBrake, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        jpSoundPanel.add(jOptionsPanel, gridBagConstraints);

        add(jpSoundPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the chooser in the last used folder and accepts wav, ogg and mp3; a cancelled dialog
     * leaves no selected file and the method returns.
     */
    private void jbOpenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbOpenActionPerformed
        JFileChooser chooser = new JFileChooser(ActionController.getInstance().soundFilesPath);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(KDictionary.getTranslation("Audio Dateien"), "wav", "ogg", "mp3");
        chooser.setFileFilter(filter);

        //ask for file
        chooser.showOpenDialog(this);
        if (chooser.getSelectedFile() == null) {
            return;
        }
        // The chosen path is passed on as the path for error messages, as a drop passes it; the
        // SD card reference is listed by openConvertAndDrawSoundFile.
        try {
            openConvertAndDrawSoundFile(chooser.getSelectedFile(), chooser.getSelectedFile().getCanonicalPath());//full path
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }//GEN-LAST:event_jbOpenActionPerformed

    /**
     * Builds a 16-bit sample from two bytes, low byte first, as low + high * 256, the low byte
     * unsigned. For example, bytes 0x10 and 0x02 give 16 + 512 = 528, and 0xff and 0xff give -1.
     * An offset past the end of audioData yields 0 through the catch instead of an exception.
     */
    int readFromCache(int offset) {
        try {
            return (audioData[offset * 2] & 0xFF) + (audioData[offset * 2 + 1] * 256);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * With loop set, reaching the end keeps running true, so playback wraps to the start.
     */
    void end_reached() {
        if (!loop) {
            running = false;
        }
    }

    /**
     * Returns one output sample by linear interpolation between the sample at wave_index / divisor
     * and the next, then advances wave_index by wave_index_step. Example: v1 100, v2 200 and a
     * fraction of 64/256 give 100 + round(100 * 64 / 256) = 125. At the last sample the neighbour
     * is sample 0 and wave_index becomes -wave_index_step, so after the advance it is 0 again. The
     * sample count is half of data_size entry 0, e.g. 88200 bytes give 44100 samples.
     */
    private int fetch_interpolated_value() {
        int wave_index_norm = wave_index / divisor;
        int v1, v2, value;
        if (wave_index_norm >= (data_size.get(0) / 2) - 1) {
            end_reached();
            v1 = readFromCache(wave_index_norm);
            v2 = readFromCache(0);
            // The value below uses this negative wave_index, so with a step of 256 the fraction
            // -256 % 256 is 0 and the last sample comes back unchanged.
            wave_index = -wave_index_step;
            if (!play) {
                return 0;
            }
        } else {
            v1 = readFromCache(wave_index_norm);
            v2 = readFromCache(wave_index_norm + 1);
        }
        //linear interpolation between neighbouring samples
        if (v2 > v1) {
            // Both branches compute v1 + (v2 - v1) * fraction but round the size of the change, so
            // rising and falling steps round alike.
            value = v1 + Math.round((float) ((v2 - v1) * (wave_index % divisor)) / divisor);
        } else {
            value = v1 - Math.round((float) ((v1 - v2) * (wave_index % divisor)) / divisor);
        }
        wave_index += wave_index_step;
        return value;
    }

    void start() {
        //     die zugehörige Soundkarte starten und die Konvertierung beginnen

    }

    void stop() {
        //gleitend stoppen: Konvertirung erledigt zu ende und dann den soundchip auf null setzen
    }

    void stop_now() {
        //sofort stoppen: 
    }

    /**
     * Rebuilds engine_states from the four checkboxes and drops the loaded value: Standard and
     * Brake ticked give 1 | 8 = 9, written as "09".
     */
    void check_engine_state_flags() {
        //Create flags
        engine_states = 0;
        if (jcbMotorStandard.isSelected()) {
            engine_states |= ENGINE_STATES_STANDARD;
        }
        if (jcbMotorLoad.isSelected()) {
            engine_states |= ENGINE_STATES_LOAD;
        }
        if (jcbMotorVerzoegerung.isSelected()) {
            engine_states |= ENGINE_STATES_NO_FUEL;
        }
        if (jcbMotorBrake.isSelected()) {
            engine_states |= ENGINE_STATES_BRAKE;
        }

    }
    
    /**
     * For engine keys 1 to 4 the factor is the larger of the standard share, 1 -
     * delayed_load_worker, and the load share, delayed_load_worker, each divided by -acceleration
     * when acceleration is below -1. Example: delayed_load_worker 0.25 and acceleration 0 give
     * 0.75 and 0.25, so 0.75; acceleration -2 halves both to 0.375 and 0.125. Turbo and every
     * other key use 1. The method then sets wave_index_step and, inside the rpm band, fades the
     * volume near its ends.
     */
    void calcVolume() {
        check_engine_state_flags();
        float vol_factor = 0;//add dynamic acc_velocity
        float vol_factor_standard = 0;
        float vol_factor_load = 0;

        switch (soundType.key) {
            case 1://ENGINE_SOUND,
            case 2://NO_FUEL_SOUND,
            case 3://LOAD_SOUND,
            case 4: //ENGINE_SOUND_BRAKE_TEST  
                if ((engine_states & ENGINE_STATES_STANDARD) == ENGINE_STATES_STANDARD) {
                    if (actionController.engineSettings.acceleration_dynamic_worker >= -1) {
                        vol_factor_standard = 1 - actionController.engineSettings.delayed_load_worker;
                    } else {
                        vol_factor_standard = (1 - actionController.engineSettings.delayed_load_worker) / (actionController.engineSettings.acceleration_dynamic_worker * -1);
                    }
                }
                if ((engine_states & ENGINE_STATES_LOAD) == ENGINE_STATES_LOAD) {
                    if (actionController.engineSettings.acceleration_dynamic_worker >= -1) {
                        vol_factor_load = actionController.engineSettings.delayed_load_worker;
                    } else {
                        vol_factor_load = actionController.engineSettings.delayed_load_worker / (actionController.engineSettings.acceleration_dynamic_worker * -1);
                    }
                }
                if (vol_factor_load > vol_factor_standard) {
                    vol_factor = vol_factor_load;
                } else {
                    vol_factor = vol_factor_standard;
                }
                if (actionController.engineSettings.acceleration_dynamic_worker < -0.1) {
                    // Below an acceleration of -0.1 the no-fuel flag replaces the factor with
                    // acceleration / -16, capped at 1: -4 gives 0.25, -20 gives 1.
                    if ((engine_states & ENGINE_STATES_NO_FUEL) == ENGINE_STATES_NO_FUEL) { //the nofuel sound seems to be louder than the standard. The volume shnould be no_fuel_factor! (with * not +)
                        vol_factor = actionController.engineSettings.acceleration_dynamic_worker / -16;
                        if (vol_factor > 1) {
                            vol_factor = 1;
                        }
                    }
                    //the diffence to the standard is clear: no_fuel = standard (playrate)* low volume, so vol_factor is multiplied - default value
                    //Engine Brake
                    if ((engine_states & ENGINE_STATES_BRAKE) == ENGINE_STATES_BRAKE
                            && (actionController.engineSettings.bRetarder == 1 || actionController.engineSettings.delayed_retarder_worker > 0.01)
                            && actionController.engineSettings.acceleration_dynamic_worker < 0) {
                               // With the brake flag, a retarder active and negative acceleration,
                               // the factor is -acceleration up to 1, then scaled by
                               // delayed_retarder_worker: -0.5 and 0.8 give 0.4.
                               if(actionController.engineSettings.acceleration_dynamic_worker < -1){
                                   vol_factor= 1 ;
                               }else{
                            vol_factor = actionController.engineSettings.acceleration_dynamic_worker * -1;
                               }
                        vol_factor *= actionController.engineSettings.delayed_retarder_worker;//rpm*volume retarder
                    }
                }
                break;
            //variants if used with no acceleration_dynamic_worker set it to 1
            case 8://Turbo
                vol_factor = 1;
                break;
            //no setting just play
            default:
                vol_factor = 1;
                break;
        }
        //rpm & the physical activation point of the sound snippet
        wave_index_step = rpm * divisor / pitch_reference;

        // The step above is integer arithmetic: rpm 3000 with reference 1500 gives 512, double
        // speed, and rpm 750 gives 128. Below a factor of 0.05, or outside min_rpm..max_rpm, the
        // sound is silent.
        if (vol_factor < 0.05 || rpm < min_rpm || rpm > max_rpm) {
            if (running) {
                stop_now();
            }
            volume_calculated = 0;
            rpm_gain = 0;
        } else {
            if (!running) {
                start();
            }
            //rpm gain calculation
            if ((float) rpm / pitch_reference <= 1) {
                //0-200 rpm activation before reference rpm-start
                int rpm_diff = pitch_reference - min_rpm;
                // Up to the reference rpm the volume fades in over at most 200 rpm above min_rpm:
                // with min 400 and reference 1500 the span is capped at 200, so rpm 500 gives (500
                // - 400) / 200 = 0.5 and rpm 600 or more gives 1.
                if (rpm_diff > 200) {
                    rpm_diff = 200;
                } else if (rpm_diff == 0) { //just in case
                    rpm_diff = 1;
                }
                if (rpm >= min_rpm + rpm_diff) {
                    rpm_gain = 1;
                } else {
                    rpm_gain = (float) (rpm - min_rpm) / rpm_diff;
                }
            } else if ((float) rpm / pitch_reference > 1) {
                // Above the reference the fade-out span is at most 200 rpm below max_rpm: with max
                // 2500, rpm 2400 gives (2500 - 2400) / 200 = 0.5 and anything up to 2300 gives 1.
                int rpm_diff = max_rpm - pitch_reference;
                if (rpm_diff > 200) {
                    rpm_diff = 200;
                } else if (rpm_diff == 0) { //just in case
                    rpm_diff = 1;
                }
                if (rpm <= max_rpm - rpm_diff) {
                    rpm_gain = 1;
                } else {
                    rpm_gain = (float) (max_rpm - rpm) / rpm_diff;
                }
            }
            // rpm_gain only scales the volume; the playback rate comes from wave_index_step.
            volume_calculated = rpm_gain * volume * vol_factor;
        }
    }

    //play sound
    public void playSound(boolean direct) {
        // Runs on the thread from startPlay and first polls every 100 ms until a file has set
        // info. Output goes out in 128-byte chunks of 64 samples, and each pass rereads the
        // widgets, so spinner changes are heard within one chunk. Types whose text contains
        // "Motorsound" or "Turbo" follow rpm; every other type plays at recorded speed.
        SourceDataLine sourceLine = null;
        while (info == null) {
            try {
                //it could be loaded
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        try {
            byte[] chunk = new byte[128];
            try {
                // A line that cannot be opened only prints the error; sourceLine then stays null
                // and the first write throws into the outer catch.
                sourceLine = (SourceDataLine) AudioSystem.getLine(info);
                sourceLine.open(audioFormat);
                sourceLine.start();
            } catch (LineUnavailableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String soundTypeText = getSelectedSoundType().toString();
            if (soundTypeText.contains("Motorsound") || soundTypeText.contains("Turbo")) {
                running = true;
                loop = true;
                do {
                    pitch_reference = (int) jsRef.getValue();
                    min_rpm = (int) jsMin.getValue();

                    max_rpm = (int) jsMax.getValue();
                    volume = (float) jsVolume.getValue();

                    //for gui if play is done directly - rpm is set via the table or other plugin
                    if (direct) {
                        // With the reference rpm the step is 256, so direct playback runs at the
                        // recorded speed.
                        rpm = pitch_reference;
                    }

                    calcVolume();

                    //for gui if play is done directly - reset volume to 1.0 this is set via the cfg file from the hardware
                    if (direct) {
                        // The spinner volume replaces the computed one, so neither the rpm fade
                        // nor the engine factors apply.
                        volume_calculated = volume;
                    }

                    // The slider shows rpm_gain as 0 to 100.
                    jRpmSlider.setValue(Math.round(rpm_gain * 100));
                    if (volume_calculated > 0.05) {
                        wave_index_step = rpm * divisor / pitch_reference;
                        wavePane.wavePositionPercent = (float) wave_index / divisor / frameLength / 2 * 100;
                        jpWave.repaint();
                        for (int i = 0; i < chunk.length; i += 2) {
                            int sample = (int) (fetch_interpolated_value() * volume_calculated);
                            // Clipped to 16 bits, as a volume above 1 can exceed them. Each sample
                            // is written low byte first, the layout readFromCache reads and the
                            // 16-bit little-endian format expects.
                            sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                            // Worked example of the byte split: -300 % 256 is -44, stored as byte
                            // 0xD4, and -300 >> 8 is -2, stored as 0xFE; 0xFED4 read back
                            // little-endian is -300 again.
                            chunk[i] = (byte) (sample % 256);
                            chunk[i + 1] = (byte) (sample >> 8);
                        }
                        sourceLine.write(chunk, 0, chunk.length);
                    } else {
                        //play nothing
                        Arrays.fill(chunk, (byte) 0);
                        // Zeros still go to the line, so it keeps being fed while the engine sound
                        // is muted.
                        sourceLine.write(chunk, 0, chunk.length);
                    }
                    if (!play) { //Button changed  or file written
                        running = false;
                        jRpmSlider.setValue(0);
                        break;
                    }
                } while (running);
            } else {
                running = true;
                boolean breaksCalled = false;
                
                breaks = wavePane.getVerticals(); //get breaks from gui, should be updated by the user directly
                //breaks entries are relative
                do {
                    wave_index_step = divisor;//always play at normal speed
                    wavePane.wavePositionPercent = (float) wave_index / divisor / frameLength / 2 * 100;
                    //Call action on breaks
                    if ((breaks.size() > 0) && (!breaksCalled) && (wavePane.wavePositionPercent > breaks.get(0) * 100)) {
                        // Only the first break, a fraction of the length, is tested against the
                        // cursor percentage, and it fires once per playback.
                        System.out.println(breaks.get(0));
                        breaksCalled = true;
                        //play the follow-up sound once the first break is reached
                        if(this.soundType.key == 5) {
                            // Key 5 passes 3 and key 6 passes 4 to updateSoundsBoardsPlay; other
                            // keys do nothing at the break.
                            ActionController.getInstance().updateSoundsBoardsPlay(3); 
                        }else if(this.soundType.key == 6){
                            ActionController.getInstance().updateSoundsBoardsPlay(4); 
                        }
                    }
                    jpWave.repaint();
                    for (int i = 0; i < chunk.length; i += 2) {
                        // Volume comes straight from the spinner for every sample, without the
                        // engine model.
                        int sample = (int) (fetch_interpolated_value() * (float) jsVolume.getValue());
                        sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)); //clipped to 16 bits
                        chunk[i] = (byte) (sample % 256);
                        chunk[i + 1] = (byte) (sample >> 8);
                    }
                    sourceLine.write(chunk, 0, chunk.length);
                    if (!play) { //Button changed  or file written
                        running = false;
                        break;
                    }
                } while (running);
            }
            // drain lets the queued chunks finish before the line closes; then the button text and
            // the position, set to -1 outside 0..100, are reset.
            sourceLine.drain();
            sourceLine.close();
            play = false;
            jbPlay.setText("Play");
            wavePane.wavePositionPercent = -1;
            jpWave.repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    Thread thread;
    boolean g_direct;
    /**
     * Only one playback thread exists at a time: while thread is set, a further call only sets
     * play and the button text, and the running loop carries on. The thread clears the field when
     * playSound returns, so the next call starts a new one.
     */
    public void startPlay(boolean direct) {
        play = true;
        jbPlay.setText("Stop");
        // The new thread reads g_direct, not the argument, so the value given when it was created
        // applies.
        g_direct = direct;
        if (thread == null) {
            thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        playSound(g_direct);
                        thread = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Only clears the flag; the playback thread notices it after its current chunk and closes the
     * line itself.
     */
    private void stopPlay() {
        play = false;
        jbPlay.setText("Play");
    }

    /**
     * Mirrored by the save button's font: bold while changed, plain after a save.
     */
    private boolean soundChanged = false; //indicates that the sound settings were changed

    public boolean isSoundChanged() {
        return soundChanged;
    }

    /**
     * The event argument is ignored, so callers pass null; before initialized is set the call does
     * nothing.
     */
    public void setSoundChanged(java.awt.event.ActionEvent evt) {
        if (initialized) {
            soundChanged = true;
            jsaveButton.setFont(new Font("Tahoma", Font.BOLD, 13));
        }
    }
    private void setSoundSaved(java.awt.event.ActionEvent evt) {
        if (initialized) {
            soundChanged = false;
            jsaveButton.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
    }

    /**
     * For engine keys the flags are forced to the type's own: key 1 gives 3, standard and load;
     * key 3 load; key 2 no fuel; key 4 brake. Other keys keep engine_states as it is, and the
     * checkboxes are redrawn from it either way.
     */
    private void overwriteFlags(){
                if (getSelectedSoundType().key == 1){
            engine_states = ENGINE_STATES_MASK_ACCEL; //standard + load
        }
        if (getSelectedSoundType().key == 3){
            engine_states = ENGINE_STATES_LOAD;
        }
        if (getSelectedSoundType().key == 2){
            engine_states = ENGINE_STATES_NO_FUEL;// verzögert / ZyklusAussetzer
        }
        if (getSelectedSoundType().key == 4) {
            engine_states = ENGINE_STATES_BRAKE;// Motorbremse
        }
        jcbMotorStandard.setSelected((engine_states & ENGINE_STATES_STANDARD) != 0);
        jcbMotorLoad.setSelected((engine_states & ENGINE_STATES_LOAD) != 0);
        jcbMotorVerzoegerung.setSelected((engine_states & ENGINE_STATES_NO_FUEL) != 0);
        jcbMotorBrake.setSelected((engine_states & ENGINE_STATES_BRAKE) != 0);
    }
    
    /**
     * The Play button starts direct playback at the reference rpm; a second press only clears
     * play.
     */
    private void jbPlayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbPlayActionPerformed
        if (!play) { //Start Playing
            startPlay(true);
        } else { //Stop Playing
            stopPlay();
        }
    }//GEN-LAST:event_jbPlayActionPerformed

    /**
     * Before initialized nothing follows the change. Afterwards the widgets, the break limit of a
     * drawn pane, the tag and the flags follow the new type; the tag is kept when no snippet name
     * comes back.
     */
    private void jcbSoundTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbSoundTypeActionPerformed
        setSoundChanged(null);
        if (initialized) {
            handlePanels();
            if (waveDataDrawn()) {
                setMaxVerticals(maxVerticals); //the new type's limit for breaks
            }
            SoundTypes local = new SoundTypes(getSelectedSoundType().toString());
            String newSnippetName = actionController.getSnippetName(local);
            if (newSnippetName != null) {
                soundTag = newSnippetName;
            }
            //have the menus updated reflect the last choosen type
            soundType = local.current;
            overwriteFlags();
        }
    }//GEN-LAST:event_jcbSoundTypeActionPerformed

    /**
     * The pane is redrawn with the new volume; its breaks and spline stay.
     */
    private void jsVolumeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jsVolumeStateChanged
        volume = (float) jsVolume.getValue();
        setSoundChanged(null);
        if (wavePane != null) {
            wavePane.updateData(wavePane.audioData, wavePane.name, (float) jsVolume.getValue());
        }
    }//GEN-LAST:event_jsVolumeStateChanged

    /**
     * Without a file it shows the error and sends nothing; otherwise the line is built and
     * uploaded with the connect box shown.
     */
    private void jsaveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jsaveButtonActionPerformed
        if (convertedFile.isEmpty()) {
            JOptionPane.showMessageDialog(ActionController.getInstance().getFocusedFrame(), "Kein Sound geladen.", "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        saveSoundboardToModule(soundTag, getConfigLine(actionController.soundProjectName), true);
        setSoundSaved(evt);
    }//GEN-LAST:event_jsaveButtonActionPerformed

    /**
     * Refills jcbFunction for the chosen group from fctTagDescr and reselects the entry whose
     * value equals function, so a loaded entry keeps its function. Adding to the emptied list
     * selects the first item and fires jcbFunctionActionPerformed, which also marks the entry
     * changed once initialized.
     */
    private void jcbFunctionGroupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbFunctionGroupActionPerformed
        //MP3 player group has no functions
        if (jcbFunctionGroup.getSelectedItem().toString().trim().equals("MP3 Player")) {
            jcbFunction.setVisible(false);// no function needed – no overlap
        } else {
            //get top switch value
            ArrayList<ComboBoxEntity> sourceArray = actionController.fctTagDescr.getList((Integer) ((ComboBoxEntity) jcbFunctionGroup.getSelectedItem()).strap1);
            //Fill combobox
            jcbFunction.setVisible(true);
            jcbFunction.removeAllItems();
            for (int i = 0; i < sourceArray.size(); i++) {
                ComboBoxEntity cbe = sourceArray.get(i);
                jcbFunction.addItem(cbe);
                if (cbe.value == function) { //select current function
                    jcbFunction.setSelectedItem(cbe);
                }
            }
        }
        setSoundChanged(evt);
    }//GEN-LAST:event_jcbFunctionGroupActionPerformed

    /**
     * Stops playback, removes the pane and deletes the entry on the module, using the module path
     * of the current row.
     */
    private void jdeleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdeleteButtonActionPerformed
        //Delete current sound from module
        play = false;
        if (jpWave != null) {
            if (wavePane != null) {
                jpWave.remove(wavePane);
            }
        }
        jtfName.setText("");
        deleteSoundboard(soundTag, sdFileRef.get(soundNumber));
        ActionController.getInstance().getFocusedFrame().revalidate();
    }//GEN-LAST:event_jdeleteButtonActionPerformed

    /**
     * The dialog receives the pane's own verticals list, the list getConfigLine and playSound read
     * back from the pane.
     */
    private void jbBreaksActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbBreaksActionPerformed
        // enables modificiation of sqlit points in graph
        if (wavePane == null){
            JOptionPane.showMessageDialog(null, KDictionary.getTranslation("Kein Sound geladen"), "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        ssb = new SoundSettingsBreaks(wavePane.getVerticals(), wavePane);
        ssb.setLocationRelativeTo(actionController.soundDevice.moduleWindowInfo.frame);
        ssb.setVisible(true);
    }//GEN-LAST:event_jbBreaksActionPerformed

    /**
     * getConfigLine copies this button's text into the ACCELERATION switch, so the label itself is
     * the stored setting.
     */
    private void jbBiggerSmallerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbBiggerSmallerActionPerformed
        // > oder < for load change trigger
        if (jbBiggerSmaller.getText().equals(">")) {
            jbBiggerSmaller.setText("<");
        } else {
            jbBiggerSmaller.setText(">");
        }
        setSoundChanged(evt);
    }//GEN-LAST:event_jbBiggerSmallerActionPerformed

    /**
     * The dialog is built once from the loaded range and reused, so its randomString persists for
     * getConfigLine.
     */
    private void jbRandomActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbRandomActionPerformed
        // shows dialog box for random settings
        if (ssr == null) {
            ssr = new SoundSettingsRandom(randomFrom, randomTo);
        }
        ssr.setLocationRelativeTo(actionController.soundDevice.moduleWindowInfo.frame);
        ssr.setVisible(true);
    }//GEN-LAST:event_jbRandomActionPerformed

    private void jtbSteigendActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jtbSteigendActionPerformed
        // rising flank, see other buttons also
        setSoundChanged(evt);
    }//GEN-LAST:event_jtbSteigendActionPerformed

    private void jtbFallendActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jtbFallendActionPerformed
        setSoundChanged(evt);
    }//GEN-LAST:event_jtbFallendActionPerformed

    private void jtbBeidesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jtbBeidesActionPerformed
        setSoundChanged(evt);
    }//GEN-LAST:event_jtbBeidesActionPerformed

    private void jtbLoopActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jtbLoopActionPerformed
        setSoundChanged(evt);
    }//GEN-LAST:event_jtbLoopActionPerformed

    private void jtbFullActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jtbFullActionPerformed
        setSoundChanged(evt);
    }//GEN-LAST:event_jtbFullActionPerformed

    private void jtbZeroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jtbZeroActionPerformed
        setSoundChanged(evt);
    }//GEN-LAST:event_jtbZeroActionPerformed

    private void jcbFunctionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcbFunctionActionPerformed
        setSoundChanged(evt);
    }//GEN-LAST:event_jcbFunctionActionPerformed

    private void jsLoadChangeTriggerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jsLoadChangeTriggerStateChanged
        setSoundChanged(null);
    }//GEN-LAST:event_jsLoadChangeTriggerStateChanged

    /**
     * Rows start at 1, so row 3 selects soundNumber 2 and the third pane; any error, such as a
     * child that is not a DrawPane, is ignored.
     */
    private void jsSeqNrStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jsSeqNrStateChanged
        //Mark the drawn wave file, only in the seceted screen
        soundNumber = (int) jsSeqNr.getValue() - 1;
        try {
            for (int i = 0; i < jpWave.getComponentCount(); i++) {
                DrawPane dp = (DrawPane) jpWave.getComponent(i);
                if (i == soundNumber) {
                    dp.setSelected(true);
                } else {
                    dp.setSelected(false);
                }
            }
            jpWave.repaint();
            jpWave.revalidate(); //TODO: is called to often           
        } catch (Exception ex) {
        }
    }//GEN-LAST:event_jsSeqNrStateChanged

    /**
     * The spinner and checkbox handlers from here on only mark the entry changed; getConfigLine
     * and playSound read the widget values themselves.
     */
    private void jsMinStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jsMinStateChanged
        setSoundChanged(null);
    }//GEN-LAST:event_jsMinStateChanged

    private void jsRefStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jsRefStateChanged
        setSoundChanged(null);
    }//GEN-LAST:event_jsRefStateChanged

    private void jsMaxStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jsMaxStateChanged
        setSoundChanged(null);
    }//GEN-LAST:event_jsMaxStateChanged

    /**
     * Mouse and key handlers together cover ticking a checkbox by click or by keyboard.
     */
    private void jcbMotorStandardMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jcbMotorStandardMouseClicked
        setSoundChanged(null);
    }//GEN-LAST:event_jcbMotorStandardMouseClicked

    private void jcbMotorLoadMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jcbMotorLoadMouseClicked
        setSoundChanged(null);
    }//GEN-LAST:event_jcbMotorLoadMouseClicked

    private void jcbMotorVerzoegerungMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jcbMotorVerzoegerungMouseClicked
        setSoundChanged(null);
    }//GEN-LAST:event_jcbMotorVerzoegerungMouseClicked

    private void jcbMotorBrakeMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jcbMotorBrakeMouseClicked
        setSoundChanged(null);
    }//GEN-LAST:event_jcbMotorBrakeMouseClicked

    private void jcbMotorStandardKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jcbMotorStandardKeyReleased
        setSoundChanged(null);
    }//GEN-LAST:event_jcbMotorStandardKeyReleased

    private void jcbMotorLoadKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jcbMotorLoadKeyReleased
        setSoundChanged(null);
    }//GEN-LAST:event_jcbMotorLoadKeyReleased

    private void jcbMotorVerzoegerungKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jcbMotorVerzoegerungKeyReleased
        setSoundChanged(null);
    }//GEN-LAST:event_jcbMotorVerzoegerungKeyReleased

    private void jcbMotorBrakeKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jcbMotorBrakeKeyReleased
        setSoundChanged(null);
    }//GEN-LAST:event_jcbMotorBrakeKeyReleased
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup flankenButtonGroup;
    private javax.swing.JPanel jFillerPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jOptionsPanel;
    private javax.swing.JPanel jPanelSave;
    /**
     * Drawn with RpmSliderUI; playSound moves it to show rpm_gain as 0 to 100 and back to 0 when
     * an engine preview stops.
     */
    private javax.swing.JSlider jRpmSlider;
    private javax.swing.JButton jbBiggerSmaller;
    private javax.swing.JButton jbBreaks;
    private javax.swing.JButton jbOpen;
    private javax.swing.JButton jbPlay;
    private javax.swing.JButton jbRandom;
    /**
     * Holds ComboBoxEntity items whose value getConfigLine writes as the function part of swt.
     */
    private javax.swing.JComboBox jcbFunction;
    private javax.swing.JComboBox jcbFunctionGroup;
    private javax.swing.JCheckBox jcbMotorBrake;
    private javax.swing.JCheckBox jcbMotorLoad;
    private javax.swing.JCheckBox jcbMotorStandard;
    private javax.swing.JCheckBox jcbMotorVerzoegerung;
    private javax.swing.JComboBox jcbName;
    private javax.swing.JComboBox jcbSoundType;
    private javax.swing.JButton jdeleteButton;
    private javax.swing.JLabel jlSeq;
    private javax.swing.JLabel jlVol;
    private javax.swing.JPanel jpEngineSoundType;
    private javax.swing.JPanel jpFilePanel;
    private javax.swing.JPanel jpFlanken;
    private javax.swing.JPanel jpLoadChange;
    private javax.swing.JPanel jpSoundPanel;
    /**
     * Laid out along X, holding one DrawPane or one per sequence row; jsSeqNrStateChanged and
     * openConvertAndDrawSoundFile cast its children to DrawPane.
     */
    private javax.swing.JPanel jpWave;
    private javax.swing.JSpinner jsLoadChangeTrigger;
    private javax.swing.JSpinner jsMax;
    private javax.swing.JSpinner jsMin;
    private javax.swing.JSpinner jsRef;
    private javax.swing.JSpinner jsSeqNr;
    private javax.swing.JSpinner jsVolume;
    private javax.swing.JButton jsaveButton;
    private javax.swing.JToggleButton jtbBeides;
    private javax.swing.JToggleButton jtbFallend;
    private javax.swing.JToggleButton jtbFull;
    private javax.swing.JToggleButton jtbLoop;
    private javax.swing.JToggleButton jtbSteigend;
    private javax.swing.JToggleButton jtbZero;
    private javax.swing.JTextField jtfName;
    // End of variables declaration//GEN-END:variables
}
