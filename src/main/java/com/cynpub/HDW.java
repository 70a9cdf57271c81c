package com.cynpub;

import java.nio.charset.StandardCharsets;

/**
 * Little-endian readers and writers for the fixed-layout records of the V5 files:
 * "int" is 2 bytes, "long" is 4 bytes and "single" is a 4-byte IEEE float.
 */
public class HDW {

   public static int getInt(byte[] b, int offset) {
      // The short cast sign-extends: bytes FF FF give -1, not 65535.
      return (short) ((b[offset] & 0xff) | (b[offset + 1] << 8));
   }

   public static long getLong(byte[] b, int offset) {
      // The top byte is left unmasked, so the result is sign-extended: FF FF FF FF gives -1.
      return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8)
            | ((b[offset + 2] & 0xff) << 16) | (b[offset + 3] << 24);
   }

   public static float getSingle(byte[] b, int offset) {
      return Float.intBitsToFloat((int) getLong(b, offset));
   }

   /**
    * Fixed-width text; trailing blanks and NULs are dropped.
    */
   public static String getString(byte[] b, int offset, int length) {
      // An all-blank or all-NUL field gives an empty string.
      int end = offset + length;
      while (end > offset && (b[end - 1] == ' ' || b[end - 1] == 0)) end--;
      return new String(b, offset, end - offset, StandardCharsets.ISO_8859_1);
   }

   public static void setInt(byte[] b, int offset, int value) {
      // Only the low 16 bits are kept; larger values wrap.
      b[offset] = (byte) value;
      b[offset + 1] = (byte) (value >> 8);
   }

   public static void setLong(byte[] b, int offset, long value) {
      // Low half first, then high half, the byte order getLong reads.
      setInt(b, offset, (int) value);
      setInt(b, offset + 2, (int) (value >> 16));
   }

   public static void setSingle(byte[] b, int offset, float value) {
      setLong(b, offset, Float.floatToIntBits(value));
   }
}
