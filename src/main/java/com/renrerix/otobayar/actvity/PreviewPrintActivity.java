/*
 * Shows a payment or purchase receipt fetched from a server for the transaction whose id arrives
 * as the "trxid" intent extra, and lets the user share it as a JPEG or print it on a Bluetooth
 * ESC/POS printer. onCreate shows a blocking progress dialog and calls onPrint with printing off,
 * which fills one receipt layout chosen by the transaction code, and onUpdateStatus, which only
 * logs. The print button goes through a chain of permission checks in printBluetooth and then
 * calls onPrint again with printing on, so the same branch builds printer text with a
 * getAsyncEscPosPrinter builder instead of filling views. That text goes to selectedDevice, which
 * only the printer picker from the options menu sets, and ConnectPrinter then connects to it and
 * stores its address. The pDialog field is shared across these paths: the network callbacks,
 * ConnectPrinter and a cancelled share chooser each close it.
 */
package com.renrerix.otobayar.actvity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.utils.AsyncBluetoothEscPosPrint;
import com.renrerix.otobayar.utils.AsyncEscPosPrinter;
import com.renrerix.otobayar.utils.SharedPref;

import com.dantsu.escposprinter.EscPosCharsetEncoding;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import com.github.anastaciocintra.escpos.EscPos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected by ButterKnife in onCreate, so the annotated fields stay null until
 * ButterKnife.bind runs after setContentView. Network work runs through Retrofit callbacks and
 * printer connection runs through an AsyncTask, and both reach back into this instance's fields
 * and views.
 */
public class PreviewPrintActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * The container that the share button turns into a bitmap, so whatever receipt layout is
     * visible inside it is what gets shared.
     */
    @BindView(R.id.preview)
    public LinearLayout preview;

    @BindView(R.id.detail)
    public LinearLayout detail;

    @BindView(R.id.print)
    public Button print;

    /**
     * Shown or hidden in onCreate from the "rawbt" preference. Its click passes rawbt true and
     * active false to printBluetooth.
     */
    @BindView(R.id.printrawbt)
    public Button printrawbt;

    @BindView(R.id.share)
    public Button share;

    @BindView(R.id.showButton)
    public LinearLayout showButton;

    /**
     * Pull-to-refresh repeats both server calls. The onPrint callbacks stop the spinner on
     * success, on error and on failure.
     */
    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;

    /**
     * Created non-cancelable in onCreate and shown at once, so only code can close it. The
     * callbacks in onPrint, the share chooser result and ConnectPrinter all call cancel on it.
     */
    public SweetAlertDialog pDialog;

    /**
     * Set in onCreate from the default adapter. It is null on hardware without Bluetooth, which is
     * why onCreate checks it before calling setBluetooth.
     */
    public BluetoothAdapter mBluetoothAdapter;

    /**
     * Read from SharedPref when the instance is constructed, before onCreate runs. It therefore
     * holds whatever address an earlier ConnectPrinter run saved under the same key, not one saved
     * while this screen is open.
     */
    public String device_bluetooth = SharedPref.getString("device_bluetooth");

    /**
     * The printer connection that each print branch of onPrint hands to a receipt builder. Only
     * the picker dialog in browseBluetoothDevice assigns it, so a fresh activity, including one
     * recreated after a permission grant, starts with it null.
     */
    public BluetoothConnection selectedDevice;

    /**
     * Request code for the storage request in checkAndRequestPermissions.
     * onRequestPermissionsResult compares against it before asking for storage again after a
     * denial.
     */
    public final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Reset to an empty string at the start of every onPrint call. The error branch then appends
     * each server message followed by a break tag and shows the result in an error dialog.
     */
    public String message;

    /**
     * Request codes for the one-permission prompts in printBluetooth and browseBluetoothDevice.
     * onRequestPermissionsResult does not tell them apart: a grant under any of them recreates the
     * activity.
     */
    final static public int PERMISSION_BLUETOOTH = 1;

    final static public int PERMISSION_BLUETOOTH_ADMIN = 2;

    final static public int PERMISSION_BLUETOOTH_CONNECT = 3;

    final static public int PERMISSION_BLUETOOTH_SCAN = 4;

    public PreviewPrintActivity binding;

    /**
     * Request code 111 belongs to the share chooser started by the share button. When the user
     * backs out of it the result is RESULT_CANCELED and the progress dialog is cancelled. Any
     * other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111 && resultCode == RESULT_CANCELED) {
            pDialog.cancel();
        }
    }

    /**
     * The setup order matters. The layout must be inflated before ButterKnife binds the fields,
     * the progress dialog must be showing before the fetch starts, and the click listeners must be
     * attached before the first network reply can arrive. The two server calls at the end run
     * concurrently, and neither waits for the other.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_print);

        // Must follow setContentView. Binding earlier would find no views and leave every
        // @BindView field null.
        ButterKnife.bind(this);

        // A progress-type dialog with the primary colour on its bar. It covers the screen until
        // the detail request finishes, fails or returns an error.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(getString(R.color.colorPrimary)));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        // The toolbar becomes the action bar so that the home arrow and the menu_struk items reach
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The boolean result is not used. When a request is pending, the answer arrives later in
        // onRequestPermissionsResult, which recreates the activity on a grant, and that runs this
        // method again.
        checkAndRequestPermissions();
        // A device without Bluetooth yields null and skips enabling. Only a disabled adapter is
        // switched on, and on Android 12 and later only once BLUETOOTH_CONNECT is granted.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                // setBluetooth reads the default adapter again itself rather than using
                // mBluetoothAdapter. The null check above is what keeps that second read from
                // failing.
                setBluetooth(true);
            }
        }

        // The print button calls printBluetooth with active true and rawbt false. After the
        // permission checks, onPrint fetches the transaction again and sends it to the chosen
        // printer instead of refreshing the preview.
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printBluetooth(true, false);
            }
        });

        // The "rawbt" preference only decides whether this button can be seen. The click handler
        // below is attached either way.
        if(SharedPref.getBol("rawbt")){
            printrawbt.setVisibility(View.VISIBLE);
        }else{
            printrawbt.setVisibility(View.GONE);
        }

        printrawbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With active false and rawbt true, onPrint re-renders the preview. Only the
                // PLNPOSTPAID branch reads rawbt, where it also builds raw ESC/POS bytes for the
                // external print app.
                printBluetooth(false, true);
            }
        });

        // The share button captures the preview, writes it as a JPEG into a new MediaStore image
        // row, and offers that row's Uri to a share chooser. The chooser result comes back through
        // onActivityResult under code 111.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // getBitmapFromView sizes the bitmap from the view's current width and height.
                    // Bitmap.createBitmap throws IllegalArgumentException for a zero size, which
                    // the last catch below handles by logging.
                    Bitmap bitmap = getBitmapFromView(preview);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "title");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    // insert returns the content Uri of the new row. The JPEG is then written
                    // through that Uri and passed to the share intent.
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    // A failed write is only printed to stderr. The intent below is still sent
                    // with the Uri, so the receiving app gets a row that may hold no image data.
                    try {
                        OutputStream outstream = getContentResolver().openOutputStream(uri);
                        // Quality 100 is the top of the 0–100 JPEG range, which gives the largest
                        // file with the least compression loss.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                        outstream.close();
                    } catch (Exception e) {
                        System.err.println(e.toString());
                    }

                    // EXTRA_STREAM carries the MediaStore Uri. Together with the image/jpeg type
                    // set above, it lets the chooser list apps that accept images.
                    intent.putExtra(Intent.EXTRA_STREAM, uri);

                    // Request code 111 is the value onActivityResult checks to cancel the progress
                    // dialog when the chooser returns RESULT_CANCELED.
                    startActivityForResult(Intent.createChooser(intent, "Share Image"), 111);
                } catch (NullPointerException e) {
                    Log.d("error", e.getMessage());
                }catch (ClassCastException e) {
                    Log.d("error", e.getMessage());
                }catch (Exception e) {
                    Log.d("error", e.getMessage());
                }
            }
        });

        // A pull repeats the same two calls that onCreate makes. Both read the token and trxid
        // again, so a changed preference is picked up, but the intent extra is the one the
        // activity was started with.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // active and rawbt are both false, so the matching receipt layout is filled again
                // with fresh server data and nothing is printed.
                onPrint(SharedPref.getString("token"), getIntent().getStringExtra("trxid"), false, false);
                onUpdateStatus(SharedPref.getString("token"), getIntent().getStringExtra("trxid"));
            }
        });

        // The first load of the receipt. Its callbacks close the progress dialog that was shown
        // above.
        onPrint(SharedPref.getString("token"), getIntent().getStringExtra("trxid"), false, false);
        // Runs alongside onPrint. Its result is only logged, and a network failure shows a toast.
        onUpdateStatus(SharedPref.getString("token"), getIntent().getStringExtra("trxid"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_struk supplies the item with id pilih, which opens the Bluetooth printer picker.
        getMenuInflater().inflate(R.menu.menu_struk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }else if(item.getItemId() == R.id.pilih){
            // pilih opens the printer picker. A printer must be picked there before a print job
            // has a device to go to.
            browseBluetoothDevice();
        }
        // Each item still passes to the superclass, whose result is returned for both handled and
        // unhandled ids.
        return super.onOptionsItemSelected(item);
    }

    //PERMISSION REQUEST
    private boolean checkAndRequestPermissions() {
        // The write and read storage permissions are each checked on their own, and only the
        // missing ones go into a single request. If both are missing, one prompt asks for both.
        int permissionWriteExt = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadExt = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionWriteExt != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionReadExt != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Returns false as soon as a request is made, because the grant arrives later in
        // onRequestPermissionsResult. It returns true only when both permissions are already held.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Only the first entry of grantResults decides what happens, even when two storage permissions
     * were requested together. For example, if write storage is granted and read storage is
     * denied, the activity is recreated as if everything had been granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, also recreates the activity. A
        // storage denial asks again only while the system still shows the prompt.
        if (grantResults.length == 0 || grantResults == null) {
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A grant under any request code recreates the activity. onCreate then runs again and
            // reloads the receipt, and selectedDevice goes back to null, so after a Bluetooth
            // grant the user picks a printer and taps print again.
            recreate();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS
                && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            // Only the storage request is retried. Denials of the Bluetooth prompts fall through
            // with no action.
            checkAndRequestPermissions();
        }
    }

    /**
     * Static, so it works from the default adapter rather than the activity's field. It returns
     * the result of enable or disable when a change is asked for, and true when the adapter is
     * already in the wanted state. For example, enable true on an adapter that is already on
     * returns true without any call. Callers must make sure a default adapter exists, as onCreate
     * does.
     */
    public static boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth. The isEnabled call would
        // then throw, which is why the precondition above matters.
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (enable && !isEnabled) {
            return bluetoothAdapter.enable();
        }
        else if(!enable && isEnabled) {
            return bluetoothAdapter.disable();
        }
        // No need to change bluetooth state
        return true;
    }

    private Bitmap createBitmapFromView(Context context, View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                displayMetrics.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getHeight() - 270);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Static, so any view can be captured. The bitmap has the view's current laid-out size, so the
     * view must already be measured and laid out. If it is zero wide or tall, createBitmap throws,
     * and the share handler catches that.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        // Painting the background or white first keeps a view with a transparent background from
        // turning into black pixels in the JPEG, since JPEG has no alpha channel.
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }   else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    //PRINT
    public void browseBluetoothDevice() {
        // On Android 12 and later the paired devices are read only with BLUETOOTH_CONNECT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // This permission request is not followed by anything in the method. After the grant,
            // onRequestPermissionsResult recreates the activity and the user opens the picker
            // again from the menu.
            ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.BLUETOOTH_CONNECT
            }, PERMISSION_BLUETOOTH_CONNECT);
            return;
        }

        // The library lists paired Bluetooth devices that it treats as printers. If it returns
        // null, no dialog appears at all.
        BluetoothConnection[] bluetoothDevicesList = (new BluetoothPrintersConnections()).getList();
        if (bluetoothDevicesList != null) {

            // The names are added in the same order as the connection array, so the index the
            // dialog reports maps straight back to bluetoothDevicesList.
            ArrayList<String> value = new ArrayList<>();
            for (BluetoothConnection bluetoothConnection : bluetoothDevicesList){
                value.add(bluetoothConnection.getDevice().getName());
            }
            // With no paired printers, the system Bluetooth settings screen opens and a toast is
            // shown. The code still goes on to build and show the picker, which then has no
            // entries.
            if(value.size()==0){
                Intent intent1 = new Intent();
                intent1.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent1);
                Toast.makeText(PreviewPrintActivity.this, "Device Printer Anda belum terhubung !", Toast.LENGTH_LONG).show();
            }
            // The picker lists one row per device name. Choosing a row stores that connection in
            // selectedDevice and starts ConnectPrinter on it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(PreviewPrintActivity.this);
            alertDialog.setTitle("Pilih Printer Bluetooth");

            alertDialog.setItems(value.toArray(new String[0]),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == -1) selectedDevice = null;
                        else {
                            // The tapped index goes straight into the array built in the same
                            // call, so the name list and the array must stay the same length and
                            // order.
                            selectedDevice = bluetoothDevicesList[item];
                            // The connection runs on an AsyncTask thread so the Bluetooth socket
                            // work stays off the UI thread. Its result comes back through toasts
                            // and onPostExecute.
                            new PreviewPrintActivity.ConnectPrinter().execute(selectedDevice);
                        }
                    }
                });
            final AlertDialog alert = alertDialog.create();
            // Tapping outside the picker closes it without a choice, and selectedDevice keeps its
            // previous value.
            alert.setCanceledOnTouchOutside(true);
            if (alert.isShowing()) {
                alert.dismiss();
            } else {
                alert.show();
            }
        }
    }

    /**
     * Takes one BluetoothConnection, opens it, and records its address under "device_bluetooth".
     * The user gets toasts about the outcome, and the progress dialog is cancelled at the end. It
     * is an inner class so that it can reach pDialog, selectedDevice and runOnUiThread of this
     * activity.
     */
    public class ConnectPrinter extends AsyncTask<BluetoothConnection, Integer, Boolean> {
        private ConnectPrinter() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(BluetoothConnection... params) {
            // 203, 48f and 32 are read back through the wrapper's getters when EscPosPrinter is
            // built below. The receipt builders create their wrappers with 100 in the first
            // numeric place instead of 203.
            AsyncEscPosPrinter printer = new AsyncEscPosPrinter(params[0], 203, 48f, 32);
            try {
                DeviceConnection printerConnection = printer.getPrinterConnection();
                // doInBackground runs off the UI thread, so the toast has to be posted through
                // runOnUiThread. Touching the UI here directly would throw.
                if (printerConnection == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(PreviewPrintActivity.this, "The application can't find any printer connected.", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                } else {
                    // A failed connect is only printed here. Execution carries on to build
                    // EscPosPrinter, and only an EscPosConnectionException from the rest of the
                    // outer try block reaches the catch that tells the user.
                    try {
                        printerConnection.connect();
                    } catch (EscPosConnectionException e) {
                        e.printStackTrace();
                    }
                }

                // The charset name and table id are passed together. They tell the printer which
                // code table to use and tell the library how to turn the text into bytes.
                EscPosPrinter escPosPrinter = new EscPosPrinter(printerConnection, printer.getPrinterDpi(),printer.getPrinterWidthMM(), printer.getPrinterNbrCharactersPerLine(), new EscPosCharsetEncoding("windows-1252", 16));

                // The address is saved under the same key that the device_bluetooth field reads
                // when a new instance of this activity is constructed.
                SharedPref.saveString("device_bluetooth", params[0].getDevice().getAddress());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.cancel();
                        // The name comes from selectedDevice, which the picker set to the same
                        // connection as params[0] before execute was called.
                        Toast toast = Toast.makeText(PreviewPrintActivity.this, selectedDevice.getDevice().getName()+" berhasil terhubung !", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            } catch (final EscPosConnectionException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.cancel();
                        Toast toast = Toast.makeText(PreviewPrintActivity.this, "Unable to connect the printer.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }

            // Both the success and the failure paths return true. The outcome reaches the user
            // only through the toasts posted above.
            return true;
        }

        @Override
        public void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            // onPostExecute runs on the UI thread after every path, so the progress dialog is
            // closed whether or not the connection worked.
            pDialog.cancel();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Checks one permission at a time and asks for the first missing one: BLUETOOTH, then
     * BLUETOOTH_ADMIN, then, on Android 12 and later, BLUETOOTH_CONNECT and BLUETOOTH_SCAN. Each
     * request returns without printing. For example, on Android 12 with the first two held but
     * CONNECT missing, it requests CONNECT with code 3 and stops. The user must tap again after
     * the grant has recreated the activity.
     */
    public void printBluetooth(boolean active, boolean rawbt) {
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.BLUETOOTH
            }, PERMISSION_BLUETOOTH);
        } else if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.BLUETOOTH_ADMIN
            }, PERMISSION_BLUETOOTH_ADMIN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
            Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.BLUETOOTH_CONNECT
            }, PERMISSION_BLUETOOTH_CONNECT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
            Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.BLUETOOTH_SCAN
            }, PERMISSION_BLUETOOTH_SCAN);
        } else {
            // Reached only when every check passes. The transaction is fetched again and the flags
            // are passed on, so the branch in onPrint either prints or renders.
            onPrint(SharedPref.getString("token"), getIntent().getStringExtra("trxid"), active, rawbt);
        }
    }

    /**
     * Builds the purchase receipt for the default branch. Each line starts with an alignment tag,
     * [L] for left or [C] for centre, and <b> marks bold text, following the ESC/POS library's
     * formatted text syntax. Arguments are joined by string concatenation, so a null argument
     * prints as "null". The caller passes product as keterangan, which prints under PRODUK, and
     * description as transaksi, which prints under KETERANGAN.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterPULSA(DeviceConnection printerConnection,
        String datePulsa, String mitra, String idpelanggan, String keterangan,
        String transaksi, String status, String sn, String harga) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // The 100, 48f and 32 are the same kind of settings that ConnectPrinter passes, except
        // that ConnectPrinter uses 203 in the first place.
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+datePulsa+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBELIAN</b>\n"+
                "\n"+
                "[L]NO TUJUAN   : "+idpelanggan+"\n"+
                "[L]PRODUK      : "+keterangan+"\n"+
                "[L]KETERANGAN  : "+transaksi+"\n"+
                "[L]STATUS      : "+status+"\n"+
                "[L]SN          : "+sn+"\n"+
                "[L]HARGA       : "+harga+"\n"+
                "\n"+
                "[C]TERIMA KASIH\n"+
                "[C]ATAS KEPERCAYAAN ANDA\n");
    }

    /**
     * Used by the PULSAPASCA and TVKABEL branch. Unlike the other builders, product comes before
     * mitra in the parameter list, so a call with those two swapped still compiles but prints the
     * wrong heading. product appears twice, once as the second heading line and once in the
     * closing statement.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterPascabayar(DeviceConnection printerConnection,
        String date, String product, String mitra, String idpelanggan, String nama,
        String ref, String blth, String jmlhtagihan, String biayaadmin, String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // The caller passes sn as ref and the period read from json_response as blth, so these
        // printed fields match the preview layout for the same branch.
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN TAGIHAN</b>\n"+
                "[C]<b>"+product+"</b>\n"+
                "\n"+
                "[L]NO. PELANGGAN  : "+idpelanggan+"\n"+
                "[L]NAMA           : "+nama+"\n"+
                "[L]NO REF         : "+ref+"\n"+
                "[L]PERIODE        : "+blth+"\n"+
                "[L]JUMLAH TAGIHAN : "+jmlhtagihan+"\n"+
                "[L]ADMIN          : "+biayaadmin+"\n"+
                "[L]TOTAL BAYAR    : "+total+"\n"+
                "\n"+
                "[C]"+product+" menyatakan struk ini sebagai bukti pembayaran yang sah.\n"+
                "\n"+
                "[C]Terima Kasih\n");
    }

    /**
     * The pdam parameter gets the transaction's product and prints as NAMA PAM, and noSbg gets
     * customer_id. The order of the labelled lines differs from the parameter order, so a
     * maintainer adding a field must match each argument by name, not by position.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterPDAM(DeviceConnection printerConnection,
        String date, String mitra, String pdam, String noSbg, String nama,
        String alamat, String standmeter, String periode,
        String jmlhtagihan, String biayaadmin, String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN TAGIHAN</b>\n"+
                "[C]<b>PDAM</b>\n"+
                "\n"+
                "[L]NAMA PAM       : "+pdam+"\n"+
                "[L]NO. SAMBUNGAN  : "+noSbg+"\n"+
                "[L]NAMA PELANGGAN : "+nama+"\n"+
                "[L]ALAMAT         : "+alamat+"\n"+
                "[L]STAND METER    : "+standmeter+"\n"+
                "[L]PERIODE        : "+periode+"\n"+
                "[L]JUMLAH TAGIHAN : "+jmlhtagihan+"\n"+
                "[L]ADMIN          : "+biayaadmin+"\n"+
                "[L]TOTAL BAYAR    : "+total+"\n"+
                "\n"+
                "[C]PDAM Menyatakan struk ini sebagai bukti pembayaran yang sah.\n"+
                "\n"+
                "[C]Terima Kasih\n");
    }

    /**
     * kabkota appears twice, once centred as a heading in its original case and once in the
     * Kab/Kota row. The on-screen layout upper-cases it only in its heading. tagihan receives the
     * transaction amount and denda receives the DENDA value from json_response.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterPBB(DeviceConnection printerConnection,
        String date, String mitra, String nop, String nama, String tahunPajak, String lokasi,
        String kelurahan, String kecamatan, String kabkota, String luasTanah, String luasGedung,
        String tempo, String tagihan, String denda, String admin,
        String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN PBB</b>\n"+
                "[C]<b>"+kabkota+"</b>\n"+
                "\n"+
                "[L]NOP          : "+nop+"\n"+
                "[L]Nama         : "+nama+"\n"+
                "[L]Tahun Pajak  : "+tahunPajak+"\n"+
                "[L]Lokasi       : "+lokasi+"\n"+
                "[L]Kelurahan    : "+kelurahan+"\n"+
                "[L]Kecamatan    : "+kecamatan+"\n"+
                "[L]Kab/Kota     : "+kabkota+"\n"+
                "[L]Luas Tanah   : "+luasTanah+"\n"+
                "[L]Luas Bangunan: "+luasGedung+"\n"+
                "[L]Jatuh Tempo  : "+tempo+"\n"+
                "\n"+
                "[L]Tagihan      : "+tagihan+"\n"+
                "[L]Denda        : "+denda+"\n"+
                "[L]Biaya Admin  : "+admin+"\n"+
                "[L]Total        : "+total+"\n"+
                "\n"+
                "[C]PEMDA Menyatakan struk ini sebagai bukti pembayaran yang sah.\n"+
                "\n"+
                "[C]Terima Kasih\n");
    }

    /**
     * The caller passes the period read from json_inquery as blth and sn as ref, so the reference
     * number printed here comes from the transaction's top-level sn field.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterPGN(DeviceConnection printerConnection,
        String date, String mitra, String nopel, String nama,
        String blth, String ref, String jmlhtagihan, String adminbank, String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN TAGIHAN</b>\n"+
                "[C]<b>GAS PGN</b>\n"+
                "\n"+
                "[L]NO PELANGGAN: "+nopel+"\n"+
                "[L]NAMA        : "+nama+"\n"+
                "[L]PERIODE     : "+blth+"\n"+
                "[L]NO REF      : "+ref+"\n"+
                "[L]JMLH TAGIHAN: "+jmlhtagihan+"\n"+
                "[L]ADMIN       : "+adminbank+"\n"+
                "[L]TOTAL BAYAR : "+total+"\n"+
                "\n"+
                "[C]Gas PGN Menyatakan struk ini sebagai bukti pembayaran yang sah.\n"+
                "\n"+
                "[C]Terima Kasih\n");
    }

    /**
     * The caller fills periode with info_DetailTagihan from json_response and ref with sn. Both
     * match the PERIODE and NO REF rows of the Telkom preview layout.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterTelkom(DeviceConnection printerConnection,
        String date, String mitra, String nopel, String nama,
        String ref, String periode, String jmlhtagihan, String adminbank, String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN TAGIHAN</b>\n"+
                "[C]<b>TELKOM</b>\n"+
                "\n"+
                "[L]NO. PELANGGAN  : "+nopel+"\n"+
                "[L]NAMA           : "+nama+"\n"+
                "[L]NO REF         : "+ref+"\n"+
                "[L]PERIODE        : "+periode+"\n"+
                "[L]JUMLAH TAGIHAN : "+jmlhtagihan+"\n"+
                "[L]ADMIN          : "+adminbank+"\n"+
                "[L]TOTAL BAYAR    : "+total+"\n"+
                "\n"+
                "[C]TELKOM menyatakan struk ini sebagai bukti pembayaran yang sah.\n"+
                "\n"+
                "[C]Terima Kasih\n");
    }

    /**
     * nomorva receives customer_id. jmlhpeserta and periode come from json_inquery rather than
     * json_response, so that field must be present in the server data for this receipt to be built
     * at all.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterBPJSKesehatan(DeviceConnection printerConnection,
        String date, String mitra, String nomorva, String nama,
        String jmlhpeserta, String periode, String noref, String jmlhTagihan,
        String adminbank, String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN TAGIHAN</b>\n"+
                "[C]<b>BPJS KESEHATAN</b>\n"+
                "\n"+
                "[L]NO VA        : "+nomorva+"\n"+
                "[L]NAMA         : "+nama+"\n"+
                "[L]JMLH PESERTA : "+jmlhpeserta+"\n"+
                "[L]PERIODE      : "+periode+"\n"+
                "[L]NO REF       : "+noref+"\n"+
                "[L]JMLH TAGIHAN : "+jmlhTagihan+"\n"+
                "[L]ADMIN BANK   : "+adminbank+"\n"+
                "[L]TOTAL BAYAR  : "+total+"\n"+
                "\n"+
                "[C]BPJS Kesehatan Menyatakan struk ini sebagai bukti pembayaran yang sah.\n"+
                "\n"+
                "[C]Rincian tagihan dapat diakses di www.bpjs-kesehatan.go.id\n");
    }

    /**
     * The caller passes sn as noref and the transaction amount as jmltag. Tariff, billing period
     * and stand meter come from json_response.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterPLNPostpaid(DeviceConnection printerConnection,
        String date, String mitra, String idpel, String nama,
        String daya, String noref, String blth, String smeter,
        String jmltag, String adminbank, String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN LISTRIK</b>\n"+
                "[C]<b>PASCABAYAR</b>\n"+
                "\n"+
                "[L]IDPEL       : "+idpel+"\n"+
                "[L]NAMA        : "+nama+"\n"+
                "[L]TARIF/DAYA  : "+daya+"\n"+
                "[L]NO REF      : "+noref+"\n"+
                "[L]BL/TH       : "+blth+"\n"+
                "[L]STAND METER : "+smeter+"\n"+
                "[L]JMLH TAGIHAN: "+jmltag+"\n"+
                "[L]ADMIN BANK  : "+adminbank+"\n"+
                "[L]TOTAL BAYAR : "+total+"\n"+
                "\n"+
                "[C]PLN Menyatakan struk ini sebagai bukti pembayaran yang sah.\n"+
                "\n"+
                "[C]Info Hubungi Call Center 123\n"+
                "[C]Atau Hubungi PLN Terdekat\n");
    }

    /**
     * The printed labels run in a different order from the parameters: nominal prints before the
     * tax and instalment rows, and jumlahkwh prints after them. The token prints centred, bold and
     * tall near the bottom, already grouped by onPrint.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterPLNPrepaid(DeviceConnection printerConnection,
        String date, String mitra, String idpel, String nama,
        String daya, String noref, String ppnppj, String angsuranmaterai, String token,
        String jumlahkwh, String nominal, String adminbank, String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // ppnppj and angsuranmaterai arrive as two values joined with a slash in onPrint. For
        // example, "1000" and "500" print as "1000/500".
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN LISTRIK</b>\n"+
                "[C]<b>PRABAYAR</b>\n"+
                "\n"+
                "[L]IDPEL       : "+idpel+"\n"+
                "[L]NAMA        : "+nama+"\n"+
                "[L]TARIF/DAYA  : "+daya+"\n"+
                "[L]NO REF      : "+noref+"\n"+
                "[L]NOMINAL     : "+nominal+"\n"+
                "[L]PPN/PBJT-TL : "+ppnppj+"\n"+
                "[L]ANGS/MAT    : "+angsuranmaterai+"\n"+
                "[L]JUMLAH KWH  : "+jumlahkwh+"\n"+
                "[L]ADMIN BANK  : "+adminbank+"\n"+
                "[L]TOTAL BAYAR : "+total+"\n"+
                "\n"+
                "[C]STROOM/TOKEN\n"+
                "[C]<b><font size='tall'>"+token+"</font></b>\n"+
                "\n"+
                "[C]Info Hubungi Call Center 123\n"+
                "[C]Atau Hubungi PLN Terdekat\n");
    }

    /**
     * noReg receives customer_id, while idpel receives info_IdPelanggan from json_response. The
     * transaction type prints first even though it comes seventh among the string parameters.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterPLNNonTag(DeviceConnection printerConnection,
        String date, String mitra, String noReg, String tglReg,
        String idpel, String nama, String jnsTransaksi, String biayaPLN,
        String noref, String adminbank, String total) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return new AsyncEscPosPrinter(printerConnection, 100, 48f, 32)
            .setTextToPrint("[L]<b>"+mitra+"</b>\n"+
                "[L]"+date+"\n"+
                "\n"+
                "[C]<b>STRUK PEMBAYARAN LISTRIK</b>\n"+
                "[C]<b>NON TAGIHAN</b>\n"+
                "\n"+
                "[L]TRANSAKSI      : "+jnsTransaksi+"\n"+
                "[L]NO REGISTRASI  : "+noReg+"\n"+
                "[L]TGL REGISTRASI : "+tglReg+"\n"+
                "[L]NAMA           : "+nama+"\n"+
                "[L]IDPEL          : "+idpel+"\n"+
                "[L]NO REF         : "+noref+"\n"+
                "[L]BIAYA PLN      : "+biayaPLN+"\n"+
                "[L]ADMIN BANK     : "+adminbank+"\n"+
                "[L]TOTAL BAYAR    : "+total+"\n"+
                "\n"+
                "[C]PLN Menyatakan struk ini sebagai bukti pembayaran yang sah.\n"+
                "\n"+
                "[C]Info Hubungi Call Center 123\n"+
                "[C]Atau Hubungi PLN Terdekat\n");
    }

    /**
     * Fetches the transaction detail with the token as a Bearer header, then branches on the
     * data's code field. Retrofit runs these callbacks on the main thread, so they can touch views
     * directly. When active is true, each branch hands a built receipt to
     * AsyncBluetoothEscPosPrint and returns before touching any view. When it is false, the branch
     * fills and reveals its own layout.
     */
    private void onPrint(String token, String trxId, boolean active, boolean rawbt){
        message = "";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+token);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getDetailTransaction(headers, trxId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An HTTP success closes the progress dialog and the refresh spinner before
                    // parsing, so a later parse error leaves the screen unblocked but with nothing
                    // new shown.
                    if (response.isSuccessful()) {
                        pDialog.cancel();
                        if(refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        // The body can only be read once, so the string is kept, logged and then
                        // parsed.
                        String data = response.body().string();
                        Log.v("log", data);
                        JSONObject json = new JSONObject(data);
                        int code = json.getInt("code");
                        // The code inside the body is separate from the HTTP status. A body code
                        // other than 200 is silently ignored, because the dialog is already closed
                        // and no branch runs.
                        if (code == 200) {
                            json = json.getJSONObject("data");
                            // All twelve keys must be present. getString throws JSONException for
                            // any missing key, the catch at the end of onResponse takes over, and
                            // no layout is shown.
                            String date = json.getString("date"), code_v2 = json.getString("code"),
                            json_response = json.getString("json_response"), mitra = json.getString("mitra"),
                            idpelanggan = json.getString("customer_id"), product = json.getString("product"),
                            status = json.getString("status"), sn = json.getString("sn"),
                            desc = json.getString("description"), amount = json.getString("amount"),
                            admin = json.getString("admin"), price = json.getString("total");

                            // The code is trimmed, so surrounding spaces still match, but the
                            // match is case-sensitive. Any code without its own case, including
                            // unknown ones, falls to the shared PULSA/default branch.
                            switch (code_v2.trim()) {
                                case "PLNPREPAID": {
                                    // json_response is a JSON document stored as a string inside
                                    // data, so it is parsed a second time. Each branch then reads
                                    // the VALUE object and, for most fields, its dt_detail child.
                                    JSONObject jsResponNYALUE = new JSONObject(json_response);

                                    String name = jsResponNYALUE.getJSONObject("VALUE").getString("dt_nama"),
                                    daya = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_TarifDaya"),
                                    noref = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_NoRef"),
                                    infoToken = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_Token"),
                                    rpppn = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_RpPPn"),
                                    rpppj = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_RpPPj"),
                                    rpangsuran = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_RpAngsuran"),
                                    rpmaterai = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_RpMaterai"),
                                    jmlhKwh = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_JumlahKWH");

                                    //format token in groups of four digits
                                    String tokenDigits = infoToken.replaceAll("\\s","").replaceAll("-", "");
                                    // Strips spaces and dashes, then splits the token into four
                                    // groups of four digits plus the rest. A 20-digit value
                                    // 12345678901234567890 becomes "1234 5678 9012 3456 7890". A
                                    // value under 16 characters, such as the empty token of a
                                    // pending sale, is shown as it is. With exactly 16 characters
                                    // the last group is empty and the result ends in a space.
                                    String cc = tokenDigits.length() < 16 ? tokenDigits : tokenDigits.substring(0, 4)+" "+tokenDigits.substring(4, 8)+" "+tokenDigits.substring(8, 12)+" "+tokenDigits.substring(12, 16)+" "+tokenDigits.substring(16);

                                    // Printing returns straight from onResponse. The preview on
                                    // screen keeps whatever the earlier non-printing call filled
                                    // in.
                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        // noref here comes from json_response, not from the
                                        // transaction's sn field as in most other branches.
                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterPLNPrepaid(
                                            selectedDevice, date, mitra, idpelanggan, name, daya,
                                            noref, rpppn+"/"+rpppj, rpangsuran+"/"+rpmaterai,
                                            cc, jmlhKwh, amount, admin, price
                                        ));
                                        return;
                                    }
                                    // The layout is looked up on the whole activity and only ever
                                    // made visible. A refresh reveals the same layout again, and a
                                    // layout revealed earlier stays visible.
                                    View layoutId = findViewById(R.id.layoutPLNPrabayar);

                                    TextView mitraId = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView tanggalId = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typeId = (TextView)layoutId.findViewById(R.id.type);
                                    TextView idpelId = (TextView)layoutId.findViewById(R.id.idpel);
                                    TextView namaId = (TextView)layoutId.findViewById(R.id.nama);
                                    TextView tarifdayaId = (TextView)layoutId.findViewById(R.id.tarifdaya);
                                    TextView norefId = (TextView)layoutId.findViewById(R.id.noref);
                                    TextView nominalId = (TextView)layoutId.findViewById(R.id.nominal);
                                    TextView ppnppjId = (TextView)layoutId.findViewById(R.id.ppnppj);
                                    TextView angsmateraiId = (TextView)layoutId.findViewById(R.id.angsmaterai);
                                    TextView rptokenId = (TextView)layoutId.findViewById(R.id.rptoken);
                                    TextView jmlkwhId = (TextView)layoutId.findViewById(R.id.jmlkwh);
                                    TextView adminbankId = (TextView)layoutId.findViewById(R.id.adminbank);
                                    TextView totalId = (TextView)layoutId.findViewById(R.id.total);
                                    TextView tokenId = (TextView)layoutId.findViewById(R.id.token);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    mitraId.setText(""+mitra);
                                    tanggalId.setText(""+date);
                                    typeId.setText("STRUK PEMBAYARAN LISTRIK\nPRABAYAR");
                                    idpelId.setText(""+idpelanggan);
                                    namaId.setText(""+name);
                                    tarifdayaId.setText(""+daya);
                                    norefId.setText(""+noref);
                                    nominalId.setText(""+amount);
                                    // The same slash-joined values go to both the printer and the
                                    // screen, so the two always show the same figures.
                                    ppnppjId.setText(""+rpppn+"/"+rpppj);
                                    angsmateraiId.setText(""+rpangsuran+"/"+rpmaterai);
                                    // The rptoken row and the nominal row both show the
                                    // transaction amount.
                                    rptokenId.setText(""+amount);
                                    tokenId.setText(""+cc);
                                    jmlkwhId.setText(""+jmlhKwh);
                                    adminbankId.setText(""+admin);
                                    totalId.setText(""+price);

                                    break;
                                }

                                case "PLNPOSTPAID": {

                                    // For this branch, the name, tariff, billing period and stand
                                    // meter all come from json_response. The reference number
                                    // comes from the top-level sn field.
                                    JSONObject jsResponNYALUE = new JSONObject(json_response);

                                    String nama = jsResponNYALUE.getJSONObject("VALUE").getString("dt_nama"),
                                    dt_tarif = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_TarifDaya"),
                                    bl_th = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_BulanTagihan"),
                                    dt_stand=jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_StandMeter");

                                    // Runs before the active check, and the button that sets rawbt
                                    // passes active false. After the raw job is sent, the code
                                    // goes on to fill the on-screen layout below.
                                    if(rawbt){
                                        // send the receipt as ESC/POS bytes to the RawBT app
                                        try {
                                            // escpos-coffee writes its ESC/POS command bytes into
                                            // this in-memory stream. The bytes are read back after
                                            // prn.close.
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            EscPos prn = new EscPos(baos);

                                            // Each row pairs two or three fixed-width strings
                                            // separated by tabs. The format has 27 %s slots,
                                            // filled in order by the 27 arguments that follow, so
                                            // adding or removing a row means changing the format
                                            // and the argument list together. date.split(" ")[0]
                                            // keeps only the text before the first space, and a
                                            // date with no space is used whole.
                                            prn.write(String.format(
                                                "%s%s\t\t\t%s\n%s%s\n%s%s\t\t%s\n%s%s\t\t%s\n%s%s\n%s%s\n%s%s\n%s%s\n%s%s\n%s%s\n%s%s\n%s%s\n",
                                                mitra+"            ",
                                                mitra,
                                                "TGL BYR   : "+date.split(" ")[0],
                                                "SEGI PELUNASAN                           ",
                                                "STRUK PEMBAYARAN TAGIHAN LISTRIK",
                                                "IDPEL  : 123456XX             ",
                                                "IDPEL      : "+idpelanggan,
                                                "BLN/TH    : "+bl_th,
                                                "NAMA   : XXXXXXXX             ",
                                                "NAMA       : "+nama,
                                                "STAND-MTR : "+dt_stand,
                                                "TRF/DY : R1/900XX             ",
                                                "TARIF/DAYA : "+dt_tarif,
                                                "TGL BYR: XX/XX/XX             ",
                                                "RP TAG PLN : "+amount,
                                                "STMETER: 12345-XX             ",
                                                "NO REFF    : "+sn,
                                                "RP TAG : Rp XXXXX                  ",
                                                "PLN Menyatakan struk ini sebagai bukti pembayaran yang sah.",
                                                "ADMIN  : Rp XXXXX             ",
                                                "ADMIN BANK : "+admin,
                                                "TOTAL  : Rp XXXXX             ",
                                                "TOTAL BAYAR: "+price,
                                                "NO REFF: XXXXXXXX                                          ",
                                                "Terima Kasih",
                                                "XXXXXXXXXXXXXXXXX                  ",
                                                "\"Informasi Hubungi Call Center 123 Atau Hub PLN Terdekat.\""
                                            ));

                                            // Two blank lines are fed before the full cut, so the
                                            // last printed row clears the cutter. Closing flushes
                                            // everything into baos before its bytes are read.
                                            prn.feed(2);
                                            prn.cut(EscPos.CutMode.FULL);
                                            prn.close();
                                            // Base64.DEFAULT inserts a line break every 76 output
                                            // characters. The encoded job follows the
                                            // rawbt:base64, prefix, which the receiving app reads
                                            // from the view intent's data Uri.
                                            String base64Text = "rawbt:base64,"+ Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(base64Text));
                                            // sendToPrint checks that the external print app is
                                            // installed and either routes the intent to it or
                                            // offers to install it.
                                            sendToPrint(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Reached with active false after a raw send as well, in which
                                    // case this is skipped and the preview is refreshed.
                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterPLNPostpaid(
                                            selectedDevice, date, mitra, idpelanggan, nama, dt_tarif,
                                            sn, bl_th, dt_stand, amount, admin, price
                                        ));
                                        return;
                                    }

                                    // Views are looked up inside this layout, because several
                                    // receipt layouts reuse ids such as mitra, tanggal and total.
                                    // A lookup on the activity could find another layout's view.
                                    View layoutId = findViewById(R.id.layoutPLNPascabayar);

                                    TextView pascaId = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView dateId = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typepascaId = (TextView)layoutId.findViewById(R.id.type);
                                    TextView idpelpascaId = (TextView)layoutId.findViewById(R.id.idpel);
                                    TextView namapascaId = (TextView)layoutId.findViewById(R.id.nama);
                                    TextView tarifdayapascaId = (TextView)layoutId.findViewById(R.id.tarifdaya);
                                    TextView norefpascaId = (TextView)layoutId.findViewById(R.id.noref);
                                    TextView blthId = (TextView)layoutId.findViewById(R.id.blnth);
                                    TextView standmeterId = (TextView)layoutId.findViewById(R.id.standmeter);
                                    TextView jmlhtagihanId = (TextView)layoutId.findViewById(R.id.jmlh_tagihan);
                                    TextView adminbankpascaId = (TextView)layoutId.findViewById(R.id.adminbank);
                                    TextView totalpascaId = (TextView)layoutId.findViewById(R.id.total);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    pascaId.setText(""+mitra);
                                    dateId.setText(""+date);
                                    typepascaId.setText("STRUK PEMBAYARAN LISTRIK\nPASCABAYAR");
                                    idpelpascaId.setText(""+idpelanggan);
                                    namapascaId.setText(""+nama);
                                    tarifdayapascaId.setText(""+dt_tarif);
                                    // The NO REF row shows sn, the same value that the printed
                                    // receipt uses for noref in this branch.
                                    norefpascaId.setText(""+sn);
                                    blthId.setText(""+bl_th);
                                    standmeterId.setText(""+dt_stand);
                                    jmlhtagihanId.setText(""+amount);
                                    adminbankpascaId.setText(""+admin);
                                    totalpascaId.setText(""+price);

                                    break;
                                }

                                case "PLNNONTAGLIST": {
                                    JSONObject jsResponNYALUE = new JSONObject(json_response);

                                    // The registration date, transaction type and the PLN customer
                                    // id come from json_response. The top-level customer_id is
                                    // used as the registration number.
                                    String nama2 = jsResponNYALUE.getJSONObject("VALUE").getString("dt_nama"),
                                    tanggalreg = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_TglRegistrasi"),
                                    jenistransaksi = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_JenisTransaksi"),
                                    idpelangganPln = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_IdPelanggan");

                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        // Arguments go in the builder's own order: customer_id
                                        // becomes noReg, info_IdPelanggan becomes idpel, and the
                                        // transaction amount becomes biayaPLN.
                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterPLNNonTag(
                                            selectedDevice, date, mitra, idpelanggan, tanggalreg,
                                            idpelangganPln, nama2, jenistransaksi ,amount, sn,
                                            admin, price
                                        ));
                                        return;
                                    }

                                    View layoutId = findViewById(R.id.layoutPLNNon);

                                    TextView mitran = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView datenon = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typenon = (TextView)layoutId.findViewById(R.id.type);
                                    TextView transaksi = (TextView)layoutId.findViewById(R.id.transaksi);
                                    TextView noreg = (TextView)layoutId.findViewById(R.id.noreg);
                                    TextView tglreg = (TextView)layoutId.findViewById(R.id.tglreg);
                                    TextView nonamaid = (TextView)layoutId.findViewById(R.id.nama);
                                    TextView idpelnon = (TextView)layoutId.findViewById(R.id.idpel);
                                    TextView noref = (TextView)layoutId.findViewById(R.id.noref);
                                    TextView biayapln = (TextView)layoutId.findViewById(R.id.biaya_pln);
                                    TextView adminbank = (TextView)layoutId.findViewById(R.id.adminbank);
                                    TextView totalnon = (TextView)layoutId.findViewById(R.id.total);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    mitran.setText(""+mitra);
                                    datenon.setText(""+date);
                                    typenon.setText("STRUK PEMBAYARAN LISTRIK\nNON TAGIHAN");
                                    transaksi.setText(""+jenistransaksi);
                                    // noreg and idpel are filled from two different sources,
                                    // customer_id and info_IdPelanggan, matching the printed
                                    // receipt.
                                    noreg.setText(""+idpelanggan);
                                    tglreg.setText(""+tanggalreg);
                                    nonamaid.setText(""+nama2);
                                    idpelnon.setText(""+idpelangganPln);
                                    noref.setText(""+sn);
                                    biayapln.setText(""+amount);
                                    adminbank.setText(""+admin);
                                    totalnon.setText(""+price);

                                    break;
                                }

                                case "TELKOM": {
                                    JSONObject jsResponNYALUE = new JSONObject(json_response);

                                    // Only the name and info_DetailTagihan are read here. The
                                    // second is shown in the layout's periode view and printed as
                                    // PERIODE.
                                    String namatelkom = jsResponNYALUE.getJSONObject("VALUE").getString("dt_nama"),
                                    detailtagihan = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_DetailTagihan");

                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterTelkom(
                                            selectedDevice, date, mitra, idpelanggan, namatelkom, sn,
                                            detailtagihan, amount, admin, price
                                        ));
                                        return;
                                    }

                                    View layoutId = findViewById(R.id.layoutTelkom);

                                    TextView mitratelkom = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView datetelkom = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typetelkom = (TextView)layoutId.findViewById(R.id.type);
                                    TextView idpeltelkom = (TextView)layoutId.findViewById(R.id.idpel);
                                    TextView namatelkomid = (TextView)layoutId.findViewById(R.id.nama);
                                    TextView nreftelkom = (TextView)layoutId.findViewById(R.id.noref);
                                    TextView detailtagihantelkom = (TextView)layoutId.findViewById(R.id.periode);
                                    TextView jmltagihantelkom = (TextView)layoutId.findViewById(R.id.jmlh_tagihan);
                                    TextView adminbanktelkom = (TextView)layoutId.findViewById(R.id.adminbank);
                                    TextView totaltelkomn = (TextView)layoutId.findViewById(R.id.total);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    mitratelkom.setText(""+mitra);
                                    datetelkom.setText(""+date);
                                    typetelkom.setText("STRUK PEMBAYARAN TAGIHAN\nTELKOM");
                                    idpeltelkom.setText(""+idpelanggan);
                                    namatelkomid.setText(""+namatelkom);
                                    nreftelkom.setText(""+sn);
                                    detailtagihantelkom.setText(""+detailtagihan);
                                    jmltagihantelkom.setText(""+amount);
                                    adminbanktelkom.setText(""+admin);
                                    totaltelkomn.setText(""+price);

                                    break;
                                }

                                // Both codes share one branch and one layout. The heading and the
                                // closing note take their wording from the transaction's product
                                // field.
                                case "PULSAPASCA":
                                case "TVKABEL": {
                                    JSONObject jsResponNYALUE = new JSONObject(json_response);

                                    String namapulsapasca = jsResponNYALUE.getJSONObject("VALUE").getString("dt_nama"),
                                    periodepulsapasca = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_Periode");

                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterPascabayar(
                                            selectedDevice, date, product, mitra, idpelanggan,
                                            namapulsapasca, sn, periodepulsapasca, amount,
                                            admin, price
                                        ));
                                        return;
                                    }

                                    View layoutId = findViewById(R.id.layoutPascabayar);

                                    TextView mitrapulsapasca = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView datepulsapasca = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typepulsapasca = (TextView)layoutId.findViewById(R.id.type);
                                    TextView idpelpulsapasca = (TextView)layoutId.findViewById(R.id.idpel);
                                    TextView namapulsapascaid = (TextView)layoutId.findViewById(R.id.nama);
                                    TextView nreftpulsapasca = (TextView)layoutId.findViewById(R.id.noref);
                                    TextView detailtagihanpulsapasca = (TextView)layoutId.findViewById(R.id.periode);
                                    TextView jmltagihanpulsapasca = (TextView)layoutId.findViewById(R.id.jmlh_tagihan);
                                    TextView adminbankpulsapasca = (TextView)layoutId.findViewById(R.id.adminbank);
                                    TextView totalpulsapasca = (TextView)layoutId.findViewById(R.id.total);
                                    TextView notepulsapasca = (TextView)layoutId.findViewById(R.id.note);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    mitrapulsapasca.setText(""+mitra);
                                    datepulsapasca.setText(""+date);
                                    // The heading's second line is the product, so the same layout
                                    // serves every code that falls into this branch.
                                    typepulsapasca.setText("STRUK PEMBAYARAN TAGIHAN\n"+product);
                                    idpelpulsapasca.setText(""+idpelanggan);
                                    namapulsapascaid.setText(""+namapulsapasca);
                                    nreftpulsapasca.setText(""+sn);
                                    detailtagihanpulsapasca.setText(""+periodepulsapasca);
                                    jmltagihanpulsapasca.setText(""+amount);
                                    adminbankpulsapasca.setText(""+admin);
                                    totalpulsapasca.setText(""+price);
                                    // The closing statement repeats the product, like the last
                                    // lines of the printed receipt.
                                    notepulsapasca.setText(product+" menyatakan struk ini sebagai bukti pembayaran yang sah.");

                                    break;
                                }

                                case "PGN": {
                                    JSONObject jsResponNYALUE = new JSONObject(json_response);

                                    // The customer name comes from json_response, but the period
                                    // is read from json_inquery, another stringified JSON field in
                                    // data.
                                    String namagaspgn = jsResponNYALUE.getJSONObject("VALUE").getString("dt_nama");

                                    // json was moved to the data object earlier, so json_inquery
                                    // is read from data. If it is missing, JSONException goes to
                                    // the outer catch and no PGN layout appears.
                                    String str_pgn = json.getString("json_inquery");
                                    JSONObject js_pgn = new JSONObject(str_pgn);

                                    String bln = js_pgn.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_Periode");

                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterPGN(
                                            selectedDevice, date, mitra, idpelanggan, namagaspgn, bln,
                                            sn, amount, admin, price
                                        ));
                                        return;
                                    }

                                    View layoutId = findViewById(R.id.layoutPGN);

                                    TextView mitraGas = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView dategas = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typegas = (TextView)layoutId.findViewById(R.id.type);
                                    TextView nopelgas = (TextView)layoutId.findViewById(R.id.nopel);
                                    TextView namagas = (TextView)layoutId.findViewById(R.id.nama);
                                    TextView periodegas = (TextView)layoutId.findViewById(R.id.periode);
                                    TextView nrefgas = (TextView)layoutId.findViewById(R.id.noref);
                                    TextView jmltagihangas = (TextView)layoutId.findViewById(R.id.jmlh_tagihan);
                                    TextView adminbankgas = (TextView)layoutId.findViewById(R.id.adminbank);
                                    TextView totalgas = (TextView)layoutId.findViewById(R.id.total);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                                    mitraGas.setText(""+mitra);
                                    dategas.setText(""+date);
                                    typegas.setText("STRUK PEMBAYARAN TAGIHAN\nGAS PGN");
                                    nopelgas.setText(""+idpelanggan);
                                    namagas.setText(""+namagaspgn);
                                    periodegas.setText(""+bln);
                                    nrefgas.setText(""+sn);
                                    jmltagihangas.setText(""+amount);
                                    adminbankgas.setText(""+admin);
                                    totalgas.setText(""+price);

                                    break;
                                }

                                case "PBB": {

                                    JSONObject jsResponNYALUE = new JSONObject(json_response);

                                    // The PBB values sit one level deeper than in other branches,
                                    // under dt_detail.DATA. Every key must be present or the whole
                                    // branch is skipped by the JSONException catch.
                                    String namanop = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("NAMA_NOP"),
                                    tahunpajak = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("TAHUN_PAJAK"),
                                    lokasi_pbb = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("LOKASI"),
                                    kelurahan = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("KELURAHAN"),
                                    kecamatan = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("KECAMATAN"),
                                    kota = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("KAB_KOTA"),
                                    l_tanah = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("LUAS_TANAH"),
                                    l_gedung = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("LUAS_GEDUNG"),
                                    tempo_jatuh = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("JATUH_TEMPO"),
                                    denda_pbb = jsResponNYALUE.getJSONObject("VALUE").getJSONObject("dt_detail").getJSONObject("DATA").getString("DENDA");

                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        // denda_pbb goes in after amount because the builder
                                        // prints Tagihan before Denda. The two string arguments
                                        // must not be swapped.
                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterPBB(
                                            selectedDevice, date, mitra, idpelanggan, namanop, tahunpajak,
                                            lokasi_pbb, kelurahan, kecamatan, kota, l_tanah, l_gedung,
                                            tempo_jatuh, amount, denda_pbb, admin, price
                                        ));
                                        return;
                                    }

                                    View layoutId = findViewById(R.id.layoutPBB);

                                    TextView mitraPBB = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView datePBB = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typePBB = (TextView)layoutId.findViewById(R.id.type);
                                    TextView nopPBB = (TextView)layoutId.findViewById(R.id.nop);
                                    TextView namanopPBB = (TextView)layoutId.findViewById(R.id.nama_nop);
                                    TextView tahunpajakPBB = (TextView)layoutId.findViewById(R.id.tahunpajak);
                                    TextView lokasiPBB = (TextView)layoutId.findViewById(R.id.lokasi);
                                    TextView kelurahanPBB = (TextView)layoutId.findViewById(R.id.kelurahan);
                                    TextView kecamatanPBB = (TextView)layoutId.findViewById(R.id.kecamatan);
                                    TextView kotaPBB = (TextView)layoutId.findViewById(R.id.kota);
                                    TextView luasTanahPBB = (TextView)layoutId.findViewById(R.id.luas_tanah);
                                    TextView luasGedungPBB = (TextView)layoutId.findViewById(R.id.luas_gedung);
                                    TextView tempoPBB = (TextView)layoutId.findViewById(R.id.tempo);
                                    TextView jumlahPBB = (TextView)layoutId.findViewById(R.id.jumlah);
                                    TextView dendaPBB = (TextView)layoutId.findViewById(R.id.denda);
                                    TextView adminPBB = (TextView)layoutId.findViewById(R.id.admin);
                                    TextView totalPBB = (TextView)layoutId.findViewById(R.id.total);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                                    mitraPBB.setText(""+mitra);
                                    datePBB.setText(""+date);
                                    // Only the heading upper-cases the city. The Kab/Kota row
                                    // below keeps the case the server sent.
                                    typePBB.setText("STRUK PEMBAYARAN PBB\n"+kota.toUpperCase());
                                    nopPBB.setText(""+idpelanggan);
                                    namanopPBB.setText(""+namanop);
                                    tahunpajakPBB.setText(""+tahunpajak);
                                    lokasiPBB.setText(""+lokasi_pbb);
                                    kelurahanPBB.setText(""+kelurahan);
                                    kecamatanPBB.setText(""+kecamatan);
                                    kotaPBB.setText(""+kota);
                                    luasTanahPBB.setText(""+l_tanah);
                                    luasGedungPBB.setText(""+l_gedung);
                                    tempoPBB.setText(""+tempo_jatuh);
                                    jumlahPBB.setText(""+amount);
                                    dendaPBB.setText(""+denda_pbb);
                                    adminPBB.setText(""+admin);
                                    totalPBB.setText(""+price);

                                    break;
                                }

                                case "PDAM": {

                                    JSONObject jsResponPDAM = new JSONObject(json_response);

                                    // The billing month, address and stand meter come from
                                    // json_response. The product field names the water utility
                                    // shown as NAMA PAM.
                                    String namapdam = jsResponPDAM.getJSONObject("VALUE").getString("dt_nama"),
                                    blnpdam = jsResponPDAM.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_BulanTagihan"),
                                    alamatpdam = jsResponPDAM.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_Alamat"),
                                    stdmeterpdam = jsResponPDAM.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_StandMeter");

                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        // product fills the pdam slot and customer_id fills noSbg.
                                        // The printed NAMA PAM line and the screen's nama_pam view
                                        // therefore show the same product value.
                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterPDAM(
                                            selectedDevice, date, mitra, product, idpelanggan, namapdam,
                                            alamatpdam, stdmeterpdam, blnpdam, amount, admin, price
                                        ));
                                        return;
                                    }

                                    View layoutId = findViewById(R.id.layoutPDAM);

                                    TextView mitraPDAM = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView datePDAM = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typePDAM = (TextView)layoutId.findViewById(R.id.type);
                                    TextView namaPamPDAM = (TextView)layoutId.findViewById(R.id.nama_pam);
                                    TextView nosambunganPDAM = (TextView)layoutId.findViewById(R.id.nosambung);
                                    TextView namapelanggan = (TextView)layoutId.findViewById(R.id.nama_pelanggan);
                                    TextView alamatPDAM = (TextView)layoutId.findViewById(R.id.alamat);
                                    TextView standmeterPDAM = (TextView)layoutId.findViewById(R.id.standmeter);
                                    TextView periodePDAM = (TextView)layoutId.findViewById(R.id.periode);
                                    TextView jumlahPDAM = (TextView)layoutId.findViewById(R.id.jmlh_tagihan);
                                    TextView adminPDAM = (TextView)layoutId.findViewById(R.id.adminbank);
                                    TextView totalPDAM = (TextView)layoutId.findViewById(R.id.total);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                                    mitraPDAM.setText(""+mitra);
                                    datePDAM.setText(""+date);
                                    typePDAM.setText("STRUK PEMBAYARAN TAGIHAN\nPDAM");
                                    namaPamPDAM.setText(""+product);
                                    nosambunganPDAM.setText(""+idpelanggan);
                                    namapelanggan.setText(""+namapdam);
                                    alamatPDAM.setText(""+alamatpdam);
                                    standmeterPDAM.setText(""+stdmeterpdam);
                                    periodePDAM.setText(""+blnpdam);
                                    jumlahPDAM.setText(""+amount);
                                    adminPDAM.setText(""+admin);
                                    totalPDAM.setText(""+price);

                                    break;
                                }

                                case "BPJSKES": {
                                    JSONObject jsResponNYALUE = new JSONObject(json_response);

                                    String namabpjs = jsResponNYALUE.getJSONObject("VALUE").getString("dt_nama");

                                    // The participant count and period come from json_inquery in
                                    // data, while the name comes from json_response. Both must
                                    // parse for this branch to render.
                                    String str_bpjs = json.getString("json_inquery");
                                    JSONObject js_bpjs = new JSONObject(str_bpjs);

                                    String periode_bpjs = js_bpjs.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_JBulan"),
                                    jml_peserta = js_bpjs.getJSONObject("VALUE").getJSONObject("dt_detail").getString("info_JPeserta");

                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        // Here customer_id becomes the VA number and sn becomes
                                        // the reference, following the builder's parameter order.
                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterBPJSKesehatan(
                                            selectedDevice, date, mitra, idpelanggan, namabpjs, jml_peserta,
                                            periode_bpjs, sn, amount, admin, price
                                        ));
                                        return;
                                    }

                                    View layoutId = findViewById(R.id.layoutBPJSKes);

                                    TextView mitraBpjs = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView dateBpjs = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typeBpjs = (TextView)layoutId.findViewById(R.id.type);
                                    TextView noVaBpjs = (TextView)layoutId.findViewById(R.id.nova);
                                    TextView namaBpjs = (TextView)layoutId.findViewById(R.id.nama);
                                    TextView jmlpesertaBpjs = (TextView)layoutId.findViewById(R.id.jmlh_peserta);
                                    TextView periodeBpjs = (TextView)layoutId.findViewById(R.id.periode);
                                    TextView nrefBpjs = (TextView)layoutId.findViewById(R.id.noref);
                                    TextView jmltagihanBpjs = (TextView)layoutId.findViewById(R.id.jmlh_tagihan);
                                    TextView adminbankBpjs = (TextView)layoutId.findViewById(R.id.adminbank);
                                    TextView totalBpjs = (TextView)layoutId.findViewById(R.id.total);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                                    mitraBpjs.setText(""+mitra);
                                    dateBpjs.setText(""+date);
                                    typeBpjs.setText("STRUK PEMBAYARAN TAGIHAN\nBPJS KESEHATAN");
                                    noVaBpjs.setText(""+idpelanggan);
                                    namaBpjs.setText(""+namabpjs);
                                    jmlpesertaBpjs.setText(""+jml_peserta);
                                    periodeBpjs.setText(""+periode_bpjs);
                                    nrefBpjs.setText(""+sn);
                                    jmltagihanBpjs.setText(""+amount);
                                    adminbankBpjs.setText(""+admin);
                                    totalBpjs.setText(""+price);

                                    break;
                                }

                                // The PULSA label shares the default branch, so unknown codes get
                                // this purchase layout. This branch needs no json_response
                                // parsing, so it still works when that field holds no JSON object.
                                case "PULSA":
                                default: {

                                    if(active){
                                        AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                                            PreviewPrintActivity.this
                                        );

                                        // product is passed where the builder expects keterangan
                                        // and description where it expects transaksi. The printed
                                        // PRODUK and KETERANGAN rows end up matching the screen's
                                        // produk and keterangan views.
                                        printTask.execute(PreviewPrintActivity.this.getAsyncEscPosPrinterPULSA(
                                            selectedDevice, date, mitra, idpelanggan, product, desc, status,
                                            sn, price
                                        ));
                                        return;
                                    }

                                    View layoutId = findViewById(R.id.layoutPulsa);

                                    TextView mitraPulsa = (TextView)layoutId.findViewById(R.id.mitra);
                                    TextView datePulsa = (TextView)layoutId.findViewById(R.id.tanggal);
                                    TextView typePulsa = (TextView)layoutId.findViewById(R.id.type);
                                    TextView no_tujuan = (TextView)layoutId.findViewById(R.id.no_tujuan);
                                    TextView namaProduk = (TextView)layoutId.findViewById(R.id.produk);
                                    TextView keterangan = (TextView)layoutId.findViewById(R.id.keterangan);
                                    TextView statusPulsa = (TextView)layoutId.findViewById(R.id.status);
                                    TextView snPulsa = (TextView)layoutId.findViewById(R.id.sn);
                                    TextView hargaPulsa = (TextView)layoutId.findViewById(R.id.harga);

                                    layoutId.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                                    mitraPulsa.setText(""+mitra);
                                    datePulsa.setText(""+date);
                                    // This layout's heading is fixed text, unlike the bill
                                    // layouts, which add the product or the service name.
                                    typePulsa.setText("STRUK PEMBELIAN");
                                    no_tujuan.setText(""+idpelanggan);
                                    namaProduk.setText(""+product);
                                    keterangan.setText(""+desc);
                                    statusPulsa.setText(""+status);
                                    snPulsa.setText(""+sn);
                                    hargaPulsa.setText(""+price);

                                    break;
                                }
                            }
                        }
                    } else {
                        // The error branch expects the error body to be a JSON object with a
                        // message array. A body in any other shape throws JSONException, which the
                        // catch below handles without showing the user anything.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        JSONArray array = jObjError.getJSONArray("message");

                        // Every message gets a trailing break tag. For example, ["a","b"] becomes
                        // "a<br/>b<br/>", and an empty array leaves message empty.
                        for (int i=0;i<array.length(); i++) {
                            message = message + array.getString(i)+"<br/>";
                        }

                        // The joined text goes to an error dialog as its content. The break tags
                        // pass through unchanged into the dialog text.
                        new SweetAlertDialog(PreviewPrintActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(message)
                                .show();

                        if(refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        pDialog.cancel();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    if(refresh.isRefreshing()){
                        refresh.setRefreshing(false);
                    }
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(refresh.isRefreshing()){
                    refresh.setRefreshing(false);
                }
                pDialog.cancel();
                Toast.makeText(PreviewPrintActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a status request for the same transaction and only logs the reply. It is enqueued next
     * to onPrint, so which of the two answers first is not fixed, and nothing on screen depends on
     * it.
     */
    private void onUpdateStatus(String token, String trxId){
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+token);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Unlike getDetailTransaction, this call takes the transaction id before the header map.
        Call<ResponseBody> call = apiInterface.getPulsaUpdateStatus(trxId, headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Both the success body and the error body are read and logged in full.
                        // Only a network failure reaches the user, as a toast.
                        String jsonResponse = response.body().string();
                        Log.v("log", jsonResponse);
                    }
                    else{
                        String jsonResponse = response.errorBody().string();
                        Log.v("log", jsonResponse);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.v("log", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PreviewPrintActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //PRINT RAWBT
    public void sendToPrint(Intent intent) {
        // Looks up the external print app by package name. getPackageInfo throws
        // NameNotFoundException when the app is absent, which leaves info null.
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        if (manager != null) {
            try {
                info = manager.getPackageInfo("ru.a402d.rawbtprinter", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // With the app missing, a dialog with a custom title and a printer icon offers to install
        // it. The print intent is dropped, and the user starts the raw print again after
        // installing.
        if (info == null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView title = new TextView(this);

            title.setText(R.string.dialog_title);
            title.setBackgroundColor(Color.DKGRAY);
            title.setPadding(10, 10, 10, 10);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.WHITE);
            title.setTextSize(14);

            ImageView image = new ImageView(this);
            image.setImageResource(R.drawable.ic_baseline_print_24);

            alertDialog.setMessage(R.string.dialog_message);
            alertDialog.setView(image);
            alertDialog.setCustomTitle(title);
            alertDialog.setPositiveButton(R.string.btn_install, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The market: scheme opens a store app. If no app handles it,
                        // ActivityNotFoundException falls back to the same store page over https.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.a402d.rawbtprinter")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.a402d.rawbtprinter")));
                    }
                }
            });

            AlertDialog alert = alertDialog.create();
            alert.show();
        } else {
            // Restricting the intent to that one package keeps the system from offering other
            // handlers for the rawbt: Uri.
            intent.setPackage("ru.a402d.rawbtprinter");
            startActivity(intent);
        }

    }
}
