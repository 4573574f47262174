-- J7_ACC's database: cat ../../../../../diagnosis/src/main/resources/db/schema.sql J7_ACC.sql | sqlite3 J7_ACC.db
-- MasterInfo gives the protocol and the CAN ids; Protocol gives one row a request, with the kind
-- of diagnosis it makes (Protocol_Name) and, for a DTC read, the status of the DTCs it asks for.
-- XX and YY stand for the id of a BasicInfo or StreamInfo entry, the Xs of FreezeInfo for the DTC.
CREATE TABLE MasterInfo (Ecu_Protocol TEXT, Ecu_Tester TEXT, Ecu_Ecu TEXT);
CREATE TABLE Protocol (Protocol_Code TEXT, Protocol_Name TEXT, Protocol_Request TEXT, Protocol_StatusFormat TEXT);
INSERT INTO MasterInfo VALUES ('14229', '0x18DA2AF1', '0x18DAF12A');
INSERT INTO Protocol VALUES ('BasicInfo', '基本信息', '22 XX YY', NULL);
INSERT INTO Protocol VALUES ('StreamInfo', '动态数据', '22 XX YY', NULL);
INSERT INTO Protocol VALUES ('DtcInfo_1', '故障信息', '19 02 04', 'pending');
INSERT INTO Protocol VALUES ('DtcInfo_2', '故障信息', '19 02 08', 'stored');
INSERT INTO Protocol VALUES ('ClearDtc', '清故障', '14FFFFFF', NULL);
INSERT INTO Protocol VALUES ('FreezeInfo', '冻结帧', '19 04 XXXXXX 01', NULL);
INSERT INTO BasicInfo VALUES ('F190', '车辆识别码', 'VIN', 0, 17, 0, 136, 0, 1, 2, NULL, '', '', 0, 0);
INSERT INTO BasicInfo VALUES ('F187', '零件号', 'Part number', 0, 5, 0, 40, 0, 1, 2, NULL, '', '', 0, 0);
INSERT INTO StreamInfo VALUES ('0100', '车速', 'Vehicle speed', 0, 2, 0, 16, 0, 0.01, 7, NULL, 'km/h', 'km/h', 0, 655.35);
INSERT INTO StreamInfo VALUES ('0101', '跟车距离', 'Following distance', 0, 1, 0, 8, 0, 1, 5, NULL, 'm', 'm', 0, 255);
INSERT INTO StreamInfo VALUES ('0102', '巡航状态', 'Cruise state', 0, 1, 0, 8, 0, 1, 1, '0^关闭#1^待机#2^激活', '', '', 0, 2);
INSERT INTO FreezeInfo VALUES ('0100', '车速', 'Vehicle speed', 0, 2, 0, 16, 0, 0.01, 7, NULL, 'km/h', 'km/h', 0, 655.35, 2);
INSERT INTO FreezeInfo VALUES ('0101', '跟车距离', 'Following distance', 0, 1, 0, 8, 0, 1, 5, NULL, 'm', 'm', 0, 255, 1);
INSERT INTO DtcInfo VALUES ('C0561', '雷达未校准', NULL, NULL, 'Radar not calibrated', NULL, NULL);
INSERT INTO DtcInfo VALUES ('U0121', '与ABS通讯丢失', NULL, NULL, 'Lost communication with ABS', NULL, NULL);
