-- Database of the station server: the tables and columns the program reads, and its first data.
CREATE TABLE Pracownik(imie TEXT PRIMARY KEY, adres TEXT, telefon TEXT, password TEXT, status INTEGER, dostep INTEGER, konfig TEXT);
CREATE TABLE Abonent(abonent_id INTEGER PRIMARY KEY AUTOINCREMENT, number INTEGER UNIQUE, easyObsl TEXT, utworzony TEXT, active TEXT, imie TEXT, adres TEXT, tel TEXT, prior INTEGER, info TEXT, Bypass INTEGER, ByPassTime INTEGER, instalator TEXT);
CREATE TABLE Stacje(ident INTEGER PRIMARY KEY, abonent_id INTEGER, typ INTEGER, confirm INTEGER);
CREATE TABLE Def(id INTEGER PRIMARY KEY AUTOINCREMENT, ident INTEGER, typ INTEGER, kod TEXT, dekod TEXT, SS TEXT, CCC TEXT, nazwa TEXT);
CREATE TABLE tableZone(ident INTEGER, SS TEXT, opis TEXT, tryb INTEGER, typDnia INTEGER DEFAULT 0, stan INTEGER DEFAULT 0, extra TEXT DEFAULT '');
CREATE TABLE tableTime(ident INTEGER, SS TEXT, type INTEGER, fromTime TEXT, toTime TEXT, state INTEGER);
CREATE TABLE tableTimeEx(ident INTEGER, SS TEXT, type INTEGER, fromTime TEXT, toTime TEXT, fromDate TEXT, toDate TEXT, toValid TEXT, state INTEGER);
CREATE TABLE tableTest(ident INTEGER, type INTEGER, active TEXT, counterDef INTEGER, tolerance INTEGER, counter INTEGER, stateTest INTEGER, state INTEGER, rt TEXT);
CREATE TABLE action(ident INTEGER, SS TEXT, kind INTEGER, D1 TEXT, D2 TEXT, D3 TEXT, D4 TEXT, D5 TEXT);
CREATE TABLE usercodecid(ident INTEGER, Q TEXT, XYZ TEXT, typ INTEGER, cccTyp INTEGER, text TEXT);
CREATE TABLE Tel(ident INTEGER, GSM_tel_nr TEXT UNIQUE, opis TEXT);
CREATE TABLE SMS(GSM_tel_nr TEXT, smstext TEXT, smsexact TEXT, Q INTEGER, XYZ TEXT, SS TEXT, CCC TEXT);
CREATE TABLE VAV_index(VAV_id TEXT UNIQUE, ident INTEGER, login TEXT, password TEXT);
CREATE TABLE VAV_def(VAV_id TEXT, input INTEGER, Q TEXT, XYZ TEXT, SS TEXT, CCC TEXT, active TEXT, UNIQUE(VAV_id, input));
CREATE TABLE VAV_jpg(vav_id TEXT, connect TEXT, camera INTEGER, index_jpg INTEGER, date TEXT, type INTEGER, jpg BLOB);
CREATE TABLE Maps(id INTEGER PRIMARY KEY AUTOINCREMENT, abonent_id INTEGER, desc TEXT, data BLOB);
CREATE TABLE MapObjects(id INTEGER PRIMARY KEY AUTOINCREMENT, map_id INTEGER, def_id INTEGER, position TEXT);
CREATE TABLE Zdarzenie(id INTEGER PRIMARY KEY AUTOINCREMENT, linia INTEGER, kiedy TEXT, ident INTEGER, abonent_id INTEGER, kind INTEGER, opis TEXT, obsl INTEGER, odebrano TEXT, operator TEXT, zrodlo INTEGER, Q TEXT, XYZ TEXT, SS TEXT, CCC TEXT, kod TEXT, ccctype INTEGER, extra TEXT, uwagi TEXT, utworzono TEXT);
CREATE TABLE Reakcje(id INTEGER, kiedy TEXT, kto TEXT, typ INTEGER, opis TEXT, wiecej TEXT, dzialanie INTEGER);
CREATE TABLE Notatka(notatka_id INTEGER PRIMARY KEY AUTOINCREMENT, typ INTEGER, nadawca TEXT, wystawiona TEXT, odbiorca INTEGER, kasowalnosc INTEGER, adresat TEXT, waznaod TEXT, waznado TEXT, naczas INTEGER, dzientygodnia INTEGER, tytul TEXT, tresc TEXT, counter INTEGER DEFAULT 0);
CREATE TABLE config(name TEXT, value TEXT, kind INTEGER, serial TEXT, beeper TEXT, p5 INTEGER, version TEXT, p1 INTEGER, p2 INTEGER, p3 INTEGER, p4 INTEGER);
CREATE TABLE synoptic(code INTEGER PRIMARY KEY, state INTEGER);
CREATE TABLE manipulatorAccess(ident INTEGER, name TEXT);
CREATE TABLE Ethm(ident INTEGER UNIQUE, identETHM TEXT, ip TEXT, card_address INTEGER, record_nr INTEGER, test INTEGER, ntest INTEGER);
CREATE TABLE tableMac(card_address INTEGER, record_nr INTEGER, mac TEXT, UNIQUE(card_address, mac));
CREATE TABLE table_int(i INTEGER PRIMARY KEY);
CREATE TABLE Historia(kiedy TEXT, kto TEXT, abonent_id INTEGER, akcja TEXT, opis TEXT);

INSERT INTO table_int VALUES (0),(1),(2),(3),(4),(5),(6),(7),(8),(9),(10),(11),(12),(13),(14),(15),(16),(17),(18),(19),(20),(21),(22),(23),(24),(25),(26),(27),(28),(29),(30),(31),(32),(33),(34),(35),(36),(37),(38),(39),(40),(41),(42),(43),(44),(45),(46),(47),(48),(49),(50),(51),(52),(53),(54),(55),(56),(57),(58),(59),(60),(61),(62),(63),(64),(65),(66),(67),(68),(69),(70),(71),(72),(73),(74),(75),(76),(77),(78),(79),(80),(81),(82),(83),(84),(85),(86),(87),(88),(89),(90),(91),(92),(93),(94),(95),(96),(97),(98),(99),(100),(101),(102),(103),(104),(105),(106),(107),(108),(109),(110),(111),(112),(113),(114),(115),(116),(117),(118),(119),(120),(121),(122),(123),(124),(125),(126),(127),(128),(129),(130),(131),(132),(133),(134),(135),(136),(137),(138),(139),(140),(141),(142),(143),(144),(145),(146),(147),(148),(149),(150),(151),(152),(153),(154),(155),(156),(157),(158),(159),(160),(161),(162),(163),(164),(165),(166),(167),(168),(169),(170),(171),(172),(173),(174),(175),(176),(177),(178),(179),(180),(181),(182),(183),(184),(185),(186),(187),(188),(189),(190),(191),(192),(193),(194),(195),(196),(197),(198),(199),(200),(201),(202),(203),(204),(205),(206),(207),(208),(209),(210),(211),(212),(213),(214),(215),(216),(217),(218),(219),(220),(221),(222),(223),(224),(225),(226),(227),(228),(229),(230),(231),(232),(233),(234),(235),(236),(237),(238),(239),(240),(241),(242),(243),(244),(245),(246),(247),(248),(249),(250),(251),(252),(253),(254),(255),(256);
INSERT INTO synoptic VALUES (1, 0),(3, 0),(2, 0),(5, 0),(6, 0),(7, 0),(32, 0),(16, 0),(48, 0),(256, 0),(512, 0);
-- the supervisor: status 2, every right but "locked" (0x4000)
INSERT INTO Pracownik VALUES('admin', '', '', 'admin', 2, 114687, '');
-- subscriber 0 is the template of new subscribers
INSERT INTO Abonent VALUES(0, 0, 'false', '2000-01-01 00:00:00', 'true', '', '', '', 5, '', 0, 0, '');
-- receiver cards: a telephone line card (kind 1), an ETHM card (kind 5) and a GSM card (kind 7)
INSERT INTO config VALUES('card', '1', 1, 'COM1', 'false', 1, '1.0', 0, 0, 0, 0);
INSERT INTO config VALUES('card', '2', 5, 'ETH1', 'false', 1, '1.0', 0, 0, 0, 0);
INSERT INTO config VALUES('card', '3', 7, 'COM3', 'false', 1, '1.0', 0, 0, 0, 0);
INSERT INTO config VALUES('port', '2000', 0, '', 'false', 0, '', 0, 0, 0, 0);
INSERT INTO config VALUES('tableZone', 'true', 0, '', 'false', 0, '', 0, 0, 0, 0);
INSERT INTO config VALUES('tableTest', 'true', 0, '', 'false', 0, '', 0, 0, 0, 0);
INSERT INTO config VALUES('synoptic', '1', 5, '', 'false', 0, '', 0, 0, 0, 0);
