-- The data a new database starts with; each row is inserted only when it is not there yet.

-- The administrator: login admin, password admin (stored as the SHA-1 hex that the login compares).
INSERT INTO SYS_USER (ID, LOGIN_NAME, NAME, PASSWORD, LOCALE, ENABLED, LOCKED, ADMIN, REFERENCE_MODEL)
SELECT SEQ_SYS_USER.NEXTVAL, 'admin', '管理员', 'd033e22ae348aeb5660fc2140aec35850c4da997', 'zh_CN', 1, 0, 1, 'STMS' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM SYS_USER WHERE LOGIN_NAME = 'admin');

-- The platform organization (its code is the global parameter PUBLIC_PLATFORM).
INSERT INTO TMS_ORGANIZATION (ID, CODE, NAME, SHORTNAME, BE_PLAT_FORM, BE_CARRIER, BE_CUSTOMER, BE_IN_CARRIER, BE_SALE, DISABLED, EXPRESS, INTERIM, SORT_INDEX, TAX_RATE)
SELECT SEQ_TMS_ORGANIZATION.NEXTVAL, 'PLATFORM', '运输平台', '平台', 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM TMS_ORGANIZATION WHERE CODE = 'PLATFORM');

-- The enumerations that the mobile lookups read.
MERGE INTO SYS_ENUMERATE e USING (
  SELECT 'MeasureUnit' T, 'VEHICLETYPE' V FROM DUAL UNION ALL SELECT 'MeasureUnit', 'WEIGHT' FROM DUAL
  UNION ALL SELECT 'MeasureUnit', 'TICKET' FROM DUAL UNION ALL SELECT 'MeasureUnit', 'VOLUME' FROM DUAL
  UNION ALL SELECT 'MeasureUnit', 'TON_CUBIC' FROM DUAL
  UNION ALL SELECT 'SuperviseType', 'SUPERVISE' FROM DUAL UNION ALL SELECT 'SuperviseType', 'UNSUPERVISE' FROM DUAL
  UNION ALL SELECT 'SuperviseType', 'DANGEROUS_GOODS' FROM DUAL UNION ALL SELECT 'SuperviseType', 'DANGEROUS_WASTE' FROM DUAL
  UNION ALL SELECT 'SuperviseType', 'COLD_STORAGE' FROM DUAL UNION ALL SELECT 'SuperviseType', 'BIG_PIECES' FROM DUAL
  UNION ALL SELECT 'ShipmentMethod', 'TRUCK' FROM DUAL UNION ALL SELECT 'ShipmentMethod', 'AIR' FROM DUAL
  UNION ALL SELECT 'ShipmentMethod', 'RAILWAY' FROM DUAL UNION ALL SELECT 'ShipmentMethod', 'ZERO_SINGLE' FROM DUAL
  UNION ALL SELECT 'ShipmentMethod', 'URGENT' FROM DUAL
  UNION ALL SELECT 'ImageType', '回单照' FROM DUAL UNION ALL SELECT 'ImageType', '装车照' FROM DUAL
  UNION ALL SELECT 'ImageType', '电话截图' FROM DUAL UNION ALL SELECT 'ImageType', '破损图片' FROM DUAL
  UNION ALL SELECT 'ImageType', '外箱标识' FROM DUAL UNION ALL SELECT 'ImageType', '产品洗唛标' FROM DUAL
  UNION ALL SELECT 'ImageType', '过路费凭证' FROM DUAL UNION ALL SELECT 'ImageType', '停车费凭证' FROM DUAL
  UNION ALL SELECT 'ImageType', '违章费凭证' FROM DUAL UNION ALL SELECT 'ImageType', '抄件费凭证' FROM DUAL
  UNION ALL SELECT 'ImageType', '代收费凭证' FROM DUAL
) s ON (e.ENUM_TYPE = s.T AND e.ENUM_VALUE = s.V)
WHEN NOT MATCHED THEN INSERT (ID, ENUM_TYPE, ENUM_VALUE) VALUES (SEQ_SYS_ENUMERATE.NEXTVAL, s.T, s.V);

-- The common codes of the mobile lookups: packing units, delivery and payment methods.
MERGE INTO TMS_COMMON_CODE c USING (
  SELECT '包装单位' T, '箱' N FROM DUAL UNION ALL SELECT '包装单位', '件' FROM DUAL UNION ALL SELECT '包装单位', '托' FROM DUAL
  UNION ALL SELECT '交付方式', '送货' FROM DUAL UNION ALL SELECT '交付方式', '自提' FROM DUAL
  UNION ALL SELECT '付款方式', '现付' FROM DUAL UNION ALL SELECT '付款方式', '到付' FROM DUAL UNION ALL SELECT '付款方式', '月结' FROM DUAL
) s ON (c.CODE_TYPE = s.T AND c.NAME = s.N)
WHEN NOT MATCHED THEN INSERT (ID, CODE_TYPE, NAME, DISABLED) VALUES (SEQ_TMS_COMMON_CODE.NEXTVAL, s.T, s.N, 0);

-- The global parameters: fixed values (SDWW_URL: the photo and tracking server of the formatters),
-- and values computed per session by a bean.
MERGE INTO SYS_GLOBAL_PARAM g USING (
  SELECT 'maintainTableDecimal' P, '2' V, CAST(NULL AS VARCHAR(255)) B FROM DUAL
  UNION ALL SELECT 'imageSource', 'data/imageSource', NULL FROM DUAL
  UNION ALL SELECT 'imageTarget', 'data/imageTarget/', NULL FROM DUAL
  UNION ALL SELECT 'tempFileDir', 'data/temp/', NULL FROM DUAL
  UNION ALL SELECT 'PUBLIC_PLATFORM', 'PLATFORM', NULL FROM DUAL
  UNION ALL SELECT 'REAL_MILEAGE', '100', NULL FROM DUAL
  UNION ALL SELECT 'SESSION_SHIPMENT_QUOTA', '体积', NULL FROM DUAL
  UNION ALL SELECT 'SDWW_URL', 'http://localhost:8080/sdww/', NULL FROM DUAL
  UNION ALL SELECT 'userSession', NULL, 'userSession' FROM DUAL
  UNION ALL SELECT 'userIdSession', NULL, 'userIdSession' FROM DUAL
  UNION ALL SELECT 'userStrSession', NULL, 'userStrSession' FROM DUAL
  UNION ALL SELECT 'platIdSession', NULL, 'platIdSession' FROM DUAL
  UNION ALL SELECT 'platFormSession', NULL, 'platFormSession' FROM DUAL
  UNION ALL SELECT 'organizationSession', NULL, 'organizationSession' FROM DUAL
  UNION ALL SELECT 'clientDateSession', NULL, 'clientDateSession' FROM DUAL
) s ON (g.PARAM_ID = s.P)
WHEN NOT MATCHED THEN INSERT (ID, PARAM_ID, PARAM_VALUE, BEAN_NAME) VALUES (SEQ_SYS_GLOBAL_PARAM.NEXTVAL, s.P, s.V, s.B);
