/*
 * Holds the one shared controller that keeps the sound panel list, the catalogues and the socket
 * to the module, and that builds the module window from that list. Every module exchange runs
 * through send, which drops unread input and writes the command and a newline, and then through
 * readAnswer, which collects lines until one reads OK or NOK or the deadline passes. The exchange
 * methods are synchronized on the instance, so the ping timer thread and the UI never interleave
 * commands on the socket. connect must run before any exchange; until then send fails with an
 * IOException that the callers log. The modal transfer box uses its own lock, so its show and
 * dispose calls may arrive in either order.
 */
package Control;

import gui.SoundPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import types.ComboBoxEntity;
import types.FctTagDescr;
import types.SoundTypes;

/**
 * The program's hub: the catalogues, the list of sound panels, the module window and the
 * connection to the sound module. Commands are ASCII lines; the module answers zero or more
 * lines and then a line OK or NOK.
 */
public class ActionController {

    /**
     * buildTableGui hands this value on to the rebuild done by the New Sound button and does not
     * otherwise branch on it.
     */
    public enum BuildGuiType {
        VALUE_TABLE_EXISTING_WINDOW
    }

    /**
     * Engine values the rpm-driven sounds are mixed by.
     */
    public static class EngineSettings {
        public float acceleration_dynamic_worker;
        public float delayed_load_worker;
        public float delayed_retarder_worker;
        public int bRetarder;
    }

    public static class ModuleWindowInfo {
        public JFrame frame;
    }

    public static class SoundDevice {
        public ModuleWindowInfo moduleWindowInfo = new ModuleWindowInfo();
    }

    /**
     * Created lazily by getInstance; every part of the program shares this one object.
     */
    private static ActionController instance;

    public SoundTypes soundTypes = new SoundTypes("");
    public Logger logger = Logger.getLogger(ActionController.class.getName());
    public EngineSettings engineSettings = new EngineSettings();
    public FctTagDescr fctTagDescr = new FctTagDescr();
    public SoundDevice soundDevice = new SoundDevice();
    public ArrayList<SoundPanel> soundEntries = new ArrayList<SoundPanel>();
    /**
     * sendAsciiCmd clears it before sending and then fills it with the raw answer as text, line
     * ends kept, for example "OK\n" for a bare acknowledgement; it stays empty when sending fails
     * or no answer is awaited.
     */
    public String receivedData = "";
    public String soundFilesPath;
    public String selectedSoundProject;
    public String soundProjectName;

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private Timer pingTimer;
    /**
     * Guards connectBox and connectBoxDisposed; connectBoxDisposed records a dispose that came
     * while no box existed.
     */
    private final Object connectBoxLock = new Object();
    private JDialog connectBox;
    private boolean connectBoxDisposed;

    /**
     * Synchronized on the class, so two threads making the first call cannot create two
     * controllers.
     */
    public static synchronized ActionController getInstance() {
        if (instance == null) {
            instance = new ActionController();
        }
        return instance;
    }

    public ArrayList<ComboBoxEntity> getMasterSwitchTags() {
        return fctTagDescr.getGroups();
    }

    /**
     * Connects to the module at "host:port".
     */
    public synchronized void connect(String address) throws IOException {
        // The last colon splits host from port, for example "localhost:4711" gives host
        // "localhost" and port 4711. An address without a colon or with a non-numeric port throws
        // an unchecked exception, not IOException.
        int colon = address.lastIndexOf(':');
        socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        in = new BufferedInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    /**
     * Sends the command and "\n". With waitForAnswer, waits up to timeoutMs for the closing OK or
     * NOK and leaves the whole answer in receivedData (what came when time runs out). I/O errors
     * are logged.
     */
    public synchronized void sendAsciiCmd(byte[] cmd, int timeoutMs, boolean waitForAnswer) {
        // Cleared first so that a failed send leaves an empty string, which the ping check counts
        // as a failure.
        receivedData = "";
        try {
            send(cmd);
            if (waitForAnswer) {
                // A timeout is not thrown from here: readAnswer logs it and returns the partial
                // answer.
                receivedData = readAnswer(timeoutMs);
            }
        } catch (IOException ex) {
            logger.error(String.format("Soundmodul: %s fehlgeschlagen: %s", new String(cmd), ex.getMessage()));
        }
    }

    private void send(byte[] cmd) throws IOException {
        // socket is null before connect, or after a connect that failed.
        if (socket == null) {
            throw new IOException("keine Verbindung");
        }
        // an answer nobody waited for is dropped, so it is not taken for the next one
        while (in.available() > 0) {
            in.read();
        }
        out.write(cmd);
        out.write('\n');
        out.flush();
    }

    private String readAnswer(int timeoutMs) throws IOException {
        // One deadline covers the whole answer, not each line, so a module that sends lines slowly
        // is still cut off after timeoutMs in total.
        long deadline = System.currentTimeMillis() + timeoutMs;
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try {
            String line;
            do {
                line = readLine(deadline, answer);
            } while (!line.equals("OK") && !line.equals("NOK"));
        } catch (SocketTimeoutException ex) {
            logger.error("Soundmodul: Zeitüberschreitung");
        }
        return answer.toString();
    }

    /**
     * Reads one line into buffer and returns it without its line end.
     */
    private String readLine(long deadline, ByteArrayOutputStream buffer) throws IOException {
        // The line is gathered separately, while buffer collects the whole answer with every line
        // end.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        do {
            // The remaining time is worked out again for each byte and set as the socket read
            // timeout, so a stalled read ends at the deadline; for example, a deadline 2000 ms
            // ahead with 1500 ms spent lets the next read wait at most 500 ms.
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                // Thrown as the same type as a socket read timeout, so readAnswer handles both
                // alike.
                throw new SocketTimeoutException();
            }
            socket.setSoTimeout((int) left);
            c = in.read();
            if (c < 0) {
                // End of stream means the module closed the connection.
                throw new IOException("Verbindung beendet");
            }
            buffer.write(c);
            line.write(c);
        } while (c != '\n');
        // trim removes "\r" and the newline; the bytes are decoded with the platform default
        // charset.
        return line.toString().trim();
    }

    /**
     * Writes the file to sdDirectory + "/" + its name on the module's SD card.
     */
    public synchronized void sendFileToEspSdCard(String sdDirectory, File file) {
        try {
            // The whole file is loaded into memory; its length goes into the header so the module
            // knows how many raw bytes follow.
            byte[] data = Files.readAllBytes(file.toPath());
            // For example sdDirectory "/sounds" and a 1024-byte a.wav send "FILE WRITE
            // /sounds/a.wav 1024\n" followed by the 1024 bytes with no terminator.
            send(String.format("FILE WRITE %s/%s %d", sdDirectory, file.getName(), data.length).getBytes());
            out.write(data);
            out.flush();
            // A fixed 10 s covers the module's whole answer; only an answer whose first line
            // begins with OK counts as success.
            receivedData = readAnswer(10000);
            if (!receivedData.startsWith("OK")) {
                logger.error(String.format("Soundmodul: %s nicht geschrieben", file.getName()));
            }
        } catch (IOException ex) {
            logger.error(String.format("Soundmodul: %s nicht geschrieben: %s", file.getName(), ex.getMessage()));
        }
    }

    /**
     * Copies the file at sdPath on the module's SD card to dest, creating its folder.
     */
    public synchronized void readFileFromEsp(File dest, String sdPath) {
        try {
            // The module first answers with a line holding the byte count, or NOK.
            send(String.format("FILE READ %s", sdPath).getBytes());
            // The size line gets its own 10 s deadline and a throwaway buffer, since it is not
            // part of the returned data.
            String size = readLine(System.currentTimeMillis() + 10000, new ByteArrayOutputStream());
            if (size.equals("NOK")) {
                logger.error(String.format("Soundmodul: %s nicht vorhanden", sdPath));
                return;
            }
            // A size line that is not a number throws NumberFormatException, caught below.
            byte[] data = new byte[Integer.parseInt(size)];
            // readFully blocks until every byte has arrived; the socket timeout still holds the
            // remaining time readLine set for its last byte, so each read here waits at most that
            // long.
            new DataInputStream(in).readFully(data);
            // Consumes the closing line after the data within 1 s; its content is not checked.
            readAnswer(1000);
            // Creates any missing parent folders of dest.
            dest.getParentFile().mkdirs();
            Files.write(dest.toPath(), data);
        } catch (IOException | NumberFormatException ex) {
            logger.error(String.format("Soundmodul: %s nicht gelesen: %s", sdPath, ex.getMessage()));
        }
    }

    /**
     * While enabled, the module is pinged every three seconds.
     */
    public synchronized void enablePing() {
        // A second call while enabled does nothing, so only one timer ever runs.
        if (pingTimer != null) {
            return;
        }
        // A daemon thread, so the timer does not keep the program alive after the window closes.
        pingTimer = new Timer("ping", true);
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The same monitor as the synchronized methods, so a ping never interleaves with
                // another exchange and sees disablePing's change.
                synchronized (ActionController.this) {
                    if (pingTimer == null) { //disabled meanwhile
                        return;
                    }
                    sendAsciiCmd("PING".getBytes(), 1000, true);
                    // An exact match: an extra line, a NOK or a missing newline all count as
                    // failure.
                    if (!receivedData.equals("OK\n")) {
                        logger.error("Soundmodul: Ping fehlgeschlagen");
                    }
                }
            }
        }, 3000, 3000);
    }

    public synchronized void disablePing() {
        if (pingTimer != null) {
            // cancel stops future runs; a run already waiting for the lock finds pingTimer null
            // and returns.
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    /**
     * Shows a modal box while a save runs; it returns when connectBoxDispose closes it. A dispose
     * that came first keeps the box from opening.
     */
    public void connectBoxShow() {
        // The box is shown outside the lock because setVisible on a modal dialog blocks until it
        // is disposed; holding the lock there would stop connectBoxDispose from ever running.
        JDialog box;
        synchronized (connectBoxLock) {
            // The early dispose is used up, so the next save opens its box again.
            if (connectBoxDisposed) {
                connectBoxDisposed = false;
                return;
            }
            box = new JDialog(getFocusedFrame(), "Soundmodul", true);
            box.add(new JLabel("  Daten werden zum Soundmodul übertragen ...  "));
            box.pack();
            box.setLocationRelativeTo(box.getOwner());
            connectBox = box;
        }
        box.setVisible(true);
    }

    public void connectBoxDispose() {
        synchronized (connectBoxLock) {
            if (connectBox == null) {
                // Remembered so the show that follows returns at once; a second dispose after the
                // box is gone also lands here and skips the next show.
                connectBoxDisposed = true;
                return;
            }
            final JDialog box = connectBox;
            // Cleared under the lock, so only one dispose is queued for this box.
            connectBox = null;
            // on the event thread, so it runs once the modal box is open
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    box.dispose();
                }
            });
        }
    }

    /**
     * The focused window, else the module window.
     */
    public JFrame getFocusedFrame() {
        // The first focused JFrame wins; with none focused, the module window is used, which is
        // null until startup stores it.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JFrame && f.isFocused()) {
                return (JFrame) f;
            }
        }
        return soundDevice.moduleWindowInfo.frame;
    }

    /**
     * Lays soundEntries out one panel a row in the device's window, below a button that adds an
     * empty panel.
     */
    public void buildTableGui(final SoundDevice device, final BuildGuiType type) {
        // Rows are stacked top to bottom; putting them in the NORTH of a BorderLayout keeps each
        // at its preferred height instead of stretching them.
        JPanel rows = new JPanel();
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        for (SoundPanel sp : soundEntries) {
            rows.add(sp);
        }
        JPanel table = new JPanel(new BorderLayout());
        table.add(rows, BorderLayout.NORTH);
        JButton jbNewSound = new JButton("Neuer Sound");
        jbNewSound.setName("jbNewSound"); // NOI18N
        jbNewSound.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The new panel is appended and the whole window rebuilt from the list, so list
                // order is display order.
                soundEntries.add(new SoundPanel());
                buildTableGui(device, type);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(jbNewSound);

        // The whole content pane is replaced each time; device.moduleWindowInfo.frame must be set
        // before this runs.
        Container c = device.moduleWindowInfo.frame.getContentPane();
        c.removeAll();
        c.add(buttons, BorderLayout.NORTH);
        c.add(new JScrollPane(table), BorderLayout.CENTER);
        c.revalidate();
        c.repaint();
    }

    /**
     * The name for a new sound of local.current: its tag, "_" and the lowest number no entry
     * uses; null for SoundTypes.error.
     */
    public String getSnippetName(SoundTypes local) {
        // Compared by identity with the SoundTypes.error constant.
        if (local.current == SoundTypes.error) {
            return null;
        }
        // For example, with tag "horn" and entries horn_1 and horn_3 the result is horn_2; the
        // loop always ends because the entry list is finite, and entries with a null soundTag
        // never match.
        for (int n = 1;; n++) {
            String name = local.current.cfgTag + "_" + n;
            boolean used = false;
            for (SoundPanel sp : soundEntries) {
                used |= name.equals(sp.soundTag);
            }
            if (!used) {
                return name;
            }
        }
    }

    /**
     * Starts every entry of that sound type, as its own Play button would.
     */
    public void updateSoundsBoardsPlay(int key) {
        // Iterates over a copy, so the list may change during startPlay without disturbing the
        // loop.
        for (SoundPanel sp : new ArrayList<SoundPanel>(soundEntries)) {
            if (sp.getSelectedSoundType().key == key) {
                sp.startPlay(true);
            }
        }
    }
}
