/*
 * Holds one downloadable stream: its URL, the local file name to save it under, and a format
 * description. All three start as empty strings.
 */
package utils;

public class VideoInfoObj {

	private String url = "";
	private String dwName = "";
	private String videoType = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDwName() {
		return dwName;
	}

	public void setDwName(String dwName) {
		this.dwName = dwName;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

}
