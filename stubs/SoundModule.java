// Stand-in for the sound module (an ESP board with an SD card), a device that is not rebuilt here.
// It speaks the module's line protocol over TCP on 127.0.0.1:<port>, keeps files beneath <folder>
// (the SD card) and stored sound lines in <folder>/sounds.cfg. Bytes pass through unchanged.
// Run: java stubs/SoundModule.java <port> <folder>

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public class SoundModule {
    static final Object LOCK = new Object();
    static final LinkedHashMap<String, String> sounds = new LinkedHashMap<>();
    static File folder, cfg;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        folder = new File(args[1]);
        folder.mkdirs();
        cfg = new File(folder, "sounds.cfg");
        if (cfg.exists())
            for (String l : Files.readAllLines(cfg.toPath(), StandardCharsets.ISO_8859_1))
                if (nameOf(l) != null) sounds.put(nameOf(l), l);
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + port);
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            new Thread(() -> session(s)).start();
        }
    }

    static String nameOf(String line) {
        for (String f : line.split(";"))
            if (f.startsWith("name:")) return f.substring(5);
        return null;
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) return null;
            b.write(c);
        }
        String l = b.toString(StandardCharsets.ISO_8859_1);
        return l.endsWith("\r") ? l.substring(0, l.length() - 1) : l;
    }

    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    static void session(Socket s) {
        File open = null;
        try (s; InputStream in = new BufferedInputStream(s.getInputStream());
             OutputStream out = new BufferedOutputStream(s.getOutputStream())) {
            String line;
            while ((line = readLine(in)) != null) {
                synchronized (LOCK) {
                    StringBuilder r = new StringBuilder();
                    boolean ok;
                    try {
                        if (line.equals("PING")) ok = true;
                        else if (line.equals("GET SOUNDS")) {
                            for (String l : sounds.values()) r.append(l).append('\n');
                            ok = true;
                        } else if (line.startsWith("SET SOUND ")) {
                            String l = line.substring(10), name = nameOf(l);
                            ok = name != null;
                            if (ok) {
                                if (Arrays.asList(l.split(";")).contains("deleted:true")) sounds.remove(name);
                                else sounds.put(name, l);
                                Files.write(cfg.toPath(), sounds.values(), StandardCharsets.ISO_8859_1);
                            }
                        } else if (line.startsWith("FILE OPEN ")) {
                            File f = new File(folder, line.substring(10));
                            ok = f.isFile();
                            if (ok) open = f;
                        } else if (line.equals("FILE GET_SIGNATURE")) {
                            ok = open != null;
                            if (ok) r.append(Integer.toHexString(crc16(Files.readAllBytes(open.toPath())))).append('\n');
                        } else if (line.startsWith("FILE CLOSE")) {
                            open = null;
                            ok = true;
                        } else if (line.startsWith("FILE DELETE ")) {
                            ok = new File(folder, line.substring(12)).delete();
                        } else if (line.startsWith("LOAD SOUND ")) {
                            ok = true;
                        } else if (line.startsWith("FILE WRITE ")) {
                            String a = line.substring(11);
                            int sp = a.lastIndexOf(' ');
                            long size = Long.parseLong(a.substring(sp + 1));
                            File f = new File(folder, a.substring(0, sp));
                            f.getParentFile().mkdirs();
                            try (OutputStream fo = new FileOutputStream(f)) {
                                byte[] buf = new byte[8192];
                                while (size > 0) {
                                    int n = in.read(buf, 0, (int) Math.min(buf.length, size));
                                    if (n < 0) throw new EOFException();
                                    fo.write(buf, 0, n);
                                    size -= n;
                                }
                            }
                            ok = true;
                        } else if (line.startsWith("FILE READ ")) {
                            File f = new File(folder, line.substring(10));
                            ok = f.isFile();
                            if (ok) {
                                byte[] data = Files.readAllBytes(f.toPath());
                                out.write((data.length + "\n").getBytes(StandardCharsets.ISO_8859_1));
                                out.write(data);
                            }
                        } else ok = false;
                    } catch (RuntimeException e) {
                        ok = false;
                    }
                    r.append(ok ? "OK\n" : "NOK\n");
                    out.write(r.toString().getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // client went away: the session just ends
        }
    }
}
