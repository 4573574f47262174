-- J7_RCU_Voith's dictionary: cat schema.sql J7_RCU_Voith.sql | sqlite3 J7_RCU_Voith.db
INSERT INTO BasicInfo VALUES ('90', '车辆识别码', 'VIN', 0, 17, 0, 136, 0, 1, 2, NULL, '', '', 0, 0);
INSERT INTO BasicInfo VALUES ('92', '软件版本号', 'Software version', 0, 2, 0, 16, 0, 1, 3, NULL, '', '', 0, 0);
INSERT INTO StreamInfo VALUES ('01', '缓速器油温', 'Retarder oil temperature', 0, 1, 0, 8, -40, 1, 5, NULL, '℃', 'degC', -40, 215);
INSERT INTO StreamInfo VALUES ('02', '缓速器挡位', 'Retarder stage', 0, 1, 0, 8, 0, 1, 1, '0^关闭#1^一档#2^二档', '', '', 0, 2);
INSERT INTO StreamInfo VALUES ('03', '蓄电池电压', 'Battery voltage', 0, 1, 0, 8, 0, 0.1, 7, NULL, 'V', 'V', 0, 25.5);
INSERT INTO DtcInfo VALUES ('SPN100-FMI4', '缓速器油温传感器电压过低', '4', '100', NULL, NULL, NULL);
INSERT INTO DtcInfo VALUES ('SPN291-FMI3', '缓速器比例阀电压过高', '3', '291', NULL, NULL, NULL);
