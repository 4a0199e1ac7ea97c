package in.solvalor.kfamily.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens and tasks: date formatting, Base64 images and a plain GET.
 */
public class MainClass {
    Context context;

    public MainClass(Context _context) {
        context = _context;
    }

    /**
     * Turns a server date "yyyy-MM-dd HH:mm:ss" into "dd MMM yyyy"; a value that does not parse
     * comes back unchanged.
     */
    public String FormateDateddMMMyyyy(String sDate) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        try {
            Date date = inFormat.parse(sDate);
            return outFormat.format(date);
        } catch (ParseException e) {
            return sDate;
        }
    }

    /**
     * Decodes Base64 image text into a Bitmap; null when it is not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the body of a GET request as text. Must run off the main thread; any network error
     * is thrown to the caller.
     */
    public String readUrl(String urlString) throws Exception {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder buffer = new StringBuilder();
            char[] chars = new char[1024];
            int read;
            while ((read = reader.read(chars)) != -1) {
                buffer.append(chars, 0, read);
            }
            return buffer.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
