-- FEUPUDS's dictionary: cat schema.sql FEUPUDS.sql | sqlite3 FEUPUDS.db
INSERT INTO BasicInfo VALUES ('F190', '车辆识别码', 'VIN', 0, 17, 0, 136, 0, 1, 2, NULL, '', '', 0, 0);
INSERT INTO BasicInfo VALUES ('F187', '零件号', 'Part number', 0, 5, 0, 40, 0, 1, 2, NULL, '', '', 0, 0);
INSERT INTO BasicInfo VALUES ('F195', '软件版本号', 'Software version', 0, 2, 0, 16, 0, 1, 3, NULL, '', '', 0, 0);
INSERT INTO StreamInfo VALUES ('0100', '蓄电池电压', 'Battery voltage', 0, 1, 0, 8, 0, 0.1, 7, NULL, 'V', 'V', 0, 25.5);
INSERT INTO StreamInfo VALUES ('0101', '冷却液温度', 'Coolant temperature', 0, 1, 0, 8, -40, 1, 5, NULL, '℃', 'degC', -40, 215);
INSERT INTO StreamInfo VALUES ('0102', '点火开关状态', 'Ignition switch', 0, 1, 0, 8, 0, 1, 1, '0^关闭#1^打开', '', '', 0, 1);
INSERT INTO StreamInfo VALUES ('0103', '转速', 'Speed', 0, 2, 0, 16, 0, 0.5, 4, NULL, 'rpm', 'rpm', -16384, 16383);
INSERT INTO FreezeInfo VALUES ('0100', '蓄电池电压', 'Battery voltage', 0, 1, 0, 8, 0, 0.1, 7, NULL, 'V', 'V', 0, 25.5, 1);
INSERT INTO FreezeInfo VALUES ('0101', '冷却液温度', 'Coolant temperature', 0, 1, 0, 8, -40, 1, 5, NULL, '℃', 'degC', -40, 215, 1);
INSERT INTO DtcInfo VALUES ('P0100', '空气流量传感器电路故障', NULL, NULL, NULL, NULL, NULL);
INSERT INTO DtcInfo VALUES ('U0123', '与横摆率传感器通讯丢失', NULL, NULL, NULL, NULL, NULL);
