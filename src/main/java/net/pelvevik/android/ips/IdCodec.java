package net.pelvevik.android.ips;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Reads beacon ids from advertisements and turns configured ids into filter bytes.
 * An Eddystone id is its namespace and instance in hex, an iBeacon id its UUID, major and minor in hex.
 */
final class IdCodec {

  private IdCodec() {
  }

  /**
   * @return the id of an Eddystone-UID frame (service data), or null for other frames
   */
  static String decodeServiceData(byte[] serviceData) {
    // An Eddystone-UID frame is type byte 0x00, then a TX power byte, then a 10-byte namespace and
    // a 6-byte instance. That makes 18 bytes the least that can be read.
    if (serviceData == null || serviceData.length < 18 || serviceData[0] != 0x00) {
      return null;
    }
    return toHex(serviceData, 2, 16);
  }

  /**
   * @return the id of the iBeacon advertisement in a scan record, or null if it holds none
   */
  static String parseIdFromBytes(byte[] scanRecord) {
    if (scanRecord == null) {
      return null;
    }
    int i = 0;
    while (i + 1 < scanRecord.length) {
      int length = scanRecord[i] & 0xFF;
      // A zero length, or a length that runs past the end, stops parsing with null.
      if (length == 0 || i + 1 + length > scanRecord.length) {
        return null;
      }
      // Matches manufacturer data (0xFF) with company bytes 0x4C 0x00, iBeacon type 0x02 and
      // length 0x15. Those fields plus the 20 id bytes and the TX power byte need a length of at
      // least 26.
      if (length >= 26 && scanRecord[i + 1] == (byte) 0xFF && scanRecord[i + 2] == 0x4C && scanRecord[i + 3] == 0x00
              && scanRecord[i + 4] == 0x02 && scanRecord[i + 5] == 0x15) {
        // Reads the 16-byte UUID, 2-byte major and 2-byte minor that follow the 5-byte prefix.
        return toHex(scanRecord, i + 6, 20);
      }
      i += length + 1;
    }
    return null;
  }

  static byte[] uuidToBytes(UUID uuid) {
    return ByteBuffer.allocate(16)
            .putLong(uuid.getMostSignificantBits())
            .putLong(uuid.getLeastSignificantBits())
            .array();
  }

  static byte[] idToBytes(String id) {
    // Expects an even-length hex string; an odd last character is dropped. A non-hex pair throws
    // NumberFormatException. Example: "0aff" gives {0x0A, (byte) 0xFF}.
    byte[] bytes = new byte[id.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

  private static String toHex(byte[] bytes, int offset, int length) {
    StringBuilder hex = new StringBuilder();
    for (int i = offset; i < offset + length; i++) {
      // Masking each nibble keeps sign extension of negative bytes out of the digit. The output is
      // lowercase.
      hex.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
    }
    return hex.toString();
  }
}
