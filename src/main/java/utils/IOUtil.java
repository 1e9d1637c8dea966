/*
 * Fetches text from a URL and returns it either as one string or as a list of lines, and also
 * checks free external storage and network connectivity on Android. The list readers can reverse
 * the lines, draw a random sample of them, or keep the first records after reversal. Each fetch
 * method opens its own stream, reads it line by line and closes it in a finally block. Errors are
 * printed, and whatever was built so far is returned, so callers get an empty string or list
 * rather than an exception. Four of the five readers pass each line through ltrim.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Read source from URL.
 */
public class IOUtil {

    private static String TAG = "IOUtils";

    /**
     * Manual entry point: fetches one feed URL and prints its CRLF-joined text to standard error.
     */
    public static void main(String[] args) {

        String url = "https://gdata.youtube.com/feeds/api/videos?q=SNSD+MV&max-results=50&alt=jsonc&v=2&key=YOUR_API_KEY";
        String result = getMessageFromUrl(url);
        System.err.println(result);

    }

    /**
     * open url convert into string, each line left trimmed
     * 
     * @param url
     *            content url location
     * @return string content
     */
    public static String getURLToString(String url) {
        URL u;
        InputStream is = null;
        String s;
        StringBuffer sb = new StringBuffer();
        try {
            u = new URL(url);
            is = u.openStream();
            BufferedReader d = new BufferedReader(new InputStreamReader(is));
            while ((s = d.readLine()) != null) {
                // Line breaks are dropped, so lines are joined directly after ltrim; for example,
                // the lines "a" and "  b" give "ab".
                sb.append(ltrim(s));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * open url convert into string, lines joined with CRLF
     * 
     * @param url
     *            content url location
     * @return string content
     */
    public static String getMessageFromUrl(String url) {
        URL u;
        InputStream is = null;
        String s;
        StringBuffer sb = new StringBuffer();
        try {
            u = new URL(url);
            is = u.openStream();
            BufferedReader d = new BufferedReader(new InputStreamReader(is));
            while ((s = d.readLine()) != null) {
                sb.append(s);
                // Every line, including the last, is followed by CRLF, so the result ends with
                // \r\n whenever any line was read.
                sb.append("\r\n");
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads every line, reverses the list so the last line comes first, then draws up to count
     * distinct lines at random without replacement. A count larger than the number of lines is
     * clamped to that number, and a count of zero or less gives an empty list.
     */
    public static List<String> readURLToList(String url, int count) {
        URL u;
        InputStream is = null;
        BufferedReader d;
        List<String> list = new ArrayList<String>();
        List<String> list2 = new ArrayList<String>();
        try {
            u = new URL(url);
            is = u.openStream();
            d = new BufferedReader(new InputStreamReader(is));
            String s;
            while ((s = d.readLine()) != null) {
                list.add(ltrim(s));
            }

            Collections.reverse(list);

            int c = count;

            if (list.size() < count) {
                c = list.size();
            }

            for (int i = 0; i < c; i++) {
                int size = list.size();
                // Each pick removes the chosen line, so size shrinks with every draw and
                // nextInt(size) stays in range. Size is at least 1 here because c never exceeds
                // the starting size.
                Random r = new Random();
                int num = r.nextInt(size);
                String s1 = list.get(num);
                list2.add(s1);
                list.remove(num);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return list2;
    }

    /**
     * Performs the same random draw as readURLToList, but on a list the caller supplies, and that
     * list is changed: each picked element is removed from it. With 5 elements and count 3, the
     * caller is left with 2.
     */
    public static List<String> getDataStringToList(List<String> list, int count) {
        List<String> list2 = new ArrayList<String>();

        int c = count;

        if (list.size() < count) {
            c = list.size();
        }

        for (int i = 0; i < c; i++) {
            int size = list.size();
            Random r = new Random();
            int num = r.nextInt(size);
            String s1 = list.get(num);
            list2.add(s1);
            list.remove(num);
        }

        return list2;
    }

    /**
     * After reversal, returns the first count lines, which are the last count lines of the source
     * with the final line first. This happens only when the source has strictly more than count
     * lines.
     */
    public static List<String> getURLToListLatestRecord(String url, int count) {
        URL u;
        InputStream is = null;
        BufferedReader d;
        List<String> list2 = new ArrayList<String>();
        List<String> list = new ArrayList<String>();
        try {
            u = new URL(url);
            is = u.openStream();
            d = new BufferedReader(new InputStreamReader(is));
            String s;
            while ((s = d.readLine()) != null) {
                list.add(ltrim(s));
            }
            Collections.reverse(list);

            if (list.size() > count) {
                for (int i = 0; i < count; i++) {
                    list2.add(list.get(i));
                }
            } else {
                // A source with exactly count lines, or fewer, ends up here and yields an empty
                // list. Returning from inside try still runs finally, so the stream is closed.
                return list2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return list2;
    }

    public static boolean checkSpace(double size) {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // Free space is given in megabytes: available blocks times block size in bytes, divided by
        // 1024 twice. The cast to double is applied before the multiplication, so large block
        // counts don't overflow int. For example, 2560 blocks of 4096 bytes give 10 MB, so
        // checkSpace(10) is true and checkSpace(10.5) is false.
        double mb = (double) stat.getAvailableBlocks() * stat.getBlockSize()
                / 1024 / 1024;

        if (mb >= size) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * left trim string and drop double spaces
     * 
     * @param source
     *            source string
     * @return trimmed string
     */
    public static String ltrim(String source) {
        // Only leading whitespace is stripped. After that, each pair of spaces anywhere in the
        // line is deleted rather than collapsed, so "a  b" becomes "ab" and three spaces in a row
        // become one.
        return source.replaceAll("^\\s+", "").replace("  ", "");
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports itself both available and
        // connected. When there is no active network, getActiveNetworkInfo returns null and the
        // result is false.
        if (conMgr.getActiveNetworkInfo() != null

        && conMgr.getActiveNetworkInfo().isAvailable()

        && conMgr.getActiveNetworkInfo().isConnected()) {

            return true;

        }
        return false;
    }

    /**
     * Unlike the other readers, this one sets 5-second connect and read timeouts, and it returns
     * all lines in source order with ltrim applied. On a timeout, the lines read so far are
     * returned.
     */
    public static List<String> readURLToList(String url) {
        URL u;
        InputStream is = null;
        BufferedReader d;
        List<String> list = new ArrayList<String>();
        try {
            u = new URL(url);
            URLConnection con = u.openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            is = con.getInputStream();
            d = new BufferedReader(new InputStreamReader(is));
            String s;
            while ((s = d.readLine()) != null) {
                list.add(ltrim(s));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return list;
    }
}
