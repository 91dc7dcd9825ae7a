/*
 * Stand-in for the DantSu ESC/POS printer library, which no registry here serves: written for
 * running the app here. Turns the formatted receipt text ([L]/[C]/[R] alignment at a line's start,
 * <b>bold</b>, <font size='tall'>) into ESC/POS commands and writes them to the printer, then cuts.
 */
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class EscPosPrinter {

    private final DeviceConnection connection;
    private final EscPosCharsetEncoding encoding;

    /**
     * The library uses printerDpi, printerWidthMM and printerNbrCharactersPerLine to lay out text;
     * this stub ignores all three.
     */
    public EscPosPrinter(DeviceConnection connection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine, EscPosCharsetEncoding encoding) throws EscPosConnectionException {
        if (connection == null) throw new EscPosConnectionException("No printer connection.");
        this.connection = connection.connect();
        this.encoding = encoding;
    }

    public EscPosPrinter printFormattedTextAndCut(String text) throws EscPosConnectionException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Charset charset = Charset.forName(encoding.charsetName);
        out.write(new byte[]{0x1B, 0x40, 0x1B, 0x74, (byte) encoding.escPosCharsetId}, 0, 5);
        for (String line : text.split("\n", -1)) {
            int align = 0;
            if (line.startsWith("[C]")) align = 1;
            else if (line.startsWith("[R]")) align = 2;
            // Only a leading alignment tag is read here, while the library also splits a line into
            // columns at later [L], [C] or [R] tags.
            if (line.matches("^\\[[LCR]\\].*")) line = line.substring(3);
            out.write(new byte[]{0x1B, 0x61, (byte) align}, 0, 3);
            // Any <font> tag here means double height whatever its size, and tags such as <u>,
            // <img>, <barcode> and <qrcode> print nothing.
            for (String part : line.split("(?=<)|(?<=>)")) {
                if (part.equals("<b>")) out.write(new byte[]{0x1B, 0x45, 1}, 0, 3);
                else if (part.equals("</b>")) out.write(new byte[]{0x1B, 0x45, 0}, 0, 3);
                else if (part.startsWith("<font")) out.write(new byte[]{0x1D, 0x21, 0x01}, 0, 3);
                else if (part.equals("</font>")) out.write(new byte[]{0x1D, 0x21, 0x00}, 0, 3);
                else if (!part.startsWith("<")) {
                    byte[] bytes = part.getBytes(charset);
                    out.write(bytes, 0, bytes.length);
                }
            }
            out.write('\n');
        }
        out.write(new byte[]{'\n', '\n', '\n', 0x1D, 0x56, 0x01}, 0, 6);
        connection.write(out.toByteArray());
        return this;
    }

    public void disconnectPrinter() {
        connection.disconnect();
    }
}
