/*
 * Holds one print job. The connection and geometry are fixed at construction, and the text is set
 * afterwards through a chainable setter. AsyncBluetoothEscPosPrint reads these getters to build a
 * printer for each job.
 */
package com.renrerix.otobayar.utils;

import com.dantsu.escposprinter.connection.DeviceConnection;

/**
 * A receipt waiting to be printed: the printer's connection and geometry and the formatted text
 * (ESC/POS tags such as [L], [C] and <b>).
 */
public class AsyncEscPosPrinter {

    private final DeviceConnection printerConnection;
    private final int printerDpi;
    private final float printerWidthMM;
    private final int printerNbrCharactersPerLine;
    /**
     * Starts empty, so a job whose text was never set hands "" to the printer rather than null.
     */
    private String textToPrint = "";

    public AsyncEscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerConnection = printerConnection;
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
    }

    public DeviceConnection getPrinterConnection() {
        return printerConnection;
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    public float getPrinterWidthMM() {
        return printerWidthMM;
    }

    public int getPrinterNbrCharactersPerLine() {
        return printerNbrCharactersPerLine;
    }

    /**
     * Returns this, so a job can be built and given its text in one expression.
     */
    public AsyncEscPosPrinter setTextToPrint(String textToPrint) {
        this.textToPrint = textToPrint;
        return this;
    }

    public String getTextToPrint() {
        return textToPrint;
    }
}
