/*
 * STAND-IN for the HDW download service, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that builds its index from the files in a site folder (see SampleV5.java) and serves
 * them, behind HTTP Basic authorization.
 *
 *   java stubs/HDWServer.java SITE PORT USER PASSWORD
 *
 * GET /_retrieve/cpcindex.asp   the index: for each date YYYYMMDD, one 4-character entry per track
 *                               with race data that day (code padded to 3, then B when results or
 *                               charts exist, else C); then 1MTM and 1YTM with 3-character codes.
 * GET /FOLDER/FILE?HDWH         the file from SITE, names matched without regard to case.
 * A request without the right Authorization header is answered 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class HDWServer {

   static final String[] RACE_FOLDERS = {"rfv2", "EnTxt1", "TrTxt1", "ChBin1", "ChTxt1"};

   public static void main(String[] args) throws IOException {
      HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
      System.out.println("HDW stand-in serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
   }

   /** Starts the server; port 0 picks a free one. */
   public static HttpServer start(File site, int port, String user, String password) throws IOException {
      String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", exchange -> {
         try {
            String path = exchange.getRequestURI().getPath();
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
               answer(exchange, 404, "Not found".getBytes(StandardCharsets.US_ASCII));
            } else if (path.equalsIgnoreCase("/_retrieve/cpcindex.asp")) {
               answer(exchange, 200, index(site).getBytes(StandardCharsets.US_ASCII));
            } else {
               File f = find(site, path);
               if (f == null) answer(exchange, 404, "Not found".getBytes(StandardCharsets.US_ASCII));
               else answer(exchange, 200, Files.readAllBytes(f.toPath()));
            }
         } finally {
            exchange.close();
         }
      });
      server.start();
      return server;
   }

   static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
      exchange.sendResponseHeaders(code, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(body);
      }
   }

   /** The file under site that the path names, each part matched without regard to case. */
   static File find(File site, String path) {
      File f = site;
      for (String part : path.split("/")) {
         if (!part.isEmpty() && (f = child(f, part)) == null) return null;
      }
      return f.isFile() ? f : null;
   }

   static File child(File dir, String part) {
      String[] names = dir.list();
      if (names != null) {
         for (String name : names) if (name.equalsIgnoreCase(part)) return new File(dir, name);
      }
      return null;
   }

   /** Builds the index from the race folders (TRKMMDDx.zip) and the 1MTM / 1YTM folders. */
   static String index(File site) {
      SimpleDateFormat year = new SimpleDateFormat("yyyy");
      // date -> track -> status
      Map<String, Map<String, Character>> days = new TreeMap<>();
      for (String folder : RACE_FOLDERS) {
         File dir = child(site, folder);
         File[] files = dir == null ? null : dir.listFiles();
         if (files == null) continue;
         boolean after = folder.equals("ChBin1") || folder.equals("ChTxt1");
         for (File f : files) {
            String name = f.getName();
            if (!name.toLowerCase().endsWith(".zip") || name.length() < 11) continue;
            String trk = name.substring(0, name.length() - 9).toUpperCase();
            String date = year.format(new Date(f.lastModified())) + name.substring(name.length() - 9, name.length() - 5);
            Map<String, Character> tracks = days.computeIfAbsent(date, d -> new TreeMap<>());
            if (after) tracks.put(trk, 'B');
            else tracks.putIfAbsent(trk, 'C');
         }
      }
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, Map<String, Character>> day : days.entrySet()) {
         sb.append(day.getKey());
         for (Map.Entry<String, Character> t : day.getValue().entrySet()) sb.append(pad(t.getKey())).append(t.getValue());
      }
      models(site, "1MTM", "1mtma.zip", sb);
      models(site, "1YTM", "1ytma.zip", sb);
      return sb.toString();
   }

   static void models(File site, String folder, String tail, StringBuilder sb) {
      sb.append(folder);
      File dir = child(site, folder);
      String[] names = dir == null ? null : dir.list();
      if (names == null) return;
      Arrays.sort(names);
      for (String name : names) {
         if (name.toLowerCase().endsWith(tail)) sb.append(pad(name.substring(0, name.length() - tail.length()).toUpperCase()));
      }
   }

   static String pad(String code) {
      return (code + "   ").substring(0, 3);
   }
}
