/*
 * Prints one or more receipt jobs in the background and reports the outcome with toasts on the
 * main thread. onPreExecute shows a toast, then doInBackground opens a fresh EscPosPrinter for
 * each job, prints and cuts its text, and always disconnects. doInBackground's return value goes
 * to onPostExecute, which shows it, or a success toast when it is null. The first job that fails
 * stops the run, so any later jobs are skipped and earlier ones stay printed.
 */
package com.renrerix.otobayar.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dantsu.escposprinter.EscPosCharsetEncoding;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

/**
 * Prints receipts on a Bluetooth ESC/POS printer off the main thread, then tells the user how it
 * went.
 */
public class AsyncBluetoothEscPosPrint extends AsyncTask<AsyncEscPosPrinter, Void, String> {

    /**
     * Used only by the two main-thread callbacks to show toasts.
     */
    private final Context context;

    public AsyncBluetoothEscPosPrint(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        Toast.makeText(context, "Mencetak...", Toast.LENGTH_SHORT).show();
    }

    /** Returns null when every receipt was printed, else the message to show. */
    @Override
    protected String doInBackground(AsyncEscPosPrinter... printers) {
        for (AsyncEscPosPrinter printer : printers) {
            // A job without a connection ends the whole run at this point, before anything is
            // opened for it.
            if (printer.getPrinterConnection() == null) {
                return "Printer belum dipilih !";
            }
            // Declared outside the try so the finally block can reach it; it stays null if the
            // constructor throws, and then there is nothing to disconnect.
            EscPosPrinter escPosPrinter = null;
            try {
                escPosPrinter = new EscPosPrinter(printer.getPrinterConnection(), printer.getPrinterDpi(),
                        printer.getPrinterWidthMM(), printer.getPrinterNbrCharactersPerLine(),
                        new EscPosCharsetEncoding("windows-1252", 16));
                escPosPrinter.printFormattedTextAndCut(printer.getTextToPrint());
            } catch (EscPosConnectionException e) {
                return "Tidak dapat terhubung ke printer !";
            } finally {
                // finally also runs when the catch returns its message, so the printer is released
                // before the error reaches onPostExecute.
                if (escPosPrinter != null) escPosPrinter.disconnectPrinter();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        Toast.makeText(context, error == null ? "Struk berhasil dicetak !" : error, Toast.LENGTH_SHORT).show();
    }
}
