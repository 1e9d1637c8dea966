/*
 * Exercises IOUtil's URL readers on a five-line file that is written fresh into a temporary folder
 * before each test and read through its file: URL, so no network is used. The same class covers
 * checkSpace and isInternetConnected under Robolectric shadows of StatFs and ConnectivityManager.
 * The file's second and third lines carry extra blanks and a tab, so each expected value shows how
 * that reader treats whitespace.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class IOUtilTest {

    /**
     * These are the file's lines after ltrim: "  second  line" loses its leading blanks and its
     * double space to become "secondline", and "\tthird" becomes "third".
     */
    private static final List<String> LINES = Arrays.asList("first line", "secondline", "third", "fourth", "fifth");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String url;

    @Before
    public void writeFile() throws Exception {
        File file = folder.newFile("lines.txt");
        Files.write(file.toPath(), "first line\n  second  line\n\tthird\nfourth\nfifth\n".getBytes());
        url = file.toURI().toURL().toString();
    }

    @Test
    public void readsUrlAsOneString() {
        // getURLToString joins the trimmed lines with no separator. getMessageFromUrl keeps each
        // raw line and ends every one with CRLF, the last line included.
        assertEquals("first linesecondlinethirdfourthfifth", IOUtil.getURLToString(url));
        assertEquals("first line\r\n  second  line\r\n\tthird\r\nfourth\r\nfifth\r\n", IOUtil.getMessageFromUrl(url));
    }

    @Test
    public void readsUrlLinesInOrder() {
        assertEquals(LINES, IOUtil.readURLToList(url));
    }

    @Test
    public void picksDistinctRandomLines() {
        List<String> three = IOUtil.readURLToList(url, 3);
        assertEquals(3, new HashSet<String>(three).size());
        assertTrue(LINES.containsAll(three));
        // Asking for 10 lines from a 5-line file gives all five, and asking for 0 gives an empty
        // list.
        assertEquals(new HashSet<String>(LINES), new HashSet<String>(IOUtil.readURLToList(url, 10)));
        assertTrue(IOUtil.readURLToList(url, 0).isEmpty());

        // The list is copied because getDataStringToList removes the lines it picks, and the
        // fixed-size list from Arrays.asList would throw on removal.
        List<String> left = new ArrayList<String>(LINES);
        List<String> picked = IOUtil.getDataStringToList(left, 2);
        assertEquals(2, picked.size());
        assertTrue(Collections.disjoint(picked, left));
        left.addAll(picked);
        assertEquals(new HashSet<String>(LINES), new HashSet<String>(left));
    }

    @Test
    public void latestRecordsNewestFirst() {
        // The last lines come newest first. Asking for as many records as the file has lines gives
        // an empty list.
        assertEquals(Arrays.asList("fifth", "fourth"), IOUtil.getURLToListLatestRecord(url, 2));
        assertTrue(IOUtil.getURLToListLatestRecord(url, 5).isEmpty());
    }

    @Test
    public void ltrimDropsLeadingBlanksAndDoubleSpaces() {
        assertEquals("a b", IOUtil.ltrim(" \t a b"));
        // Each pair of spaces is dropped, so four spaces vanish entirely ("xy") and three leave
        // one behind ("x y").
        assertEquals("xy", IOUtil.ltrim("x    y"));
        assertEquals("x y", IOUtil.ltrim("x   y"));
    }

    @Test
    public void missingFileGivesEmptyResults() {
        // For a URL that cannot be read, every IOUtil reader returns an empty result instead of
        // throwing.
        String missing = new File(folder.getRoot(), "missing.txt").toURI().toString();
        assertEquals("", IOUtil.getURLToString(missing));
        assertEquals("", IOUtil.getMessageFromUrl(missing));
        assertTrue(IOUtil.readURLToList(missing).isEmpty());
        assertTrue(IOUtil.readURLToList(missing, 2).isEmpty());
        assertTrue(IOUtil.getURLToListLatestRecord(missing, 2).isEmpty());
    }

    @Test
    public void checkSpaceAgainstFreeMegabytes() {
        // 2560 available blocks of 4096 bytes: 10 MB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 5000, 2560, 2560);
        // 2560 × 4096 = 10485760 bytes, exactly 10 × 1024 × 1024. So checkSpace counts megabytes
        // of 1024 × 1024 bytes and accepts a request equal to the free space, while 10.5 fails.
        assertTrue(IOUtil.checkSpace(10));
        assertFalse(IOUtil.checkSpace(10.5));
    }

    @Test
    public void internetConnectedOnlyWithConnectedActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is false, and an active network that is DISCONNECTED
        // is also false. So the network's state is checked, not just whether one exists.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(IOUtil.isInternetConnected(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(IOUtil.isInternetConnected(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(IOUtil.isInternetConnected(context));
    }
}
