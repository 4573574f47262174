/*
 * Runs Main in a separate JVM whose working folder is a temporary directory holding a copied ECU
 * log. It then checks the .rst file Main writes: a [ line, the expected signal lines, and a ]
 * line.
 */
package com.lanvavex.diagnosis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	@Test
	void writesTheRstOfItsEcuBesideTheLog(@TempDir Path dir) throws Exception {
		// On Linux, Main's Windows path is one file name in the working folder.
		Files.copy(Paths.get("src/test/resources/logs/J7_WABCO_ECAS.txt"),
				dir.resolve("D:\\BaiduNetdiskDownload\\ECAS\\baseinfo.txt"));
		// Uses the same java binary and class path as the test, so Main finds the same classes and
		// resources.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process main = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				Main.class.getName()).directory(dir.toFile()).inheritIO().start();
		// The child must exit with 0 before its output is read; inheritIO shows its console output
		// in the test log.
		assertEquals(0, main.waitFor());

		List<String> rst = Files.readAllLines(dir.resolve("D:\\BaiduNetdiskDownload\\ECAS\\\\baseinfo.rst"),
				StandardCharsets.UTF_8);
		List<String> signals = Files.readAllLines(Paths.get("src/test/resources/logs/J7_WABCO_ECAS.rst"),
				StandardCharsets.UTF_8);
		assertEquals("[", rst.get(0));
		// Every line between the brackets must equal the expected .rst file, in the same order.
		assertEquals(signals, rst.subList(1, rst.size() - 1));
		assertEquals("]", rst.get(rst.size() - 1));
	}
}
