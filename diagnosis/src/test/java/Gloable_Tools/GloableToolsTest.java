/*
 * Feeds an in-memory log of timestamped CAN frames to Format_TxtFile2StructList and checks the
 * beans it returns. CAN IDs and hex content come back upper-cased, a reply's content is cut to its
 * declared byte count, and request-derived fields are filled from the requests.
 */
package Gloable_Tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvavex.diagnosis.define.protcl.ProtclBean;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class GloableToolsTest {

	@Test
	void turnsEachFrameLineIntoABeanAndKeepsTheLastRequestsThirdByte() throws Exception {
		String log = "12:00:01.000 18DA0BF1 0003 19 02 08\n"
				+ "\n"
				+ "12:00:01.100 18daf10b 0007 59 02 08 01 00 01 09 FF FF\n"
				+ "12:00:01.200 18DA0BF1 0003 22 f1 90\n"
				+ "12:00:01.300 18DAF10B <!TimeOut>\n";
		List<ProtclBean> beans = GloableTools
				.Format_TxtFile2StructList(new ByteArrayInputStream(log.getBytes(StandardCharsets.UTF_8)));

		// The blank second line gives no bean, so five lines give four beans.
		assertEquals(4, beans.size());
		ProtclBean reply = beans.get(1);
		assertEquals("12:00:01.100", reply.getTimestamp());
		assertEquals("18DAF10B", reply.getCANID());
		assertEquals(7, reply.getLength());
		// The length 0007 keeps seven bytes, 59 02 08 01 00 01 09, and drops the trailing FF FF.
		assertEquals("59020801000109", reply.getContent());
		assertEquals(0x59, reply.getServiceId());
		assertNull(reply.getProtclID());
		// The reply carries the third byte of the request just before it (19 02 08), not of the
		// later 22 request.
		assertEquals("08", reply.getRequest3());
		assertEquals("F190", beans.get(2).getProtclID());
		assertEquals("90", beans.get(2).getRequest3());
		assertEquals("<!TimeOut>", beans.get(3).getContent());
	}
}
