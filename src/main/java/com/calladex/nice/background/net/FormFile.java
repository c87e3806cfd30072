package com.calladex.nice.background.net;

import java.io.InputStream;

/**
 * One file part of a multipart upload: its bytes (or a stream to read them from), the file name,
 * the form field name and the content type.
 */
public class FormFile {

	private byte[] data;
	private InputStream inStream;
	private String filname;
	private String parameterName;
	private String contentType;

	public FormFile(byte[] data, String filname, String parameterName, String contentType) {
		this.data = data;
		this.filname = filname;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public FormFile(InputStream inStream, String filname, String parameterName, String contentType) {
		this.inStream = inStream;
		this.filname = filname;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public byte[] getData() {
		return data;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public String getFilname() {
		return filname;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
