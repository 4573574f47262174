-- J7_GW's dictionary: cat schema.sql J7_GW.sql | sqlite3 J7_GW.db
INSERT INTO BasicInfo VALUES ('F190', '车辆识别码', 'VIN', 0, 17, 0, 136, 0, 1, 2, NULL, '', '', 0, 0);
INSERT INTO BasicInfo VALUES ('F187', '零件号', 'Part number', 0, 5, 0, 40, 0, 1, 2, NULL, '', '', 0, 0);
INSERT INTO BasicInfo VALUES ('F195', '软件版本号', 'Software version', 0, 2, 0, 16, 0, 1, 3, NULL, '', '', 0, 0);
INSERT INTO DtcInfo VALUES ('P0100', '空气流量传感器电路故障', NULL, NULL, NULL, NULL, NULL);
INSERT INTO DtcInfo VALUES ('U0123', '与横摆率传感器通讯丢失', NULL, NULL, NULL, NULL, NULL);
