/*
 * STAND-IN: writes a small sample of the handicapping program's ALLV5 folder (a host program that
 * is not rebuilt here) and a sample folder of files for the HDW download service stand-in
 * (HDWServer.java), in the binary layouts that the project's readers decode.
 *
 *   java stubs/SampleV5.java DIR     writes DIR/ALLV5 and DIR/site
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SampleV5 {

   static final int NOT_DEFINED = 135;

   /** Track code, name, class levels (positions in the V5 class table). */
   static final Object[][] TRACKS = {
      {"SAR", "Saratoga", new int[] {0, 1, 2, 3, 4, 5, 6, 13, 25, 32, 78, 89}},
      {"SAI", "Saratoga (Inner Turf)", new int[] {1, 2, 5, 6, 25, 89}},
      {"CD", "Churchill Downs", new int[] {0, 2, 4, 6, 16, 25, 42, 80, 92}},
      {"BEL", "Belmont Park", new int[] {0, 1, 6, 20, 30}},
   };

   /** Track code, allowance thresholds NW2, NW3, CLF (BEL has none). */
   static final Object[][] ALLOWANCES = {
      {"SAR", 20000, 30000, 40000},
      {"SAI", 20000, 30000, 40000},
      {"CD", 15000, 25000, 35000},
   };

   /** Race number, furlongs, surface, class, purse, claiming price, grade, condition, age, sex. */
   static final Object[][] RACES = {
      {1, 6.0f, 'D', "CLM", 30000, 25000, 0, "fst", "3U", ' '},
      {2, 8.5f, 'T', "MCL", 25000, 40000, 0, "fm ", "02", 'F'},
      {3, 7.0f, 'D', "ALW", 45000, 0, 0, "sly", "3U", ' '},
      {4, 10.0f, 'T', "STK", 500000, 0, 1, "gd ", "4U", ' '},
      {5, 8.0f, 'I', "ALW", 25000, 0, 0, "yl ", "03", 'F'},
      {6, 3.0f, 'D', "CLM", 12000, 16000, 0, "fst", "02", ' '},
      {7, 14.0f, 'D', "ALW", 60000, 0, 0, "my ", "3U", ' '},
      {8, 6.5f, 'D', "MSW", 40000, 0, 0, "gd ", "03", ' '},
   };

   public static void main(String[] args) throws IOException {
      File dir = new File(args.length > 0 ? args[0] : "sample");
      make(dir, LocalDate.now());
      System.out.println("Wrote " + new File(dir, "ALLV5") + " and " + new File(dir, "site"));
   }

   /** Writes DIR/ALLV5 and DIR/site, with race days on today and two days before it. */
   public static void make(File dir, LocalDate today) throws IOException {
      File v5 = new File(dir, "ALLV5");
      new File(v5, "DATA").mkdirs();
      new File(v5, "DOWNLOAD").mkdirs();

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (Object[] t : TRACKS) {
         ByteBuffer b = record(266);
         text(b, 0, (String) t[0], 3);
         text(b, 3, (String) t[1], 29);
         int[] classes = (int[]) t[2];
         for (int c = 0; c < 40; c++) b.putShort(32 + 2 * c, (short) (c < classes.length ? classes[c] : NOT_DEFINED));
         for (int d = 0; d < 24; d++) {
            b.putShort(112 + 2 * d, (short) (2 + d));
            b.putShort(160 + 2 * d, (short) (4 + d));
            b.putShort(208 + 2 * d, (short) (6 + d));
         }
         b.putFloat(256, 0.84f).putFloat(260, 0.10f).putShort(264, (short) 0x1);
         out.write(b.array());
      }
      Files.write(new File(v5, "Trk_v5.dat").toPath(), out.toByteArray());

      out.reset();
      for (Object[] a : ALLOWANCES) {
         ByteBuffer b = record(16);
         text(b, 0, (String) a[0], 3);
         b.putInt(4, (Integer) a[1]).putInt(8, (Integer) a[2]).putInt(12, (Integer) a[3]);
         out.write(b.array());
      }
      Files.write(new File(v5, "Allowanc.dat").toPath(), out.toByteArray());

      // Oldest data: setting 20 (one year back); newest data: 0 (not set).
      ByteBuffer settings = record(0x5c4);
      settings.putInt(0x5bc, 20).putInt(0x5c0, 0);
      Files.write(new File(v5, "Autov5.dat").toPath(), settings.array());

      File site = new File(dir, "site");
      LocalDate earlier = today.minusDays(2);
      for (String trk : new String[] {"SAR", "CD", "ZZZ"}) {
         raceDay(site, trk, today, "rfv2/a", "EnTxt1/e", "TrTxt1/s");
         raceDay(site, trk.equals("ZZZ") ? "BEL" : trk, earlier,
               "rfv2/a", "EnTxt1/e", "TrTxt1/s", "ChBin1/x", "ChTxt1/c");
         LocalDate[] month = {earlier, earlier.minusDays(7)};
         zip(new File(site, "1MTM/" + trk.toLowerCase() + "1mtma.zip"), trk + "1MTMA.FIL", fil(trk, month));
         if (!trk.equals("ZZZ")) {
            LocalDate[] year = {earlier, earlier.minusDays(7), earlier.minusDays(200)};
            zip(new File(site, "1YTM/" + trk.toLowerCase() + "1ytma.zip"), trk + "1YTMA.FIL", fil(trk, year));
         }
      }
   }

   /** One zip per kind, "folder/letter", named TRKMMDDletter.zip and dated on the race day. */
   static void raceDay(File site, String trk, LocalDate day, String... kinds) throws IOException {
      String mmdd = day.format(DateTimeFormatter.ofPattern("MMdd"));
      for (String kind : kinds) {
         String[] folderAndLetter = kind.split("/");
         String name = trk + mmdd + folderAndLetter[1];
         File zip = new File(site, folderAndLetter[0] + "/" + name + ".zip");
         zip(zip, name.toUpperCase() + ".DAT",
               (folderAndLetter[0] + " sample data for " + trk + " " + day + "\r\n").getBytes(StandardCharsets.US_ASCII));
         zip.setLastModified(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
      }
   }

   /** Every race of RACES on every day, as 225-byte FIL records. */
   static byte[] fil(String trk, LocalDate[] days) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (LocalDate day : days) {
         for (Object[] r : RACES) {
            ByteBuffer b = record(225);
            text(b, 0, trk, 3);
            text(b, 3, day.format(DateTimeFormatter.ofPattern("MM/dd/yy")), 8);
            b.putShort(11, (short) (int) (Integer) r[0]);
            b.putFloat(13, (Float) r[1]);
            b.put(17, (byte) ' ').put(18, (byte) (char) (Character) r[2]);
            text(b, 19, (String) r[8], 2);
            b.put(21, (byte) (char) (Character) r[9]).put(22, (byte) ' ');
            b.putInt(23, (Integer) r[4]).putInt(27, (Integer) r[5]);
            text(b, 31, (String) r[3], 3);
            b.putShort(34, (short) (int) (Integer) r[6]);
            text(b, 36, (String) r[7], 3);
            b.putShort(39, (short) 0).putShort(41, (short) 8);
            float furlongs = (Float) r[1];
            for (int c = 0; c < 4; c++) b.putFloat(43 + 4 * c, 11.5f * (c + 2) * Math.min(furlongs, 8f) / 8f);
            b.putFloat(59, 12.2f * furlongs);
            b.putShort(63, (short) 0);
            for (int h = 0; h < 4; h++) {
               int o = 65 + 40 * h;
               b.putShort(o, (short) (h + 1)).putShort(o + 2, (short) (h + 2));
               for (int c = 0; c < 6; c++) {
                  b.putShort(o + 4 + 6 * c, (short) (h + 1));
                  b.putFloat(o + 6 + 6 * c, h * (1.0f + c / 4f));
               }
            }
            out.write(b.array(), 0, 225);
         }
      }
      return out.toByteArray();
   }

   static ByteBuffer record(int size) {
      return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
   }

   /** Fixed-width text, padded with blanks. */
   static void text(ByteBuffer b, int offset, String s, int width) {
      for (int x = 0; x < width; x++) b.put(offset + x, (byte) (x < s.length() ? s.charAt(x) : ' '));
   }

   static void zip(File zip, String entry, byte[] data) throws IOException {
      zip.getParentFile().mkdirs();
      try (ZipOutputStream Z = new ZipOutputStream(new FileOutputStream(zip))) {
         Z.putNextEntry(new ZipEntry(entry));
         Z.write(data);
         Z.closeEntry();
      }
   }
}
