-- Source of assets/airc.db, the data the app ships (built by the Maven build with sqlite3).
--
-- Readers (raw SQL on a copy of the asset):
--   AppDatabase brand import ........ devicebrands_new JOIN brand_new (TV '1', AC '3', fan '6')
--   STBDataService .................. mi_province, mi_city, tvbox_brand; tvbox (operators by province and city name)
--   IRDatabaseHelper ................ kk_match_new (AC '3', fan '6'), tv_match (TV test groups),
--                                     mi_remote_ircode_new + kk_remote_ircode_src_new (a TV key set by its id)
--
-- Pulse patterns are microseconds, mark first (ConsumerIrManager's format). TV and fan keys are NEC frames,
-- computed below from a customer code and a command per key: leader mark/space, 32 bits sent lowest bit first
-- (customer low byte, customer high byte, command, inverted command), each bit a 560 mark followed by a 1690 (1)
-- or 560 (0) space, then a 560 stop mark. AC rows hold the AC key data documented in irlib KKACManager.
-- Brand, key set and operator ids here are the ones the stand-in server and the tests refer to.

PRAGMA encoding = 'UTF-8';

-- ---------------------------------------------------------------------------------------------------------------
-- Brands. CONTENT: name, info [{country, name}] (the CN name is shown), providers, locales.CN.category ('hot' =
-- popular). DECRYPT_STATUS must be 'success' on brand_new.

CREATE TABLE brand_new (ID INTEGER PRIMARY KEY, CONTENT TEXT NOT NULL, DECRYPT_STATUS TEXT);
CREATE TABLE devicebrands_new (BRAND_ID INTEGER NOT NULL, DEVICE_ID TEXT NOT NULL, DECRYPT_STATUS TEXT);

INSERT INTO brand_new VALUES
 (10, '{"name":"Gree","info":[{"country":"CN","name":"格力"},{"country":"US","name":"Gree"}],"providers":[{"id":"kk","priority":1}],"locales":{"CN":{"category":"hot"}}}', 'success'),
 (11, '{"name":"Midea","info":[{"country":"CN","name":"美的"},{"country":"US","name":"Midea"}],"providers":[{"id":"kk","priority":2}],"locales":{"CN":{"category":"hot"}}}', 'success'),
 (12, '{"name":"Haier","info":[{"country":"CN","name":"海尔"},{"country":"US","name":"Haier"}],"locales":{"CN":{"category":"hot"}}}', 'success'),
 (13, '{"name":"Hisense","info":[{"country":"CN","name":"海信"},{"country":"US","name":"Hisense"}],"providers":[{"id":"kk","priority":3}],"locales":{"CN":{"category":"hot"}}}', 'success'),
 (14, '{"name":"TCL","info":[{"country":"CN","name":"TCL"}],"providers":[{"id":"kk","priority":4}],"locales":{"CN":{"category":"hot"}}}', 'success'),
 (15, '{"name":"Skyworth","info":[{"country":"CN","name":"创维"},{"country":"US","name":"Skyworth"}],"locales":{"CN":{"category":"hot"}}}', 'success'),
 (16, '{"name":"Philips","info":[{"country":"CN","name":"飞利浦"},{"country":"NL","name":"Philips"}],"locales":{"CN":{"category":"other"}}}', 'success'),
 (18, '{"name":"Hitachi","info":[{"country":"CN","name":"日立"},{"country":"JP","name":"日立"}],"locales":{"CN":{"category":"other"}}}', 'success'),
 (19, '{"name":"Royalstar","info":[{"country":"CN","name":"荣事达"}],"locales":{"CN":{"category":"other"}}}', 'success'),
 (20, '{"name":"Airmate","info":[{"country":"CN","name":"艾美特"},{"country":"US","name":"Airmate"}],"locales":{"CN":{"category":"hot"}}}', 'success');

INSERT INTO devicebrands_new VALUES
 (13, '1', 'success'), (14, '1', 'success'), (15, '1', 'success'), (16, '1', 'success'),
 (10, '3', 'success'), (11, '3', 'success'), (12, '3', 'success'), (18, '3', 'success'),
 (10, '6', 'success'), (11, '6', 'success'), (20, '6', 'success'), (19, '6', 'success');

-- ---------------------------------------------------------------------------------------------------------------
-- Regions and set-top-box operators. tvbox is looked up by exact province and city names. type 0: the operator's
-- own box (match flow by sp); type 1: the user picks the box brand (the stand-in's getStbBrands by sp).

CREATE TABLE mi_province (province_id TEXT PRIMARY KEY, province_name TEXT NOT NULL);
CREATE TABLE mi_city (city_id TEXT PRIMARY KEY, city_name TEXT NOT NULL, province_id TEXT NOT NULL,
                      fail_count INTEGER NOT NULL DEFAULT 0);

INSERT INTO mi_province VALUES ('110000', '北京市'), ('330000', '浙江省'), ('440000', '广东省');
INSERT INTO mi_city (city_id, city_name, province_id) VALUES
 ('110100', '北京市', '110000'),
 ('330100', '杭州市', '330000'), ('330200', '宁波市', '330000'),
 ('440100', '广州市', '440000'), ('440300', '深圳市', '440000');

CREATE TABLE tvbox (_id TEXT PRIMARY KEY, province TEXT NOT NULL, city TEXT NOT NULL, name TEXT NOT NULL,
                    type INTEGER NOT NULL, sp TEXT NOT NULL);
INSERT INTO tvbox VALUES
 ('1', '北京市', '北京市', '歌华有线', 0, '1101'),
 ('2', '北京市', '北京市', '北京联通IPTV', 1, '1102'),
 ('3', '北京市', '北京市', '北京电信IPTV', 1, '1103'),
 ('4', '浙江省', '杭州市', '华数电视', 0, '3301'),
 ('5', '浙江省', '杭州市', '浙江电信IPTV', 1, '3302'),
 ('6', '浙江省', '杭州市', '浙江移动魔百和', 1, '3303'),
 ('7', '浙江省', '宁波市', '宁波华数', 0, '3311'),
 ('8', '浙江省', '宁波市', '浙江电信IPTV', 1, '3302'),
 ('9', '广东省', '广州市', '广州有线', 0, '4401'),
 ('10', '广东省', '广州市', '广东电信IPTV', 1, '4402'),
 ('11', '广东省', '深圳市', '天威视讯', 0, '4411'),
 ('12', '广东省', '深圳市', '广东电信IPTV', 1, '4402');

-- Set-top-box brands (imported into Room brands with deviceTypeId 'STB'); brandid as the stand-in serves them.
CREATE TABLE tvbox_brand (id TEXT PRIMARY KEY, brandid TEXT NOT NULL, name TEXT NOT NULL, deviceid TEXT,
                          category TEXT, priority INTEGER, logo TEXT);
INSERT INTO tvbox_brand VALUES
 ('1', '501', '华为', '5', 'hot', 1, ''),
 ('2', '502', '中兴', '5', 'hot', 2, ''),
 ('3', '503', '创维', '5', 'hot', 3, ''),
 ('4', '504', '九联', '5', 'other', 4, ''),
 ('5', '505', '烽火', '5', 'other', 5, '');

-- ---------------------------------------------------------------------------------------------------------------
-- NEC key tables (build-time only: TEMP tables are not kept in the file).

CREATE TEMP TABLE key_layout (layout TEXT NOT NULL, key TEXT NOT NULL, cmd INTEGER NOT NULL, PRIMARY KEY (layout, key));
INSERT INTO key_layout VALUES
 ('tv_a','power',0x12),('tv_a','up',0x16),('tv_a','down',0x17),('tv_a','left',0x18),('tv_a','right',0x19),
 ('tv_a','ok',0x15),('tv_a','vol+',0x1A),('tv_a','vol-',0x1E),('tv_a','ch+',0x1B),('tv_a','ch-',0x1F),
 ('tv_a','menu',0x0D),('tv_a','home',0x4C),('tv_a','back',0x48),('tv_a','exit',0x0E),('tv_a','mute',0x10),
 ('tv_a','source',0x0B),
 ('tv_b','power',0x45),('tv_b','up',0x46),('tv_b','down',0x15),('tv_b','left',0x44),('tv_b','right',0x43),
 ('tv_b','ok',0x40),('tv_b','vol+',0x09),('tv_b','vol-',0x07),('tv_b','ch+',0x47),('tv_b','ch-',0x19),
 ('tv_b','menu',0x0D),('tv_b','home',0x16),('tv_b','back',0x0C),('tv_b','exit',0x18),('tv_b','mute',0x5E),
 ('tv_b','source',0x08),
 ('tv_c','power',0x02),('tv_c','up',0x60),('tv_c','down',0x61),('tv_c','left',0x65),('tv_c','right',0x62),
 ('tv_c','ok',0x68),('tv_c','vol+',0x07),('tv_c','vol-',0x0B),('tv_c','ch+',0x12),('tv_c','ch-',0x10),
 ('tv_c','menu',0x1A),('tv_c','home',0x79),('tv_c','back',0x58),('tv_c','exit',0x2D),('tv_c','mute',0x0F),
 ('tv_c','source',0x01),
 ('fan_a','power',0x01),('fan_a','1',0x02),('fan_a','2',0x03),('fan_a','3',0x04),('fan_a','timer',0x05),
 ('fan_a','mode',0x06),('fan_a','oscillation',0x07),
 ('fan_b','power',0x45),('fan_b','1',0x0C),('fan_b','2',0x18),('fan_b','3',0x5E),('fan_b','timer',0x08),
 ('fan_b','mode',0x1C),('fan_b','oscillation',0x5A);

-- One row per key set: customer code bytes in the order sent, leader, node_index = its group number in the IR test.
CREATE TEMP TABLE keyset (id TEXT PRIMARY KEY, device_id TEXT NOT NULL, brand_id TEXT NOT NULL, node_index INTEGER,
                          layout TEXT NOT NULL, custom_lo INTEGER NOT NULL, custom_hi INTEGER NOT NULL,
                          lead_mark INTEGER NOT NULL DEFAULT 9000, lead_space INTEGER NOT NULL DEFAULT 4500,
                          frequency TEXT NOT NULL DEFAULT '38000');
INSERT INTO keyset (id, device_id, brand_id, node_index, layout, custom_lo, custom_hi) VALUES
 ('1301', '1', '13', 1, 'tv_a', 0x00, 0xBF),
 ('1302', '1', '13', 2, 'tv_b', 0x04, 0xFB),
 ('1401', '1', '14', 1, 'tv_b', 0x01, 0xFE),
 ('1402', '1', '14', 2, 'tv_a', 0x80, 0x7F),
 ('1403', '1', '14', 3, 'tv_c', 0x40, 0xBF),
 ('1501', '1', '15', 1, 'tv_a', 0x0E, 0xF1),
 ('1502', '1', '15', 2, 'tv_b', 0x20, 0xDF),
 ('1601', '1', '16', 1, 'tv_c', 0x08, 0xF7),
 ('1602', '1', '16', 2, 'tv_b', 0x86, 0x05),
 ('6101', '6', '10', 1, 'fan_a', 0x10, 0xEF),
 ('6102', '6', '10', 2, 'fan_b', 0x11, 0xEE),
 ('6111', '6', '11', 1, 'fan_b', 0x68, 0x97),
 ('6112', '6', '11', 2, 'fan_a', 0x02, 0xFD),
 ('6191', '6', '19', 1, 'fan_a', 0x55, 0xAA),
 ('6201', '6', '20', 1, 'fan_a', 0x30, 0xCF),
 ('6202', '6', '20', 2, 'fan_b', 0x31, 0xCE);
-- a Samsung-style leader (4500/4500) on one Hisense set
INSERT INTO keyset (id, device_id, brand_id, node_index, layout, custom_lo, custom_hi, lead_mark, lead_space) VALUES
 ('1303', '1', '13', 3, 'tv_c', 0x07, 0x07, 4500, 4500);

CREATE TEMP TABLE key_pulse AS
WITH RECURSIVE frame (keyset, key, bits, i, pulses) AS (
    SELECT s.id, l.key, s.custom_lo | (s.custom_hi << 8) | (l.cmd << 16) | (((~l.cmd) & 255) << 24), 0,
           s.lead_mark || ',' || s.lead_space
    FROM keyset s JOIN key_layout l ON l.layout = s.layout
    UNION ALL
    SELECT keyset, key, bits, i + 1, pulses || ',560,' || CASE WHEN (bits >> i) & 1 THEN 1690 ELSE 560 END
    FROM frame WHERE i < 32
)
SELECT keyset, key, '[' || pulses || ',560]' AS pulses FROM frame WHERE i = 32;

-- ---------------------------------------------------------------------------------------------------------------
-- TV. mi_remote_ircode_new: a whole key set by its id (PULSE_DATA a JSON object {key: pulses}; when empty,
-- IR_ZIP_KEY names the kk_remote_ircode_src_new row that holds it). tv_match: the IR test groups, one row per key
-- set and power state: hasPower 1 (TV off) tests 'power', hasPower 0 (TV on) tests 'vol+'.

CREATE TABLE mi_remote_ircode_new (ID TEXT PRIMARY KEY, DEVICE_ID TEXT NOT NULL, BRAND_ID TEXT NOT NULL,
                                   PULSE_DATA TEXT, IR_ZIP_KEY TEXT, FREQUENCY TEXT);
CREATE TABLE kk_remote_ircode_src_new (ID TEXT PRIMARY KEY, IR_ZIP_KEY TEXT NOT NULL);
CREATE TABLE tv_match (keysetids TEXT NOT NULL, device_id TEXT NOT NULL, brand TEXT NOT NULL, hasPower INTEGER NOT NULL,
                       keyid TEXT NOT NULL, ir_zip_key_decrypted TEXT NOT NULL, frequency TEXT, node_index TEXT);

INSERT INTO mi_remote_ircode_new
SELECT s.id, s.device_id, s.brand_id, '{' || group_concat('"' || p.key || '":' || p.pulses, ',') || '}', '', s.frequency
FROM keyset s JOIN key_pulse p ON p.keyset = s.id WHERE s.device_id = '1' GROUP BY s.id;

INSERT INTO kk_remote_ircode_src_new SELECT '8' || ID, PULSE_DATA FROM mi_remote_ircode_new WHERE ID = '1403';
UPDATE mi_remote_ircode_new SET PULSE_DATA = '', IR_ZIP_KEY = '81403' WHERE ID = '1403';

INSERT INTO tv_match
SELECT s.id, '1', s.brand_id, t.hasPower, t.keyid, p.pulses, s.frequency, CAST(s.node_index AS TEXT)
FROM keyset s
JOIN (SELECT 1 AS hasPower, 'power' AS keyid UNION ALL SELECT 0, 'vol+') t
JOIN key_pulse p ON p.keyset = s.id AND p.key = t.keyid
WHERE s.device_id = '1';

-- ---------------------------------------------------------------------------------------------------------------
-- AC and fan key sets: kk_match_new, read by DEVICE_ID and BRAND_ID. Fan: KEY_DECRYPTED is {key: pulses}.

CREATE TABLE kk_match_new (ID TEXT PRIMARY KEY, FREQUENCY TEXT, DEVICE_ID TEXT NOT NULL, BRAND_ID TEXT NOT NULL,
                           KEY_DECRYPTED TEXT NOT NULL);

INSERT INTO kk_match_new
SELECT s.id, s.frequency, s.device_id, s.brand_id, '{' || group_concat('"' || p.key || '":' || p.pulses, ',') || '}'
FROM keyset s JOIN key_pulse p ON p.keyset = s.id WHERE s.device_id = '6' GROUP BY s.id;

-- AC: two frame families in KKACManager's format (mode 0 cool, 1 heat, 2 auto, 3 fan, 4 dry; wind 0 auto .. 3 high;
-- key = function id; timer minutes through a code table).
CREATE TEMP TABLE ac_family (name TEXT PRIMARY KEY, data TEXT NOT NULL);
INSERT INTO ac_family VALUES
 -- 8 bytes, NEC timing, byte 7 = sum of bytes 0..6
 ('nec8', '{"lead":[9000,4500],"one":[560,1690],"zero":[560,560],"stop":[560,20000],"copies":1,
   "bytes":"A1 00 00 00 50 02 00 00",
   "fields":{"power":[8,1,{"0":1,"1":0}],"mode":[9,3,{"0":1,"1":4,"2":0,"3":3,"4":2}],"wind":[12,2,0],"swing":[14,1,0],
             "temp":[16,4,-16],"key":[20,4,0],
             "timer":[24,8,{"0":0,"30":1,"60":2,"120":4,"180":6,"240":8,"360":12,"480":16,"600":20,"720":24}]},
   "sum":[56,8],
   "models":[{"mode":0,"temp":[16,30],"wind":["0","1","2","3"]},{"mode":1,"temp":[16,30],"wind":["0","1","2","3"]},
             {"mode":2,"temp":[25,25],"wind":["0"]},{"mode":3,"temp":[26,26],"wind":["1","2","3"]},
             {"mode":4,"temp":[16,30],"wind":["1"]}],
   "timers":{"9":[60,120,180,240,360,480,600,720],"10":[30,60,120,180,240,360,480,600,720]}}'),
 -- 9 bytes, double leader, byte 8 = sum of bytes 0..7
 ('lead2x9', '{"lead":[3000,3000,3000,4300],"one":[520,1650],"zero":[520,650],"stop":[520,30000],"copies":1,
   "bytes":"A6 00 00 00 00 00 00 00 00",
   "fields":{"swing":[8,2,0],"temp":[12,4,-16],
             "timer":[16,6,{"0":0,"30":1,"60":2,"120":4,"180":6,"240":8,"360":12,"480":16,"720":24}],
             "power":[38,1,{"0":1,"1":0}],"wind":[45,2,{"0":0,"1":3,"2":2,"3":1}],
             "mode":[53,3,{"0":1,"1":4,"2":0,"4":2}],"key":[56,4,0]},
   "sum":[64,8],
   "models":[{"mode":0,"temp":[16,30],"wind":["0","1","2","3"]},{"mode":1,"temp":[16,30],"wind":["0","1","2","3"]},
             {"mode":2,"temp":[24,24],"wind":["0","1","2","3"]},{"mode":4,"temp":[16,30],"wind":["0"]}],
   "timers":{"9":[30,60,120,180,240,360,480,720],"10":[30,60,120,180,240,360,480,720]}}');

-- per key set: family, its starting frame bytes and number of copies
CREATE TEMP TABLE ac_keyset (id TEXT PRIMARY KEY, brand_id TEXT NOT NULL, family TEXT NOT NULL, bytes TEXT NOT NULL,
                             copies INTEGER NOT NULL);
INSERT INTO ac_keyset VALUES
 ('3101', '10', 'nec8',    'A1 00 00 00 50 02 00 00', 1),
 ('3102', '10', 'nec8',    'A5 00 00 00 70 02 00 00', 2),
 ('3103', '10', 'lead2x9', 'A6 00 00 00 00 00 00 00 00', 1),
 ('3111', '11', 'lead2x9', 'B2 00 00 00 00 00 00 00 00', 1),
 ('3112', '11', 'nec8',    'B2 00 00 00 4D 1F 00 00', 2),
 ('3121', '12', 'lead2x9', 'A6 00 00 00 00 40 00 00 00', 1),
 ('3122', '12', 'nec8',    'C3 00 00 00 60 00 00 00', 1),
 ('3181', '18', 'nec8',    '80 00 00 00 30 01 00 00', 1);

INSERT INTO kk_match_new
SELECT a.id, '38000', '3', a.brand_id, json_set(f.data, '$.bytes', a.bytes, '$.copies', a.copies)
FROM ac_keyset a JOIN ac_family f ON f.name = a.family ORDER BY a.id;
