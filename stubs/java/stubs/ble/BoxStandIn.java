/*
 * BoxStandIn: a stand-in for the car's Bluetooth box (a device: it is not rebuilt here), for tests
 * and local runs. It speaks the protocol as the app's own code states it (ble/uart/UartBleManager,
 * app/core/HandshakeUtils, crypto/PacketCodec, app/encoding/ProviderHost, app/parsing/ValueParser):
 *
 * - Frames are 'S' (0x53), packet byte, content, 'E' (0x45); inside a frame 0x5C is sent as 5C 5C,
 *   0x53 as 5C 73 and 0x45 as 5C 65. Writes and notifications carry at most 20 bytes each.
 * - The app opens with S,00,00,<RSA/PKCS#1 of the 16-byte session key>,E. The box decrypts it with
 *   its private key and answers with its IV frame, packet number 0: S,00,<5 IV bytes>,<AES>,E. The
 *   session IV is those 6 bytes (byte 0 is 0) followed by the 10 suffix bytes (cryptoconfig.IvSuffix).
 * - Every later frame is AES/CBC/NoPadding with the session key; the IV is the session IV with byte 0
 *   set to the frame's packet byte. The plaintext is the payload, zero padded so that it plus 4 is
 *   a multiple of 16, then the CRC32 (little-endian) of IV followed by the padded payload.
 * - The box numbers its frames 0 (the IV frame), then 1..255, wrapping to 1.
 * - The app's payload is a list of commands [type, length, value...] ended by type 0; [0xC0, id, 0]
 *   subscribes to value id; [0x67, n, installation id, temp keys...] authorizes; [code, 0]
 *   unsubscribes; [0x7D, 1, 1] says goodbye; anything else is a command. Each is acknowledged with
 *   [0xA0, type (0xC0, id for a subscription), 1, status], status 1 ok, 0 failed, 2 unsupported.
 * - Values go out as [type, length, value little-endian...] lists, a TIMESTAMP (type 1, seconds)
 *   first; a subscription is answered with the value at once and setValue pushes changes.
 *
 * The key pair and the temporary keys come from stubs/seed.json (the car's boxInfo), the same data
 * the vendor-server stand-in hands the app. BoxGatt attaches a box to a Robolectric Bluetooth device.
 */
package stubs.ble;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public final class BoxStandIn {

    /** The last 10 bytes of every session IV; the app's cryptoconfig.IvSuffix holds the same. */
    public static final byte[] IV_SUFFIX = new byte[10];

    public static final int TIMESTAMP = 1;

    private static final int CHUNK = 20;

    public final String publicId;
    public final String address;
    public final String publicKeyPem;
    private final PrivateKey privateKey;
    private final List<byte[]> tempKeys;

    private final SecureRandom random = new SecureRandom();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final Map<Integer, long[]> values = new LinkedHashMap<>();
    private final Set<Integer> subscriptions = new LinkedHashSet<>();
    private final List<String> received = new ArrayList<>();

    private byte[] sessionKey;
    private byte[] sessionIv;
    private int nextPacketNumber;
    private boolean authorized;
    private byte[] installationId;
    private boolean goodbye;

    public BoxStandIn(String publicId, String address, String publicKeyPem, PrivateKey privateKey, List<byte[]> tempKeys) {
        this.publicId = publicId;
        this.address = address;
        this.publicKeyPem = publicKeyPem;
        this.privateKey = privateKey;
        this.tempKeys = new ArrayList<>(tempKeys);
        setStoredValue(2, 123456, 4);   // ODOMETER_KM
        setStoredValue(5, 452, 2);      // FUEL_LITERS, 45.2
        setStoredValue(6, 1262, 2);     // VOLTAGE_VOLT, 12.62
        setStoredValue(8, -35, 2);      // TEMP_OUTSIDE, -3.5 (signed)
        setStoredValue(21, 1, 1);       // LOCK_STATE
    }

    /** The box of the car whose boxInfo.publicId is [publicId] in the seed file. */
    public static BoxStandIn fromSeed(Path seed, String publicId) throws IOException, GeneralSecurityException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement car : root.getAsJsonArray("cars")) {
            JsonObject box = car.getAsJsonObject().getAsJsonObject("boxInfo");
            if (box == null || !box.has("publicId") || !publicId.equals(box.get("publicId").getAsString())) {
                continue;
            }
            byte[] pkcs8 = Base64.getDecoder().decode(box.get("_privateKeyPkcs8").getAsString());
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
            List<byte[]> keys = new ArrayList<>();
            JsonArray temporary = box.has("temporaryKey") ? box.getAsJsonArray("temporaryKey") : new JsonArray();
            for (JsonElement k : temporary) {
                keys.add(hex(k.getAsString()));
            }
            String address = box.has("macAddress") ? box.get("macAddress").getAsString() : "C0:FF:EE:00:00:01";
            return new BoxStandIn(publicId, address, box.get("publicKey").getAsString(), key, keys);
        }
        throw new IllegalArgumentException("No box " + publicId + " in " + seed);
    }

    /** stubs/seed.json, found from the working directory (the project root or stubs/). */
    public static Path defaultSeed() {
        Path p = Paths.get("stubs", "seed.json");
        return Files.exists(p) ? p : Paths.get("seed.json");
    }

    // ---- what the app writes ----

    /**
     * One write from the app (up to 20 bytes). Returns the notifications to send back, each at
     * most 20 bytes, in order.
     */
    public synchronized List<byte[]> receive(byte[] chunk) {
        List<byte[]> frames = new ArrayList<>();
        for (byte b : chunk) {
            if (incoming.size() == 0 && b != 0x53) {
                continue; // noise before a start marker
            }
            incoming.write(b);
            if (b == 0x45) {
                byte[] frame = incoming.toByteArray();
                incoming.reset();
                frames.addAll(handleFrame(frame));
            }
        }
        return chunks(frames);
    }

    /** Forgets the session, as when the link drops. */
    public synchronized void reset() {
        sessionKey = null;
        sessionIv = null;
        nextPacketNumber = 0;
        authorized = false;
        goodbye = false;
        subscriptions.clear();
        incoming.reset();
    }

    /** Sets a value; when the app is subscribed to it, returns the notifications that report it. */
    public synchronized List<byte[]> setValue(int code, long value, int length) {
        setStoredValue(code, value, length);
        if (!authorized || !subscriptions.contains(code)) {
            return Collections.emptyList();
        }
        return chunks(Collections.singletonList(valuesFrame(Collections.singletonList(code))));
    }

    public synchronized boolean isAuthorized() {
        return authorized;
    }

    public synchronized boolean saidGoodbye() {
        return goodbye;
    }

    public synchronized Set<Integer> subscriptions() {
        return new LinkedHashSet<>(subscriptions);
    }

    /** The commands received, as "type:value-hex" (subscriptions as "sub:id", "unsub:id"). */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized byte[] installationId() {
        return installationId;
    }

    private void setStoredValue(int code, long value, int length) {
        values.put(code, new long[]{value, length});
    }

    private List<byte[]> handleFrame(byte[] raw) {
        byte[] frame = unescape(raw);
        if (frame == null || frame.length < 3) {
            return Collections.emptyList();
        }
        if (frame[1] == 0 && frame[2] == 0) {
            return handshake(Arrays.copyOfRange(frame, 3, frame.length - 1));
        }
        if (sessionKey == null) {
            return Collections.emptyList();
        }
        byte[] payload;
        try {
            payload = decrypt(frame[1], Arrays.copyOfRange(frame, 2, frame.length - 1));
        } catch (GeneralSecurityException e) {
            received.add("bad-frame:" + e.getMessage());
            return Collections.emptyList();
        }
        return commands(payload);
    }

    private List<byte[]> handshake(byte[] rsa) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            sessionKey = cipher.doFinal(rsa);
        } catch (GeneralSecurityException e) {
            received.add("bad-handshake:" + e.getMessage());
            return Collections.emptyList();
        }
        authorized = false;
        subscriptions.clear();
        byte[] ivHead = new byte[6];
        random.nextBytes(ivHead);
        ivHead[0] = 0;
        sessionIv = concat(ivHead, IV_SUFFIX);
        nextPacketNumber = 0;
        // The IV frame: packet number 0, IV bytes 1..5, then an encrypted block.
        byte[] encrypted = encrypt((byte) 0, new byte[12]);
        nextPacketNumber = 1;
        return Collections.singletonList(frame(concat(ivHead, encrypted)));
    }

    private List<byte[]> commands(byte[] p) {
        List<byte[]> out = new ArrayList<>();
        int i = 0;
        while (i < p.length && p[i] != 0) {
            int type = p[i] & 0xFF;
            if (type == 0xC0 && i + 2 < p.length) {
                int id = p[i + 1] & 0xFF;
                int length = p[i + 2] & 0xFF;
                i += 3 + length;
                received.add("sub:" + id);
                if (authorized) {
                    subscriptions.add(id);
                }
                out.add(message(new byte[]{(byte) 0xA0, (byte) 0xC0, (byte) id, 1, (byte) (authorized ? 1 : 0)}));
                if (authorized && values.containsKey(id)) {
                    out.add(valuesFrame(Collections.singletonList(id)));
                }
                continue;
            }
            if (i + 1 >= p.length) {
                break;
            }
            int length = p[i + 1] & 0xFF;
            byte[] value = Arrays.copyOfRange(p, i + 2, Math.min(p.length, i + 2 + length));
            i += 2 + length;
            int status;
            if (type == 0x67) {
                received.add("auth:" + toHex(value));
                status = authorize(value) ? 1 : 0;
            } else if (type == 0x7D) {
                received.add("bye:" + toHex(value));
                goodbye = true;
                status = 1;
            } else if (length == 0) {
                received.add("unsub:" + type);
                subscriptions.remove(type);
                status = authorized ? 1 : 0;
            } else {
                received.add(type + ":" + toHex(value));
                status = authorized ? 1 : 0;
            }
            out.add(message(new byte[]{(byte) 0xA0, (byte) type, 1, (byte) status}));
        }
        return out;
    }

    /** The installation id comes first; any following 16-byte key must be one of the box's. */
    private boolean authorize(byte[] keys) {
        if (keys.length < 16) {
            return false;
        }
        installationId = Arrays.copyOfRange(keys, 0, 16);
        for (int k = 16; k + 16 <= keys.length; k += 16) {
            byte[] key = Arrays.copyOfRange(keys, k, k + 16);
            for (byte[] own : tempKeys) {
                if (Arrays.equals(own, key)) {
                    authorized = true;
                }
            }
        }
        return authorized;
    }

    private byte[] valuesFrame(List<Integer> codes) {
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        writeValue(tlv, TIMESTAMP, System.currentTimeMillis() / 1000L, 4);
        for (int code : codes) {
            long[] v = values.get(code);
            if (v != null) {
                writeValue(tlv, code, v[0], (int) v[1]);
            }
        }
        return message(tlv.toByteArray());
    }

    private static void writeValue(ByteArrayOutputStream out, int code, long value, int length) {
        out.write(code);
        out.write(length);
        for (int b = 0; b < length; b++) {
            out.write((int) (value >>> (8 * b)) & 0xFF);
        }
    }

    // ---- frames ----

    /** An encrypted frame with the next packet number. */
    private byte[] message(byte[] payload) {
        byte number = (byte) nextPacketNumber;
        nextPacketNumber = nextPacketNumber == 255 ? 1 : nextPacketNumber + 1;
        return frame(concat(new byte[]{number}, encrypt(number, payload)));
    }

    private byte[] encrypt(byte number, byte[] payload) {
        try {
            byte[] iv = sessionIv.clone();
            iv[0] = number;
            int pad = (payload.length + 4) % 16;
            byte[] padded = Arrays.copyOf(payload, payload.length + (pad == 0 ? 0 : 16 - pad));
            byte[] plain = concat(padded, crc(concat(iv, padded)));
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] decrypt(byte number, byte[] encrypted) throws GeneralSecurityException {
        byte[] iv = sessionIv.clone();
        iv[0] = number;
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
        byte[] plain = cipher.doFinal(encrypted);
        byte[] padded = Arrays.copyOf(plain, plain.length - 4);
        if (!Arrays.equals(crc(concat(iv, padded)), Arrays.copyOfRange(plain, plain.length - 4, plain.length))) {
            throw new GeneralSecurityException("CRC mismatch");
        }
        return padded;
    }

    /** CRC32, little-endian. */
    static byte[] crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        long v = crc.getValue();
        return new byte[]{(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    /** 'S', the escaped content, 'E'. */
    static byte[] frame(byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x53);
        for (byte b : content) {
            if (b == 0x5C) {
                out.write(0x5C);
                out.write(0x5C);
            } else if (b == 0x53) {
                out.write(0x5C);
                out.write(0x73);
            } else if (b == 0x45) {
                out.write(0x5C);
                out.write(0x65);
            } else {
                out.write(b);
            }
        }
        out.write(0x45);
        return out.toByteArray();
    }

    static byte[] unescape(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] != 0x5C) {
                out.write(raw[i]);
                continue;
            }
            if (i + 1 >= raw.length) {
                return null;
            }
            byte next = raw[++i];
            if (next == 0x5C) {
                out.write(0x5C);
            } else if (next == 0x73) {
                out.write(0x53);
            } else if (next == 0x65) {
                out.write(0x45);
            } else {
                return null;
            }
        }
        return out.toByteArray();
    }

    private static List<byte[]> chunks(List<byte[]> frames) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] f : frames) {
            for (int o = 0; o < f.length; o += CHUNK) {
                out.add(Arrays.copyOfRange(f, o, Math.min(f.length, o + CHUNK)));
            }
        }
        return out;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static byte[] hex(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) {
            r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return r;
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }
}
