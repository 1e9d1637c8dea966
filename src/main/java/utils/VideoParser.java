/*
 * Turns a video id into a list of downloadable MP4 streams. It queries the get_video_info
 * endpoint, picks out the url_encoded_fmt_stream_map parameter, and splits it into the itag, url,
 * sig and type fields of each stream. Two tables indexed by itag, one of descriptions and one of
 * file extensions, label each stream; only the eight listed MP4 itags become VideoInfoObj entries.
 * main downloads each entry to its file name using Commons IO. Failures are printed, and the list
 * built so far is returned.
 */
package utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class VideoParser {

	public static void main(String[] args) {

		List<VideoInfoObj> vList = getVideoList("jd2-Nf86jvA");

		for (VideoInfoObj vo : vList) {
			File f = new File(vo.getDwName());
			try {
				FileUtils.copyURLToFile(new URL(vo.getUrl()), f);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * youTube video download parser return video link list
	 * 
	 * @param vid
	 * @return List<VideoInfoObj>
	 */
	public static List<VideoInfoObj> getVideoList(String vid) {

		// Both tables have 103 slots, so the largest listed itag, 102, is a valid index; slots
		// that aren't listed stay null.
		String fmt_str[] = new String[103];
		fmt_str[0] = "(FLV, 320 x 240, Mono 22KHz MP3)";
		fmt_str[5] = "(FLV, 400 x 240, Mono 44KHz MP3)";
		fmt_str[6] = "(FLV, 480 x 360, Mono 44KHz MP3)";
		fmt_str[34] = "(FLV, 640 x 360, Stereo 44KHz AAC)";
		fmt_str[35] = "(FLV, 854 x 480, Stereo 44KHz AAC)";

		fmt_str[13] = "(3GP, 176 x 144, Stereo 8KHz)";
		fmt_str[17] = "(3GP, 176 x 144, Stereo 44KHz AAC)";
		fmt_str[36] = "(3GP, 320 x 240, Stereo 44KHz AAC)";

		fmt_str[18] = "(MP4(H.264), 640 x 360, Stereo 44KHz AAC)";
		fmt_str[22] = "(MP4(H.264), 1280 x 720, Stereo 44KHz AAC)";
		fmt_str[37] = "(MP4(H.264), 1920 x 1080, Stereo 44KHz AAC)";
		fmt_str[38] = "(MP4(H.264), 4096 x 3072, Stereo 44KHz AAC)";
		fmt_str[83] = "(MP4(H.264), 854 x 240, Stereo 44KHz AAC)";
		fmt_str[82] = "(MP4(H.264), 640 x 360, Stereo 44KHz AAC)";
		fmt_str[85] = "(MP4(H.264), 1920 x 520, Stereo 44KHz AAC)";
		fmt_str[84] = "(MP4(H.264), 1280 x 720, Stereo 44KHz AAC)";

		fmt_str[43] = "(WebM(VP8), 640 x 360, Stereo 44KHz Vorbis)";
		fmt_str[44] = "(WebM(VP8), 854 x 480, Stereo 44KHz Vorbis)";
		fmt_str[45] = "(WebM(VP8), 1280 x 720, Stereo 44KHz Vorbis)";
		fmt_str[100] = "(WebM(VP8), 640 x 360, Stereo 44KHz Vorbis)";
		fmt_str[101] = "(WebM(VP8), 854 x 480, Stereo 44KHz Vorbis)";
		fmt_str[46] = "(WebM(VP8), 1920 x 540, Stereo 44KHz Vorbis)";
		fmt_str[102] = "(WebM(VP8), 1280 x 720, Stereo 44KHz Vorbis)";

		String ft_str[] = new String[103];
		ft_str[0] = "flv"; 
		ft_str[5] = "flv";
		ft_str[6] = "flv";
		ft_str[34] = "flv";
		ft_str[35] = "flv";

		ft_str[13] = "3gp";
		ft_str[17] = "3gp";
		ft_str[36] = "3gp";

		ft_str[18] = "mp4";
		ft_str[22] = "mp4";
		ft_str[37] = "mp4";
		ft_str[38] = "mp4";
		ft_str[83] = "mp4";
		ft_str[82] = "mp4";
		ft_str[85] = "mp4";
		ft_str[84] = "mp4";

		ft_str[43] = "webm";
		ft_str[44] = "webm";
		ft_str[45] = "webm";
		ft_str[100] = "webm";
		ft_str[101] = "webm";
		ft_str[46] = "webm";
		ft_str[102] = "webm";

		List<VideoInfoObj> list = new ArrayList<VideoInfoObj>();

		try {

			String url = "http://www.youtube.com/get_video_info?video_id="
					+ vid;

			// This calls this class's getMessageFromUrl, which joins lines with no separator, so
			// the response is handled as one query string.
			String rdata = getMessageFromUrl(url);

			String[] rdataArray = rdata.split("&");

			for (int i = 0; i < rdataArray.length; i++) {

				// The field must be longer than 26 characters so that substring(0, 26) and the
				// value starting at index 27 both exist. "url_encoded_fmt_stream_map" is exactly
				// 26 characters, and index 26 holds the '='.
				if (rdataArray[i].length() > 26) {

					String prefix = rdataArray[i].substring(0, 26);

					if (prefix.equals("url_encoded_fmt_stream_map")) {

						// Decoding once turns the map into comma-separated streams whose fields
						// are still &-separated and individually URL-encoded.
						String decodedMap = URLDecoder.decode(
								rdataArray[i].substring(27), "UTF-8");

						String[] temp1 = decodedMap.split(",");

						// fmt, fmt_url and fmt_sig are read as parallel lists. Position k in each
						// must come from the same stream, so every stream needs exactly one itag
						// and url; a stream with no sig gets an empty one.
						ArrayList<Integer> fmt = new ArrayList<Integer>();
						ArrayList<String> fmt_url = new ArrayList<String>();
						ArrayList<String> fmt_sig = new ArrayList<String>();

						for (int j = 0; j < temp1.length; j++) {

							String[] temp2 = temp1[j].split("&");

							for (int jj = 0; jj < temp2.length; jj++) {

								// Both values are reset for each field. When an itag field is
								// seen, temp_type is therefore still empty, so an itag with no
								// table entry is given an empty description.
								Integer temp_itag = -1;
								String temp_type = "";

								if (temp2[jj].startsWith("itag=")) {
									temp_itag = Integer.parseInt(
											temp2[jj].substring(5), 10);
									fmt.add(temp_itag);
								} else if (temp2[jj].startsWith("url=")) {
									fmt_url.add(temp2[jj].substring(4));
								} else if (temp2[jj].startsWith("sig=")) {
									fmt_sig.add(temp2[jj].substring(4));
								} else if (temp2[jj].startsWith("type=")) {
									temp_type = "("
											+ URLDecoder.decode(
													temp2[jj].substring(5),
													"UTF-8") + ")";
								}

								// The range check keeps negative itags and itags above 102 from
								// indexing past the tables.
								if (temp_itag.intValue() > -1
										&& temp_itag.intValue() < fmt_str.length) {
									if (fmt_str[temp_itag.intValue()] == null) {
										fmt_str[temp_itag.intValue()] = temp_type;
									}
								}
							}
							// After each stream, if fmt has grown longer than fmt_sig, one empty
							// entry fills the gap. For streams 22 (with sig) then 18 (without),
							// fmt_sig ends with the sig of 22 followed by an empty string.
							if (fmt_sig.size() < fmt.size()) {
								fmt_sig.add("");
							}
						}

						// Itags in neither the WebM set nor the MP4 set, such as the FLV and 3GP
						// ones, match neither branch and are dropped.
						for (int k = 0; k < fmt.size(); k++) {

							if (fmt.get(k) == 43 || fmt.get(k) == 44
									|| fmt.get(k) == 45 || fmt.get(k) == 46
									|| fmt.get(k) == 100 || fmt.get(k) == 101
									|| fmt.get(k) == 102) {

								// skip this WebM type

							} else if (fmt.get(k) == 18 || fmt.get(k) == 22
									|| fmt.get(k) == 37 || fmt.get(k) == 38
									|| fmt.get(k) == 82 || fmt.get(k) == 83
									|| fmt.get(k) == 84 || fmt.get(k) == 85) {

								// The stream url is decoded once more before the signature, if any, is
								// appended as a query parameter.
								String dl = URLDecoder.decode(
										fmt_url.get(k), "UTF-8");
								if (!fmt_sig.get(k).equals("")) {
									dl += "&signature=" + fmt_sig.get(k);
								}
								// File name is built from the current time in milliseconds and the
								// stream's position k, so that streams of one call never share a file,
								// with the extension looked up by itag in ft_str.
								String fileName = "d:\\video"
										+ System.currentTimeMillis() + k + "."
										+ ft_str[fmt.get(k)];

								// The description is taken from fmt_str, which has a preset entry
								// for each of these eight MP4 itags, so the stream's own type
								// field is not used here.
								VideoInfoObj vi = new VideoInfoObj();

								vi.setDwName(fileName);
								vi.setUrl(dl);
								vi.setVideoType(fmt_str[fmt.get(k)]);
								list.add(vi);

							}
						}

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * open url convert into string
	 * 
	 * @param msgUrl
	 *            content url location
	 * @return string content
	 */
	public static String getMessageFromUrl(String msgUrl) throws IOException {

		// Lines are joined with no separator, and unlike the IOUtil readers this method lets
		// exceptions propagate to the caller. The reader is closed in finally once it exists, but
		// a failure in new URL or openStream throws before any reader is created.
		URL url = new URL(msgUrl);

		BufferedReader in = new BufferedReader(new InputStreamReader(
				url.openStream()));

		StringBuffer sb = new StringBuffer();

		String inputLine;

		try {
			while ((inputLine = in.readLine()) != null)

				sb.append(inputLine);

		} finally {
			in.close();
		}

		return sb.toString();

	}
}
