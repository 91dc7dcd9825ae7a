/*
 * Stand-in for the DantSu ESC/POS printer library (see EscPosPrinter): the paired Bluetooth devices
 * that are printers.
 */
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPrintersConnections {

    /** null when Bluetooth is missing or off. */
    public BluetoothConnection[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return null;
        List<BluetoothConnection> printers = new ArrayList<>();
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                BluetoothClass type = device.getBluetoothClass();
                // This stub also takes devices with no class or an uncategorized class as
                // printers; the library keeps only imaging devices.
                if (type == null || type.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                        || type.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED) {
                    printers.add(new BluetoothConnection(device));
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return printers.toArray(new BluetoothConnection[0]);
    }
}
