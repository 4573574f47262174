package com.lanvavex.engineer_online.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvavex.engineer_online.define.EcuConfig;

import org.junit.jupiter.api.Test;

class EcuConfigFactoryTest {

	@Test
	void namesTheBaseInfoFromItsOwnProtocolRow() throws Exception {
		// J7_ACC's Protocol table holds base info, DTC, live-data and freeze-frame requests.
		EcuConfig config = EcuConfigFactory.createEcuConfig("J7_ACC");
		assertEquals("基本信息", config.getBaseInfoName());
		assertEquals("0x18DA2AF1", config.getRequestId());
	}
}
