package net.pelvevik.android.core.modules;

/**
 * A beacon known to the server; its position is held in the encrypted string that the positioning engine reads
 */
public final class Beacon {

    /**
     * Not the id that observations carry; that is rfid.
     */
    private final String id;
    private final String rfid;
    private final String encryptedString;
    private final int preEncryptedValueLength;
    private final String surfaceId;
    private final BeaconType type;

    /**
     * Every value is set once here. Only rfid, encryptedString and its length are read back.
     */
    public Beacon(String id, String rfid, String encryptedString, int preEncryptedValueLength, String surfaceId, BeaconType type) {
        this.id = id;
        this.rfid = rfid;
        this.encryptedString = encryptedString;
        this.preEncryptedValueLength = preEncryptedValueLength;
        this.surfaceId = surfaceId;
        this.type = type;
    }

    /**
     * @return the id the beacon is observed under
     */
    public String getRfid() {
        return rfid;
    }

    public String getEncryptedString() {
        return encryptedString;
    }

    public int getPreEncryptedValueLength() {
        return preEncryptedValueLength;
    }
}
