package utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTubeParser {
	private String searchString;
	
	/**
	 * Constructor
	 * @param searchString String in which we have to search
	 */
	public YouTubeParser(String searchString) {
		this.searchString = searchString;
	}
	/**
	 * Retrieves all the indexes of the given keyword.
	 * @param keyword This keyword will be searched in the searchString.
	 * @return list of IndexWrapper objects. Each contains the start and end indexes.
	 */
	public  List<IndexWrapper> findIndexesForKeyword(String keyword){
		// The \b anchors require the keyword to begin and end on word boundaries.
		String regex="\\b"+keyword+"\\b";
		Pattern pattern=Pattern.compile(regex);
		Matcher matcher=pattern.matcher(searchString);
		
		List<IndexWrapper> wrappers=new ArrayList<IndexWrapper>();
		
		while(matcher.find()){
			int end=matcher.end(); 
			int start=matcher.start();
			IndexWrapper wrapper=new IndexWrapper(start, end);
			wrappers.add(wrapper);
		}
		
		return wrappers;
	}
	
	
	
	/**
	 * takes the response from youtube and returns arrayList of all possible MP4 files urls
	 * @param videoInfoString
	 * @return ArrayList
	 */
	public  ArrayList getMp4Urls(String videoInfoString)  {
		ArrayList<String> urls = new ArrayList<String>();

		List<IndexWrapper> indexes = new YouTubeParser(videoInfoString)
				.findIndexesForKeyword("type=video/mp4");
		for (int i = 0; i < indexes.size(); i++) {
			String s2 = videoInfoString.substring(0,
					indexes.get(i).getStart() + 15);
			int lasthttp = Math.max(s2.lastIndexOf("http://"),
					s2.lastIndexOf("https://"));
			String mp4Url = s2.substring(lasthttp, s2.length() - 1);
			urls.add(mp4Url);
		}
		return urls;
	}
	
	
	/**
	 * Takes the response from youtube and finds mp4 possible url in 640 resolution
	 * @param videoInfoString
	 * @return String of MP4 possible url
	 */
	public  String get640Url(String videoInfoString) {
		ArrayList<String> urls = new ArrayList<String>();
		String retUrl = "";
		
		List<IndexWrapper> indexes = new YouTubeParser(videoInfoString)
				.findIndexesForKeyword("type=video/mp4");
		for (int i = 0; i < indexes.size(); i++) {
			int location = indexes.get(i).getStart();
			String s2 = videoInfoString.substring(0,
					location + 15);
			int lasthttp = Math.max(s2.lastIndexOf("http://"),
					s2.lastIndexOf("https://"));
			String mp4Url = s2.substring(lasthttp, s2.length() - 1);

			System.out.println("Indexes found " + indexes.size()
					+ " keyword found at index : " + location);
			urls.add(mp4Url);

		}
		int size = urls.size();
		int startHDIndex = 0;
		// If only single url is found, it will always return that
		if (size == 1) {
			retUrl = urls.get(size - 1);
			return retUrl;
		} else {
			for (int i = 0; i < urls.size(); i++) {
				String vs = urls.get(i);

				if (vs.contains("medium")) {
					retUrl = vs;
					return retUrl;
				}
			}
			startHDIndex = urls.size() - 2;
			if (startHDIndex >= 0) {
				retUrl = urls.get(startHDIndex);
			}
			return retUrl;
		}
		
	}
	
	/**
	 * Takes the response from youtube and finds mp4 possible url in 720 resolution
	 * @param videoInfoString
	 * @return String of MP4 possible url
	 */
	public  String get720Url(String videoInfoString) {
		ArrayList<String> urls = new ArrayList<String>();
		String retUrl = "";
		
		List<IndexWrapper> indexes = new YouTubeParser(videoInfoString)
				.findIndexesForKeyword("type=video/mp4");
		for (int i = 0; i < indexes.size(); i++) {
			int location = indexes.get(i).getStart();
			String s2 = videoInfoString.substring(0,
					location + 15);
			int lasthttp = Math.max(s2.lastIndexOf("http://"),
					s2.lastIndexOf("https://"));
			String mp4Url = s2.substring(lasthttp, s2.length() - 1);

			System.out.println("Indexes found " + indexes.size()
					+ " keyword found at index : " + location);
			urls.add(mp4Url);

		}
		int size = urls.size();
		int startHDIndex = 0;
		// If only single url is found, it will always return that
		if (size == 1) {
			retUrl = urls.get(size - 1);
			return retUrl;
		} else {
			for (int i = 0; i < urls.size(); i++) {
				String vs = urls.get(i);

				if (vs.contains("720")) {
					retUrl = vs;
					return retUrl;
				}
			}
			startHDIndex = urls.size() - 2;
			if (startHDIndex >= 0) {
				retUrl = urls.get(startHDIndex);
			}
			return retUrl;
		}
		
	}
	
	/**
	 * Takes the response from youtube and finds mp4 possible url in 1080 resolution
	 * @param videoInfoString
	 * @return String of MP4 possible url
	 */
	public  String get1080Url(String videoInfoString) {
		ArrayList<String> urls = new ArrayList<String>();
		String retUrl = "";
		
		List<IndexWrapper> indexes = new YouTubeParser(videoInfoString)
				.findIndexesForKeyword("type=video/mp4");
		for (int i = 0; i < indexes.size(); i++) {
			int location = indexes.get(i).getStart();
			String s2 = videoInfoString.substring(0,
					location + 15);
			int lasthttp = Math.max(s2.lastIndexOf("http://"),
					s2.lastIndexOf("https://"));
			String mp4Url = s2.substring(lasthttp, s2.length() - 1);

			System.out.println("Indexes found " + indexes.size()
					+ " keyword found at index : " + location);
			urls.add(mp4Url);

		}
		int size = urls.size();
		int startHDIndex = 0;
		// If only single url is found, it will always return that
		if (size == 1) {
			retUrl = urls.get(size - 1);
			return retUrl;
		} else {
			for (int i = 0; i < urls.size(); i++) {
				String vs = urls.get(i);

				if (vs.contains("1080")) {
					retUrl = vs;
					return retUrl;
				}
			}
			startHDIndex = urls.size() - 2;
			if (startHDIndex >= 0) {
				retUrl = urls.get(startHDIndex);
			}
			return retUrl;
		}
		
	}

}
