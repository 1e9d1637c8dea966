/*
 * Runs each utils call once on the command-line arguments and prints what it returns: first the
 * date helpers, then IOUtil's readers on one URL, the image filter on a folder, and last
 * YouTubeParser. The text that VideoParser fetches is both printed and, after two decodes, given
 * to the parser. So the URL must answer with get_video_info-style text for the keyword and MP4
 * lookups to find anything.
 */
import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import utils.DateUtil;
import utils.IOUtil;
import utils.ImageFileFilter;
import utils.IndexWrapper;
import utils.VideoParser;
import utils.YouTubeParser;

/**
 * The library's calls as an app makes them.
 * Arguments: a URL (a file: URL will do), a folder, a yyyymmdd date and a keyword.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String url = args[0];
        System.out.println("today: " + DateUtil.getDate() + " " + DateUtil.getToday());
        System.out.println("days from " + args[2] + " to today: " + DateUtil.getDayDiffToToday(args[2]));

        System.out.println("getURLToString: " + IOUtil.getURLToString(url));
        System.out.print("getMessageFromUrl: " + IOUtil.getMessageFromUrl(url));
        String text = VideoParser.getMessageFromUrl(url);
        System.out.println("VideoParser.getMessageFromUrl: " + text);
        List<String> lines = IOUtil.readURLToList(url);
        System.out.println("readURLToList: " + lines);
        System.out.println("readURLToList, 2 at random: " + IOUtil.readURLToList(url, 2));
        // Java builds the string left to right, so getDataStringToList runs before lines is
        // printed. Because it takes the picked entries out of lines, "left" shows only the rest.
        System.out.println("getDataStringToList, 2 picked: " + IOUtil.getDataStringToList(lines, 2) + ", left: " + lines);
        System.out.println("getURLToListLatestRecord, 2: " + IOUtil.getURLToListLatestRecord(url, 2));
        System.out.println("ltrim of \"  a  b\": \"" + IOUtil.ltrim("  a  b") + "\"");

        // File.list returns null when args[1] is not a folder, and Arrays.toString then prints
        // "null".
        System.out.println("ImageFileFilter keeps: " + Arrays.toString(new File(args[1]).list(new ImageFileFilter())));

        // a get_video_info answer is read decoded twice
        String info = URLDecoder.decode(URLDecoder.decode(text, "UTF-8"), "UTF-8");
        YouTubeParser parser = new YouTubeParser(info);
        // Only whole-word matches come back, so "mp4x" does not count as a match for "mp4".
        for (IndexWrapper match : parser.findIndexesForKeyword(args[3])) {
            System.out.println(args[3] + " at " + match.getStart());
        }
        List<String> mp4 = parser.getMp4Urls(info);
        System.out.println("MP4 URLs: " + mp4);
        System.out.println("640: " + parser.get640Url(info));
        System.out.println("720: " + parser.get720Url(info));
        System.out.println("1080: " + parser.get1080Url(info));
    }
}
