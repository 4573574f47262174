package com.lanvavex.engineer_online;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	/** Runs Main in dir with the class path given and returns what it printed. */
	private static String runMain(Path dir, String classPath) throws Exception {
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process main = new ProcessBuilder(java, "-cp", classPath, Main.class.getName()).directory(dir.toFile())
				.redirectErrorStream(true).start();
		String out = new String(main.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, main.waitFor());
		return out;
	}

	@Test
	void writesTheDiagnosisTypeAndTheSignalsOfItsLog(@TempDir Path dir) throws Exception {
		// On Linux, Main's Windows path is one file name in the working folder.
		Files.copy(Paths.get("src/test/resources/dtcs.txt"), dir.resolve("D:\\ENDiag\\J7_ACC\\dtcs.txt"));
		// The classes, and with them the ECU database, lie in a folder whose name holds a space.
		Path classes = Paths.get("target/classes").toAbsolutePath();
		Path moved = dir.resolve("install dir");
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, moved.resolve(classes.relativize(file).toString()));
			}
		}
		runMain(dir, System.getProperty("java.class.path").replace(classes.toString(), moved.toString()));

		List<String> rst = Files.readAllLines(dir.resolve("D:\\ENDiag\\J7_ACC\\\\dtcs.rst"), StandardCharsets.UTF_8);
		assertEquals(List.of("诊断类型:故障信息", "数据行数:8", "[",
				// the DTC status comes from the request; 0x2C is not pending, so C1210000 is left out
				"SigNal [id=C0561, name=雷达未校准, value=45610004, note=读故障, reserved1=pending]",
				"SigNal [id=C0561, name=雷达未校准, value=45610008, note=读故障, reserved1=stored]",
				"SigNal [id=0100, name=车速, value=40.00km/h, note=null, reserved1=null]",
				"SigNal [id=0101, name=跟车距离, value=50m, note=null, reserved1=null]",
				"SigNal [id=F190, name=车辆识别码, value=LFWADRJ6X12345678, note=null, reserved1=null]",
				"SigNal [id=0102, name=巡航状态, value=<!电控返回消极响应>, note=31, reserved1=null]",
				"SigNal [id=0100, name=车速, value=<!诊断超时>, note=<!TimeOut>, reserved1=null]",
				"SigNal [id=null, name=null, value=null, note=清故障, reserved1=null]", "]"), rst);
	}

	@Test
	void saysWhyWithoutItsLog(@TempDir Path dir) throws Exception {
		assertTrue(runMain(dir, System.getProperty("java.class.path")).contains("file is not exist"));
	}
}
