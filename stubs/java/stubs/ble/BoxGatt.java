/*
 * BoxGatt: puts a BoxStandIn behind a Bluetooth device under Robolectric, as the box's GATT side:
 * the device advertises the box's public id as its name and offers the Nordic UART service (RX
 * 6e400002 written by the app, TX 6e400003 notifying it). Every write to RX goes to the box, and
 * the box's answers come back as TX notifications on the main looper. The app's own Bluetooth code
 * (the Nordic BLE library under UartBleManager) runs unchanged on top.
 */
package stubs.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BoxGatt {

    public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BoxStandIn box;
    public final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile BluetoothGattCharacteristic tx;

    private BoxGatt(BoxStandIn box) {
        this.box = box;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(box.address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(box.publicId);
        shadow.setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** The device the app will find and connect to; the box answers its connection. */
    public static BoxGatt attach(BoxStandIn box) {
        return new BoxGatt(box);
    }

    /**
     * The box advertises: its name (the public id) and the UART service, as a scanner sees it. A
     * scan started later finds it, and scans already running get it on the main looper.
     */
    public void advertise() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(2);
        record.write(0x01);            // flags
        record.write(0x06);
        record.write(17);
        record.write(0x07);            // complete list of 128-bit service UUIDs, little-endian
        for (int k = 0; k < 16; k++) {
            long half = k < 8 ? UART_SERVICE.getLeastSignificantBits() : UART_SERVICE.getMostSignificantBits();
            record.write((int) (half >>> (8 * (k % 8))) & 0xFF);
        }
        byte[] name = box.publicId.getBytes(StandardCharsets.US_ASCII);
        record.write(name.length + 1);
        record.write(0x09);            // complete local name
        record.write(name, 0, name.length);
        ScanRecord scanRecord;
        try {
            scanRecord = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) record.toByteArray());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ScanResult result = new ScanResult(device, scanRecord, -60, System.nanoTime());
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            main.post(() -> callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
    }

    /** Sends notifications (from BoxStandIn.setValue) to the connected app. */
    public void notifyApp(List<byte[]> chunks) {
        for (byte[] chunk : chunks) {
            main.post(() -> {
                BluetoothGattCharacteristic c = tx;
                if (c != null && app != null) {
                    // Set as the platform does, for callbacks that read the characteristic.
                    c.setValue(chunk);
                    app.onCharacteristicChanged(gatt, c, chunk);
                }
            });
        }
    }

    /** The box drops the link. */
    public void disconnect() {
        BluetoothGatt g = gatt;
        if (g != null) {
            ShadowBluetoothGatt shadow = Shadow.extract(g);
            main.post(() -> shadow.notifyDisconnection(box.address));
        }
        box.reset();
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        box.reset();
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(notify);
        tx = notify;
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Wire(app));
        // The box accepts the connection.
        main.post(() -> shadow.notifyConnection(box.address));
    }

    /** The app's GATT callback with the box listening on RX writes. */
    private final class Wire extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Wire(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // The box takes the chunk before the app hears the write done: the app may write its
            // next chunk from inside that callback.
            byte[] written = c.getValue();
            if (RX.equals(c.getUuid()) && written != null) {
                notifyApp(box.receive(written.clone()));
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                box.reset();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            app.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            app.onServiceChanged(g);
        }
    }
}
