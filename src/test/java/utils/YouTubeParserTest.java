/*
 * Checks YouTubeParser on the get_video_info.txt resource, decoded twice as Example does, and on
 * short hand-written strings. The parser is built once for the class. Its URL methods read the
 * text they are given, not the text the parser was built with, as the one, secure and none cases
 * show.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class YouTubeParserTest {

	private static final String STREAM = "http://www.youtube.com/videoplayback?id=jd2-Nf86jvA&itag=";

	private static String info;
	private static YouTubeParser parser;

	@BeforeClass
	public static void readVideoInfo() throws Exception {
		String answer = Files.readString(Path.of(YouTubeParserTest.class.getResource("/get_video_info.txt").toURI()));
		info = URLDecoder.decode(URLDecoder.decode(answer, "UTF-8"), "UTF-8");
		parser = new YouTubeParser(info);
	}

	@Test
	public void findsWholeWordsOnly() {
		// "mp4x" and "xmp4" are not counted. The second match starts after "mp4 mp4x xmp4 ", which
		// is 3+1+4+1+4+1 = 14 characters.
		List<IndexWrapper> found = new YouTubeParser("mp4 mp4x xmp4 mp4").findIndexesForKeyword("mp4");
		assertEquals(2, found.size());
		assertEquals(0, found.get(0).getStart());
		assertEquals(14, found.get(1).getStart());
	}

	@Test
	public void listsEveryMp4Url() {
		List<String> urls = parser.getMp4Urls(info);
		assertEquals(4, urls.size());
		String[] itags = {"18", "22", "38", "37"};
		for (int i = 0; i < itags.length; i++) {
			// The URLs come back in stream-map order: itags 18, 22, 38, 37.
			assertTrue(urls.get(i), urls.get(i).startsWith(STREAM + itags[i] + "&"));
		}
	}

	@Test
	public void picksUrlByResolution() {
		assertTrue(parser.get640Url(info).startsWith(STREAM + "18&"));
		assertTrue(parser.get720Url(info).startsWith(STREAM + "22&"));
		// get1080Url picks itag 37, even though 38 comes earlier in the map.
		assertTrue(parser.get1080Url(info).startsWith(STREAM + "37&"));
		String one = "url=http://host/v?itag=5&quality=small&type=video/mp4; codecs";
		// The URL ends where "; codecs" begins. With no stream of the wanted size, the only MP4
		// URL is returned.
		assertEquals("http://host/v?itag=5&quality=small&type=video/mp4", parser.get1080Url(one));
	}

	@Test
	public void readsSecureUrlsAndAnswersEmptyWithoutMp4() {
		String secure = "url=https://host/v?itag=18&type=video/mp4; codecs";
		// https URLs are read too. When only one MP4 stream exists, all three size lookups return
		// it.
		assertEquals(List.of("https://host/v?itag=18&type=video/mp4"), parser.getMp4Urls(secure));
		assertEquals("https://host/v?itag=18&type=video/mp4", parser.get640Url(secure));
		assertEquals("https://host/v?itag=18&type=video/mp4", parser.get720Url(secure));
		assertEquals("https://host/v?itag=18&type=video/mp4", parser.get1080Url(secure));
		String none = "url=http://host/v?itag=43&type=video/webm; codecs";
		// With no video/mp4 stream, each lookup gives an empty string, not null.
		assertEquals("", parser.get640Url(none));
		assertEquals("", parser.get720Url(none));
		assertEquals("", parser.get1080Url(none));
	}
}
