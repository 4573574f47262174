/*
 * Reads and writes one file: an existence check, an input stream, and a whole-file UTF-8 overwrite
 * that rethrows IO failures unchecked.
 */
package com.lanvavex.diagnosis.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件工具类，文件为 path + name，目录按调用方给出的形式保留末尾的分隔符
 */
public class FileUtil {

	private final File file;

	public FileUtil(String path, String name) {
		// Path and name are joined with no separator added, so "db/" + "a.db" gives "db/a.db" but
		// "db" + "a.db" gives "dba.db".
		this.file = new File(path + name);
	}

	public boolean isFileExist() {
		// False for a directory as well as for a missing path.
		return file.isFile();
	}

	/**
	 * 打开文件的输入流，由调用方关闭
	 */
	public InputStream readInputStream() throws IOException {
		return new FileInputStream(file);
	}

	/**
	 * 以UTF-8写入文本，覆盖原文件
	 */
	public void write(String content) {
		try {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
