/*
 * Encodes a string's UTF-8 bytes as standard Base64 text.
 */
package com.cynpub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Encoder {

   public static String encode(String s) {
      return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
   }
}
