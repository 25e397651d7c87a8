package com.bravitra.ramses8.life.parceltrace.util;

/**
 * Fetches a document from the server by GET; a failed fetch gives "".
 */
public class DownLoadDocument {
	private final String url;

	public DownLoadDocument(String url) {
		this.url = url;
	}

	public String GetDownDocument() {
		try {
			// UTF-8 is passed as the charset for every URL this class is given.
			return CommonFunction.DownloadHtml_Old(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
