// Stand-in for the Dropbox client library (not served by any registry): its REST call, which here
// serves "/thumbnails/..." from the folder on this machine that plays the account (the image
// scaled to the asked size and format, with the original's width, height and orientation), and
// its date format.
package com.dropbox.client2;

import java.io.InputStream;
import android.media.ExifInterface;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

public class RESTUtility {
    public enum RequestMethod {
        GET
    }

    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    /** Parses a date of the service's format; null when it is not one. */
    public static Date parseDate(String date) {
        try {
            return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    static boolean isImage(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return file.isFile() && dot > 0 && ImageIO.getImageReadersBySuffix(name.substring(dot + 1)).hasNext();
    }

    /**
     * Serves a call of the content host; params are name/value pairs. Only thumbnails exist:
     * "size" is WIDTHxHEIGHT (with an optional suffix) and "format" JPEG or PNG.
     */
    public static Response streamRequest(RequestMethod method, String host, String path, int apiVersion, String[] params,
            com.dropbox.client2.session.AbstractSession session) throws DropboxException {
        // The method, host and apiVersion arguments are ignored here, and only the path and params
        // decide the answer, whereas the library sends the request to that host with that method.
        if (session.getAccessTokenPair() == null) {
            throw new com.dropbox.client2.exception.DropboxUnlinkedException("no access token pair");
        }
        String prefix = "/thumbnails/" + session.getRoot();
        if (!path.startsWith(prefix)) {
            throw new DropboxServerException(404, "unknown call " + path);
        }
        File file = DropboxAPI.resolve(path.substring(prefix.length()));
        if (file == null) {
            throw new DropboxServerException(404, "path not found: " + path);
        }
        if (!isImage(file)) {
            throw new DropboxServerException(415, "no thumbnail for " + path);
        }
        String size = param(params, "size");
        String format = param(params, "format");
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                throw new DropboxServerException(415, "no thumbnail for " + path);
            }
            String[] box = size.replaceAll("_.*", "").split("x");
            double scale = Math.min(1.0, Math.min(Integer.parseInt(box[0]) / (double) image.getWidth(),
                    Integer.parseInt(box[1]) / (double) image.getHeight()));
            int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
            boolean png = "PNG".equals(format);
            BufferedImage thumb = new BufferedImage(width, height,
                    png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, png ? "png" : "jpeg", out);
            return new Response(new ByteArrayInputStream(out.toByteArray()),
                    new ThumbnailStream.PhotoMetadata(image.getWidth(), image.getHeight(), orientation(file)));
        } catch (IOException ioe) {
            throw new DropboxIOException(ioe.toString());
        }
    }

    private static int orientation(File file) {
        try {
            return new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException | RuntimeException e) {
            return 1;
        }
    }

    private static String param(String[] params, String name) {
        for (int n = 0; n + 1 < params.length; n += 2) {
            if (params[n].equals(name)) {
                return params[n + 1];
            }
        }
        return null;
    }

    /** Song details from an MP3's ID3v1 tag, or null when the file has none. */
    static SamsungDropboxAPI.MusicEntry.Music music(File file) {
        if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.length() < 128) {
            return null;
        }
        byte[] tag = new byte[128];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(file.length() - 128);
            in.readFully(tag);
        } catch (IOException e) {
            return null;
        }
        if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
            return null;
        }
        SamsungDropboxAPI.MusicEntry.Music music = new SamsungDropboxAPI.MusicEntry.Music();
        music.title = text(tag, 3);
        music.artist = text(tag, 33);
        music.album = text(tag, 63);
        if (tag[125] == 0 && tag[126] != 0) {
            music.track = (long) (tag[126] & 0xff);
        }
        return music;
    }

    private static String text(byte[] tag, int offset) {
        String value = new String(tag, offset, 30, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
        return value.isEmpty() ? null : value;
    }

    // Stand-in for the Dropbox client library (not served by any registry): the answer of a REST
    // call, its body and the photo metadata it carries.
    public static class Response {
        public final InputStream body;
        public final ThumbnailStream.PhotoMetadata photoMetadata;

        public Response(InputStream body, ThumbnailStream.PhotoMetadata metadata) {
            this.body = body;
            this.photoMetadata = metadata;
        }
    }
}
