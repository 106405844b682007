/*
 * Computes a 16-bit checksum of a file's contents one bit at a time, reading the whole file into
 * memory first.
 */
package Control;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Misc {

    /**
     * CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF) of the file's bytes, the signature
     * the module answers to FILE GET_SIGNATURE.
     */
    public static int calcCRCForFile(File file) throws IOException {
        int crc = 0xFFFF;
        for (byte b : Files.readAllBytes(file.toPath())) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // Shifts push bits above bit 15 and the test only reads bit 15, so masking once per
            // byte keeps the result in 0..0xFFFF.
            crc &= 0xFFFF;
        }
        return crc;
    }
}
