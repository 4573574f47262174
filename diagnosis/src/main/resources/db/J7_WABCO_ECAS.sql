-- J7_WABCO_ECAS's dictionary: cat schema.sql J7_WABCO_ECAS.sql | sqlite3 J7_WABCO_ECAS.db
INSERT INTO BasicInfo VALUES ('90', '车辆识别码', 'VIN', 0, 17, 0, 136, 0, 1, 2, NULL, '', '', 0, 0);
INSERT INTO BasicInfo VALUES ('92', '软件版本号', 'Software version', 0, 2, 0, 16, 0, 1, 3, NULL, '', '', 0, 0);
INSERT INTO StreamInfo VALUES ('0100', '前桥高度', 'Front axle height', 0, 2, 0, 16, 0, 1, 5, NULL, 'mm', 'mm', 0, 65535);
INSERT INTO StreamInfo VALUES ('0101', '后桥高度', 'Rear axle height', 0, 2, 0, 16, 0, 1, 5, NULL, 'mm', 'mm', 0, 65535);
INSERT INTO StreamInfo VALUES ('0102', '高度调节状态', 'Level control', 0, 1, 0, 8, 0, 1, 1, '0^正常高度#1^升高#2^降低', '', '', 0, 2);
INSERT INTO DtcInfo VALUES ('SPN161-FMI3', '前桥高度传感器电压过高', '3', '161', NULL, NULL, NULL);
INSERT INTO DtcInfo VALUES ('SPN162-FMI5', '后桥高度传感器断路', '5', '162', NULL, NULL, NULL);
