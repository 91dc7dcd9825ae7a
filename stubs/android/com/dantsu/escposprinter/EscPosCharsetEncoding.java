/*
 * Stand-in for the DantSu ESC/POS printer library (see EscPosPrinter): the charset that encodes the
 * text and the printer's code-page number that matches it.
 */
package com.dantsu.escposprinter;

public class EscPosCharsetEncoding {

    final String charsetName;
    final int escPosCharsetId;

    public EscPosCharsetEncoding(String charsetName, int escPosCharsetId) {
        this.charsetName = charsetName;
        this.escPosCharsetId = escPosCharsetId;
    }
}
