package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** A local server, as the HTTP proxy, answers for www.youtube.com. */
public class VideoParserTest {

	private static final String STREAM = "http://www.youtube.com/videoplayback?id=jd2-Nf86jvA&itag=";
	private static final List<String> MP4_URLS = Arrays.asList(STREAM + "18&signature=ABCD",
			STREAM + "22&signature=EFGH", STREAM + "38&signature=IJKL", STREAM + "37&signature=MNOP");

	private static HttpServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		// The resource's stream map holds the four MP4 streams in the order of MP4_URLS.
		byte[] info = Files.readAllBytes(Path.of(VideoParserTest.class.getResource("/get_video_info.txt").toURI()));
		// itags with no table entry (59) or above the table (137), a short field, a stream with no sig
		String map = "itag=137&url=" + URLEncoder.encode(STREAM + "137", "UTF-8") + "&sig=AAAA,itag=59&url="
				+ URLEncoder.encode(STREAM + "59", "UTF-8") + "&sig=BBBB,itag=22&hd=1&url="
				+ URLEncoder.encode(STREAM + "22&signature=WXYZ", "UTF-8") + ",itag=18&url="
				+ URLEncoder.encode(STREAM + "18", "UTF-8") + "&sig=ABCD";
		// The map is URL-encoded as a field value inside the body. The Example and
		// YouTubeParserTest flows decode the real resource twice for the same reason.
		byte[] mixed = ("status=ok&url_encoded_fmt_stream_map=" + URLEncoder.encode(map, "UTF-8")).getBytes();
		// Port 0 lets the system pick a free port, which is read back for http.proxyPort.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = !exchange.getRequestURI().getPath().equals("/get_video_info") ? ("stream " + query).getBytes()
					: query.equals("video_id=jd2-Nf86jvA") ? info
					: query.equals("video_id=mixed") ? mixed
					: "status=fail&errorcode=100&reason=Invalid+parameters.".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void videoListHoldsOnlyMp4Streams() {
		List<VideoInfoObj> list = VideoParser.getVideoList("jd2-Nf86jvA");
		List<String> urls = new ArrayList<String>();
		for (VideoInfoObj vo : list) {
			urls.add(vo.getUrl());
			// The regex matches the literal name d:\videoN.mp4. Outside Windows that is a plain
			// file name in the working folder, which downloads() scans.
			assertTrue(vo.getDwName(), vo.getDwName().matches("d:\\\\video\\d+\\.mp4"));
		}
		assertEquals(MP4_URLS, urls);
		assertEquals("(MP4(H.264), 640 x 360, Stereo 44KHz AAC)", list.get(0).getVideoType());
		assertEquals("(MP4(H.264), 1920 x 1080, Stereo 44KHz AAC)", list.get(3).getVideoType());
		// A status=fail answer yields an empty list rather than an exception.
		assertTrue(VideoParser.getVideoList("unknown").isEmpty());
	}

	@Test
	public void videoListKeepsMp4StreamsAmongOddOnes() {
		List<String> urls = new ArrayList<String>();
		for (VideoInfoObj vo : VideoParser.getVideoList("mixed")) {
			urls.add(vo.getUrl());
		}
		// Itags 137 and 59 are dropped. Itag 22 keeps the signature already in its URL, and itag
		// 18's separate sig field is appended as "&signature=ABCD". The map order, 22 before 18,
		// is kept.
		assertEquals(Arrays.asList(STREAM + "22&signature=WXYZ", STREAM + "18&signature=ABCD"), urls);
	}

	@Test
	public void mainDownloadsEachStreamToItsFile() throws Exception {
		// The files already present are recorded first, so only the downloads made by main are
		// read and deleted.
		Set<File> before = new HashSet<File>(Arrays.asList(downloads()));
		VideoParser.main(new String[0]);
		Set<String> contents = new HashSet<String>();
		for (File f : downloads()) {
			if (!before.contains(f)) {
				contents.add(new String(Files.readAllBytes(f.toPath())));
				f.delete();
			}
		}
		Set<String> expected = new HashSet<String>();
		for (String url : MP4_URLS) {
			// Each download holds "stream " plus the URL's query. For example, the itag-18 URL
			// gives "stream id=jd2-Nf86jvA&itag=18&signature=ABCD". Comparing sets ignores the
			// order in which main wrote the files.
			expected.add("stream " + url.substring(url.indexOf('?') + 1));
		}
		assertEquals(expected, contents);
	}

	private static File[] downloads() {
		return new File(".").getAbsoluteFile().listFiles((dir, name) -> name.matches("d:\\\\video\\d+\\.mp4"));
	}

	@Test(expected = FileNotFoundException.class)
	public void messageFromUrlJoinsLinesAndThrowsOnFailure() throws Exception {
		File file = folder.newFile("lines.txt");
		Files.write(file.toPath(), "a=1\n&b=2\n".getBytes());
		// Lines are joined with no separator, unlike IOUtil.getMessageFromUrl. The test passes
		// only if the next call then throws FileNotFoundException for the missing file.
		assertEquals("a=1&b=2", VideoParser.getMessageFromUrl(file.toURI().toString()));
		VideoParser.getMessageFromUrl(new File(folder.getRoot(), "missing.txt").toURI().toString());
	}
}
