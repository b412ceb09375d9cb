
-- ===== F14 reports (JLinkReportUIComponent, report workers): rows of the item report, alias jlink_demo =====
CREATE DATABASE IF NOT EXISTS jlink_demo;
CREATE TABLE IF NOT EXISTS jlink_demo.report_item (
  item_id INT NOT NULL PRIMARY KEY,
  itemdescription VARCHAR(60),
  tax DOUBLE
);
INSERT IGNORE INTO jlink_demo.report_item (item_id, itemdescription, tax) VALUES
  (1, 'Textbook', 7.75), (2, 'Lab fee', 0), (3, 'Parking permit', 1250.5);

-- ===== databases of the DB aliases (webapps/jlinkservices/WEB-INF/db/dbproperties.xml) =====
CREATE DATABASE IF NOT EXISTS xo_logger;
CREATE DATABASE IF NOT EXISTS xo_sec_artifact;
CREATE DATABASE IF NOT EXISTS xo_sso_data;
CREATE DATABASE IF NOT EXISTS xo_user_profile;
CREATE DATABASE IF NOT EXISTS xo_employee;
CREATE DATABASE IF NOT EXISTS xo_affiliates;
CREATE DATABASE IF NOT EXISTS xo_facilities;
CREATE DATABASE IF NOT EXISTS xo_service_registry;
CREATE DATABASE IF NOT EXISTS xo_cache_manager;
CREATE DATABASE IF NOT EXISTS student;
CREATE DATABASE IF NOT EXISTS expresscard;
CREATE DATABASE IF NOT EXISTS tms_campus_db_new;
CREATE DATABASE IF NOT EXISTS frs_security;
CREATE DATABASE IF NOT EXISTS ga_fact;
CREATE DATABASE IF NOT EXISTS link_log;
CREATE DATABASE IF NOT EXISTS jlink_demo;
CREATE DATABASE IF NOT EXISTS db2;
CREATE DATABASE IF NOT EXISTS act_security;
CREATE DATABASE IF NOT EXISTS dashboard_db;
CREATE DATABASE IF NOT EXISTS ccm;

-- ===== L12 usage logging (JLinkLogger, alias jlinkservices/xo_logger_updater) =====
CREATE TABLE IF NOT EXISTS xo_logger.session_log (
  log_session_id BIGINT NOT NULL PRIMARY KEY,
  user_id VARCHAR(64),
  server VARCHAR(64),
  user_ip VARCHAR(64),
  user_agent VARCHAR(255),
  browser_name VARCHAR(32),
  browser_type VARCHAR(32),
  os_type VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS xo_logger.event_log (
  app_event_id BIGINT NOT NULL PRIMARY KEY,
  log_session_id BIGINT,
  type VARCHAR(16),
  application_name VARCHAR(255),
  event_name VARCHAR(128),
  timelapsed BIGINT,
  lapsedtime BIGINT,
  product_cd VARCHAR(32)
);
-- log_type 0: DBOStdLog (one row, a column per value), 1: DBOKeyValLog (one attrib/value row per value)
CREATE TABLE IF NOT EXISTS xo_logger.product_vt (
  product_name VARCHAR(64) NOT NULL PRIMARY KEY,
  product_table VARCHAR(64) NOT NULL,
  log_type INT NOT NULL
);
REPLACE INTO xo_logger.product_vt (product_name, product_table, log_type) VALUES
  ('default', 'log_default', 1),
  ('qlink', 'log_qlink', 0);
CREATE TABLE IF NOT EXISTS xo_logger.log_default (
  app_event_id BIGINT NOT NULL,
  attrib VARCHAR(64) NOT NULL,
  value VARCHAR(255),
  PRIMARY KEY (app_event_id, attrib)
);
CREATE TABLE IF NOT EXISTS xo_logger.log_qlink (
  app_event_id BIGINT NOT NULL PRIMARY KEY,
  some_value_1 VARCHAR(255),
  some_value_2 VARCHAR(255),
  some_value_3 VARCHAR(255)
);

-- ===== L1 BusinessObject layer (alias jlinkservices/jlink_demo) =====
CREATE TABLE IF NOT EXISTS jlink_demo.bo_item (
  item_id INT NOT NULL PRIMARY KEY,
  name VARCHAR(64),
  qty INT
);
CREATE TABLE IF NOT EXISTS jlink_demo.bo_order (
  order_id INT NOT NULL PRIMARY KEY,
  item_id INT NOT NULL,
  amount INT
);
REPLACE INTO jlink_demo.bo_item (item_id, name, qty) VALUES (1, 'Pencil', 10), (2, 'Eraser', 5);
REPLACE INTO jlink_demo.bo_order (order_id, item_id, amount) VALUES (1, 1, 3), (2, 1, 4), (3, 2, 2);

-- ===== L3/L5 ESB services (edu.ucsd.act.jlink.esb): tables of the services' business object XML =====
-- alias jlinkservices/xo_sso_data_updater: AuthPayerInfo*, RefuserInfo
CREATE TABLE IF NOT EXISTS xo_sso_data.auth_payer_info (
  affiliate_id VARCHAR(128) NOT NULL PRIMARY KEY,
  userid VARCHAR(64),
  pid VARCHAR(16),
  pwd_enc VARCHAR(255),
  pwd_salt VARCHAR(64),
  pwd_change CHAR(1),
  isis_email_type_ebid VARCHAR(32),
  email VARCHAR(128),
  first_name VARCHAR(64),
  last_name VARCHAR(64),
  active_ind CHAR(1),
  stu_internal_id VARCHAR(32),
  stu_name VARCHAR(128),
  current_artifact VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS xo_sso_data.auth_payer_info_filter (
  pid_ebid_combined VARCHAR(64) NOT NULL PRIMARY KEY,
  affiliate_id VARCHAR(128) NOT NULL,
  KEY (affiliate_id)
);
CREATE TABLE IF NOT EXISTS xo_sso_data.refuser_info (
  userid VARCHAR(64) NOT NULL PRIMARY KEY,
  pwd_enc VARCHAR(255),
  pwd_salt VARCHAR(64),
  pwd_change CHAR(1),
  active_ind CHAR(1),
  affiliate_id VARCHAR(128)
);
-- alias jlinkservices/xo_sec_artifact_updater: SecArtifact, ArtifactSession; jlinkservices/link_log: ArtifactSessionSybase
CREATE TABLE IF NOT EXISTS xo_sec_artifact.sec_artifact (
  artifact VARCHAR(128) NOT NULL PRIMARY KEY,
  security_type VARCHAR(64),
  userid VARCHAR(64),
  email VARCHAR(128),
  server VARCHAR(64),
  employeeid VARCHAR(32),
  expire_ts BIGINT,
  current_ts BIGINT,
  active_ind CHAR(1)
);
CREATE TABLE IF NOT EXISTS xo_sec_artifact.sec_artifact_session (
  artifact VARCHAR(128) NOT NULL PRIMARY KEY,
  session VARCHAR(128),
  userid VARCHAR(128),
  server VARCHAR(64),
  current_ts BIGINT,
  active_ind CHAR(1)
);
CREATE TABLE IF NOT EXISTS link_log.sec_artifact_session LIKE xo_sec_artifact.sec_artifact_session;
-- alias jlinkservices/student-reader-db2 (and studentsec): StudentLookup
CREATE TABLE IF NOT EXISTS student.s_student (
  stu_pid VARCHAR(16) NOT NULL PRIMARY KEY,
  stu_internal_id VARCHAR(32),
  birth_date DATE,
  stu_first_name VARCHAR(64),
  stu_last_name VARCHAR(64),
  stu_name VARCHAR(128)
);
-- alias db2: PidPacLookup (the person views of the mainframe, as tables)
CREATE TABLE IF NOT EXISTS db2.PID_PERSON_ID_V (
  PERSON_ID VARCHAR(16) NOT NULL PRIMARY KEY,
  FK_PCH_INTRL_REFID VARCHAR(16)
);
CREATE TABLE IF NOT EXISTS db2.PRS_PERSON_V (
  INTRL_REF_ID VARCHAR(16) NOT NULL PRIMARY KEY,
  PAN_DATE DATE,
  PAN_FLAG CHAR(1),
  PAN_NMBR VARCHAR(16),
  PERSON_FULL_NAME VARCHAR(128),
  NAME_KEY VARCHAR(64)
);
-- alias jlinkservices/xo_service_registry_updater: ServiceRegistryLookup, ServiceRegistryStagingLookup, ServiceClass(Data)
CREATE TABLE IF NOT EXISTS xo_service_registry.service_registry (
  namespace_service_name VARCHAR(255) NOT NULL PRIMARY KEY,
  reg_key VARCHAR(64),
  namespace VARCHAR(128),
  service_name VARCHAR(128),
  url VARCHAR(255),
  port INT,
  context VARCHAR(64),
  classname VARCHAR(255),
  userid VARCHAR(64),
  active_ind CHAR(1),
  cachable CHAR(1),
  diagram_id VARCHAR(64),
  env VARCHAR(32),
  dbalias VARCHAR(128),
  domain VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS xo_service_registry.service_registry_staging (
  namespace_service_name VARCHAR(255) NOT NULL PRIMARY KEY,
  reg_key VARCHAR(64),
  namespace VARCHAR(128),
  service_name VARCHAR(128),
  url VARCHAR(255),
  port INT,
  context VARCHAR(64),
  classname VARCHAR(255),
  userid VARCHAR(64),
  active_ind CHAR(1),
  cachable CHAR(1),
  diagram_id VARCHAR(64),
  env VARCHAR(32),
  dbalias VARCHAR(128),
  domain VARCHAR(64),
  datetime DATETIME
);
CREATE TABLE IF NOT EXISTS xo_service_registry.service_class_header (
  entrykey VARCHAR(64) NOT NULL PRIMARY KEY,
  classname VARCHAR(255) NOT NULL,
  classid VARCHAR(64),
  namespace VARCHAR(128),
  context VARCHAR(64),
  active_ind CHAR(1),
  KEY (classname)
);
CREATE TABLE IF NOT EXISTS xo_service_registry.service_class_data (
  entrykey VARCHAR(64) NOT NULL,
  sequence INT NOT NULL,
  data TEXT,
  datetime DATETIME,
  classid VARCHAR(64),
  PRIMARY KEY (entrykey, sequence)
);
-- alias jlinkservices/xo_cache_manager_updater: CacheManagerTagSupport (CacheManagerServiceDBO)
CREATE TABLE IF NOT EXISTS xo_cache_manager.cache_manager_tags_public (
  cache_tag_id INT NOT NULL PRIMARY KEY,
  cache_tag VARCHAR(128) NOT NULL,
  datetime DATETIME,
  active_ind CHAR(1),
  KEY (cache_tag)
);
CREATE TABLE IF NOT EXISTS xo_cache_manager.cache_manager_tags_private (
  cache_tag_id INT NOT NULL,
  private_cache_tag VARCHAR(128),
  datetime DATETIME,
  is_public CHAR(1),
  linked_cache_tag VARCHAR(128),
  KEY (cache_tag_id)
);
-- the tag demo-items: its cache entries are kept under demo-items-page:<identifier>
REPLACE INTO xo_cache_manager.cache_manager_tags_public (cache_tag_id, cache_tag, active_ind) VALUES (1, 'demo-items', 'Y');
DELETE FROM xo_cache_manager.cache_manager_tags_private WHERE cache_tag_id = 1;
INSERT INTO xo_cache_manager.cache_manager_tags_private (cache_tag_id, private_cache_tag, is_public) VALUES (1, 'demo-items-page', 'N');

-- ===== outside hosts and remote services (L4, L10, L11, L13, Sybase path of F3, F12) =====
-- Sybase logins: stubs' com.sybase.jdbc.SybDriver hands jdbc:sybase:Tds: connections to this MariaDB with the
-- user's own name and password, so these MariaDB users are the Sybase users of the authentication modules.
CREATE USER IF NOT EXISTS 'sybstaff'@'%' IDENTIFIED BY 'Syb4Staff';
CREATE USER IF NOT EXISTS 'sybtelecom'@'%' IDENTIFIED BY 'Tel4Phone';
-- F12 / DBOStudentSecurity: student table of alias jlinkservices/student-reader-db2 (a PID missing here is
-- looked up on the mainframe stand-in, stubs' standin.ScrapeServer)
CREATE TABLE IF NOT EXISTS student.student (
  pid VARCHAR(16) NOT NULL PRIMARY KEY,
  ssn VARCHAR(16),
  full_name VARCHAR(128),
  pac VARCHAR(16),
  KEY (ssn)
);
REPLACE INTO student.student (pid, ssn, full_name, pac) VALUES ('A00000000', '000000000', 'TEST, STUDENT', '0000');
-- L4: registry entry (served by stubs' standin.JLinkEsbServer at svc-beta.example:82/jlinkesb/serviceregistry) of a
-- business object answered remotely by the JLinkSOAPServer at portal-esb.campus.example:8011
REPLACE INTO xo_service_registry.service_registry (namespace_service_name, reg_key, namespace, service_name, url, port,
  context, classname, userid, active_ind, cachable, env) VALUES
  ('jlinkservices:ServiceDefService', 'R1', 'jlinkservices', 'ServiceDefService', 'portal-esb.campus.example', 8011,
   'jlinkservices', 'edu.ucsd.act.jlink.util.ServiceDefServiceDBO', 'jlink', 'A', 'N', 'development');
-- AuthorizeEcourse: roles table read by stubs' RolesTritonlinkManagerEcourse
CREATE DATABASE IF NOT EXISTS xo_roles;
CREATE TABLE IF NOT EXISTS xo_roles.tritonlink_manager_ecourse (
  affiliate_id VARCHAR(32) NOT NULL PRIMARY KEY,
  active_ind CHAR(1)
);
REPLACE INTO xo_roles.tritonlink_manager_ecourse (affiliate_id, active_ind) VALUES ('A0000001', 'A');
-- ===== F2 screens: code table of alias jlinkservices/student-reader-db2 read by the screen demo.lists
-- (SelectBox with database/tablename) and by components2.CountrySelect (code_type 'country', active_flag 'Y') =====
CREATE TABLE IF NOT EXISTS student.code_lookup (
  code_type VARCHAR(16) NOT NULL,
  code VARCHAR(8) NOT NULL,
  long_description VARCHAR(80),
  active_flag CHAR(1),
  PRIMARY KEY (code_type, code)
);
REPLACE INTO student.code_lookup (code_type, code, long_description, active_flag) VALUES
  ('country', 'US', 'United States', 'Y'), ('country', 'CA', 'Canada', 'Y'), ('country', 'MX', 'Mexico', 'Y'),
  ('country', 'XX', 'Retired Country', 'N');
-- ===== sign-in (F3-F6, L7): facilities of the wallet, user profiles, the users of the local stores =====
-- alias jlinkservices/xo_facilities_reader: DBOFacility (AuthorizeFacilities, the Sybase modules' facility check),
-- AuthorizeJLinkFacilities
CREATE TABLE IF NOT EXISTS xo_facilities.facility (
  userid VARCHAR(64) NOT NULL,
  alias VARCHAR(32) NOT NULL,
  actual_name VARCHAR(64),
  PRIMARY KEY (userid, alias)
);
CREATE TABLE IF NOT EXISTS xo_facilities.jlink_facility (
  userid VARCHAR(64) NOT NULL,
  facility VARCHAR(32) NOT NULL,
  PRIMARY KEY (userid, facility)
);
-- the Sybase user sybtelecom holds TELECOM, which security type Staff.Transactional requires
REPLACE INTO xo_facilities.facility (userid, alias, actual_name) VALUES ('sybtelecom', 'TELECOM', 'Telecommunications');
REPLACE INTO xo_facilities.jlink_facility (userid, facility) VALUES ('sybtelecom', 'TELECOMADMIN');
-- aliases jlinkservices/xo_user_profile_updater / _reader: the security statements agreed to (UserProfileProcess,
-- AuthorizeDopes); statement_date 1980-01-01 = not agreed
CREATE TABLE IF NOT EXISTS xo_user_profile.user_profile (
  user_id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_first_name VARCHAR(25),
  user_last_name VARCHAR(35),
  user_phone VARCHAR(8),
  user_fax VARCHAR(8),
  user_mstop VARCHAR(8),
  user_email VARCHAR(60),
  statement_group INT,
  statement_date DATE,
  payroll_access CHAR(1)
);
-- authorized payer payer1, password Pay4Bill: pwd_enc = MD5('HASH_SECRET_PLACEHOLDER' + password + pwd_salt)
-- (AuthPayerUserAuth)
REPLACE INTO xo_sso_data.auth_payer_info (affiliate_id, userid, pid, pwd_enc, pwd_salt, pwd_change, isis_email_type_ebid,
  email, first_name, last_name, active_ind, stu_internal_id, stu_name, current_artifact) VALUES
  ('AP-payer1', 'payer1', 'A00000000', 'fe3acab23959d757b5e38de77da9fa1a', 'salt-payer1', 'N', 'E1',
   'payer1@mail.example', 'Pat', 'Payer', 'A', '1000', 'TEST, STUDENT', 'none');
REPLACE INTO xo_sso_data.auth_payer_info_filter (pid_ebid_combined, affiliate_id) VALUES ('A00000000E1', 'AP-payer1');
-- ===== F1 usage rows of the sign-in: JLinkLoginProcessLoginEvent logs each sign-in attempt (product jlinkauth:
-- userid, status, message) to event_log and to this product table (log_type 0, DBOStdLog: a column per value) =====
REPLACE INTO xo_logger.product_vt (product_name, product_table, log_type) VALUES ('jlinkauth', 'log_jlinkauth', 0);
CREATE TABLE IF NOT EXISTS xo_logger.log_jlinkauth (
  app_event_id BIGINT NOT NULL PRIMARY KEY,
  userid VARCHAR(64),
  status VARCHAR(8),
  message VARCHAR(1024)
);
-- ===== sign-in: what the authentication modules of the security types read (security.xml) =====
-- Sybase users (stubs' SybDriver signs in to MariaDB with the user's own name and password): sybstaff for the
-- Financial, Travel, WebIFIS, Datalink, IFIS, StudentLinkStaff, MyDashboard and SingleSignOn types; sybar for ARAging
-- (JLinkAuthenticationSybaseARAging: use ar); sybpps for Employee (facility PPS); sybfaculty for Faculty (STUDENTLINK)
CREATE USER IF NOT EXISTS 'sybar'@'%' IDENTIFIED BY 'Ar4Aging';
CREATE USER IF NOT EXISTS 'sybpps'@'%' IDENTIFIED BY 'Pps4Emp';
CREATE USER IF NOT EXISTS 'sybfaculty'@'%' IDENTIFIED BY 'Fac4Link';
CREATE DATABASE IF NOT EXISTS ar;
GRANT SELECT ON ar.* TO 'sybar'@'%';
REPLACE INTO xo_facilities.facility (userid, alias, actual_name) VALUES ('sybpps', 'PPS', 'PPS Online'),
  ('sybfaculty', 'STUDENTLINK', 'StudentLink');
-- JLinkAuthenticationSingleSignOn: the employee's name, id and e-mail (plain alias act_security)
CREATE TABLE IF NOT EXISTS act_security.sec_employee (
  act_user_id VARCHAR(64) NOT NULL PRIMARY KEY,
  email VARCHAR(128),
  employee_id VARCHAR(16),
  employee_name_salutary VARCHAR(128)
);
REPLACE INTO act_security.sec_employee (act_user_id, email, employee_id, employee_name_salutary) VALUES
  ('SYBSTAFF', 'sybstaff@campus.example', '000654321', 'Sam Staff');
-- JLinkGroupIdSybase, JLinkAuthProfileSybase: group ids (dept_password) of Financial Link (alias jlinkservices/frs_security)
CREATE TABLE IF NOT EXISTS frs_security.frs_security (
  dept_password VARCHAR(32) NOT NULL PRIMARY KEY,
  security_key VARCHAR(32)
);
REPLACE INTO frs_security.frs_security (dept_password, security_key) VALUES ('FIN4GRP', 'K-FIN-1');
-- ===== access control: staff users whose wallets the staff page (Staff.Transactional: TELECOM) lists =====
-- a4user (campus SSO user of stubs' sso-users.txt, whose racf_cred is this password) holds the SSO and employee-id
-- facilities, tmsstaff TELECOM of AuthorizeTelecom, devstaff SPTWIKI (AuthorizeSPTWiki)
CREATE USER IF NOT EXISTS 'a4user'@'%' IDENTIFIED BY 'A4pass';
CREATE USER IF NOT EXISTS 'tmsstaff'@'%' IDENTIFIED BY 'Tms4Staff';
CREATE USER IF NOT EXISTS 'devstaff'@'%' IDENTIFIED BY 'Dev4Staff';
REPLACE INTO xo_facilities.facility (userid, alias, actual_name) VALUES ('a4user', 'TELECOM', 'Telecommunications'),
  ('tmsstaff', 'TELECOM', 'Telecommunications'), ('devstaff', 'TELECOM', 'Telecommunications');
-- ===== campus directory (AffiliateCompleteDirectoryData, its Extended subclass, BOUserDirectoryData; ESB
-- jlinkservices:AffiliateLookup, JLinkSSOUtil.getArtifact): alias jlinkservices/xo_affiliates_reader =====
-- one name/value row per attribute of a person (aid = internal id); the names read: racfid, full_name,
-- official_email, long_email, email_alias, email, emp_id (without leading zeros), employee_status, home_dept, pid
CREATE TABLE IF NOT EXISTS xo_affiliates.safe_attributes (
  aid INT NOT NULL,
  name VARCHAR(32) NOT NULL,
  value VARCHAR(128),
  PRIMARY KEY (aid, name),
  KEY (name, value)
);
CREATE TABLE IF NOT EXISTS xo_affiliates.sponsorship (
  aid INT NOT NULL,
  userid VARCHAR(64),
  start_date DATE,
  end_date DATE,
  comment VARCHAR(255),
  dept_code VARCHAR(6),
  create_date DATE,
  KEY (aid)
);
-- the external ids of a person: system_id 6 = the affiliate id (A...)
CREATE TABLE IF NOT EXISTS xo_affiliates.system (
  aid INT NOT NULL,
  id VARCHAR(16) NOT NULL,
  system_id INT NOT NULL,
  PRIMARY KEY (aid, system_id)
);
REPLACE INTO xo_affiliates.system (aid, id, system_id) VALUES
  (1, 'A0000001', 6), (2, 'A0000002', 6), (3, 'A0000003', 6), (4, 'A0000004', 6), (5, 'A0000005', 6), (6, 'A0000006', 6);
REPLACE INTO xo_affiliates.safe_attributes (aid, name, value) VALUES
  (1, 'racfid', 'A4USER'), (1, 'full_name', 'USER, ADA B'), (1, 'official_email', 'ada.user@campus.example'),
  (1, 'emp_id', '123456'), (1, 'employee_status', 'A'), (1, 'home_dept', '000001'),
  (2, 'racfid', 'DEVUSER'), (2, 'full_name', 'DEVELOPER, DEV'), (2, 'official_email', 'dev.user@campus.example'),
  (2, 'emp_id', '123457'), (2, 'employee_status', 'A'),
  (3, 'racfid', 'ROLESUSER'), (3, 'full_name', 'ROLES, RITA'), (3, 'official_email', 'rita.roles@campus.example'),
  (3, 'emp_id', '123458'), (3, 'employee_status', 'A'),
  (4, 'racfid', 'ECUSER'), (4, 'full_name', 'CARD, ED E'), (4, 'official_email', 'ed.card@campus.example'),
  (4, 'emp_id', '222333'), (4, 'employee_status', 'A'),
  (5, 'racfid', 'DEVELOPER'), (5, 'full_name', 'DEVELOPER, DESK'), (5, 'official_email', 'developer@campus.example'),
  (5, 'long_email', 'developer@campus.example'), (5, 'emp_id', '123459'), (5, 'employee_status', 'A'),
  (6, 'racfid', 'TSTUDENT'), (6, 'full_name', 'STUDENT, TEST'), (6, 'official_email', 'test.student@campus.example'),
  (6, 'pid', 'A00000000');
-- alias jlinkservices/xo_employee_reader: racfid -> employee id, the directory's fallback for a uid
CREATE TABLE IF NOT EXISTS xo_employee.emp2racf (
  emb_employee_id VARCHAR(9) NOT NULL PRIMARY KEY,
  racfid VARCHAR(16) NOT NULL,
  KEY (racfid)
);
REPLACE INTO xo_employee.emp2racf (emb_employee_id, racfid) VALUES
  ('000123456', 'A4USER'), ('000123457', 'DEVUSER'), ('000123458', 'ROLESUSER'), ('000222333', 'ECUSER'),
  ('000123459', 'DEVELOPER');

-- ===== name aliases (edu.ucsd.act.business.alias): EmployeeNameAlias and AuthorizePayrollDepartment
-- (xo_employee.p_employee), AffiliateNameAlias (expresscard.affiliates), IfisNameAlias (ga_fact.person) =====
CREATE TABLE IF NOT EXISTS xo_employee.p_employee (
  emb_employee_number INT NOT NULL PRIMARY KEY,
  emb_employee_id VARCHAR(9),
  emb_employee_name VARCHAR(64),
  emp_home_department_code VARCHAR(6),
  KEY (emb_employee_name)
);
REPLACE INTO xo_employee.p_employee (emb_employee_number, emb_employee_id, emb_employee_name, emp_home_department_code) VALUES
  (123456, '000123456', 'USER, ADA B', '000001'), (123457, '000123457', 'DEVELOPER, DEV', '000002'),
  (123458, '000123458', 'ROLES, RITA', '000002'), (222333, '000222333', 'CARD, ED', '000003'),
  (123459, '000123459', 'DEVELOPER, DESK', '000002');
CREATE TABLE IF NOT EXISTS expresscard.affiliates (
  affiliate_id VARCHAR(16) NOT NULL PRIMARY KEY,
  name_comp VARCHAR(64),
  name_salutory VARCHAR(64),
  organization_name VARCHAR(64),
  email_address VARCHAR(128),
  phone_number VARCHAR(16),
  KEY (name_comp)
);
REPLACE INTO expresscard.affiliates (affiliate_id, name_comp, name_salutory, organization_name, email_address, phone_number) VALUES
  ('A0000004', 'CARD, ED', 'Mr. Ed Card', 'Campus Card Office', 'ed.card@campus.example', '555-0104'),
  ('A0000001', 'USER, ADA B', 'Ms. Ada User', 'Payroll', 'ada.user@campus.example', '555-0101');
CREATE TABLE IF NOT EXISTS ga_fact.person (
  employee_number INT NOT NULL PRIMARY KEY,
  full_name VARCHAR(64),
  KEY (full_name)
);
REPLACE INTO ga_fact.person (employee_number, full_name) VALUES
  (123456, 'USER, ADA B'), (123457, 'DEVELOPER, DEV'), (222333, 'CARD, ED');

-- ===== authorization modules (jlink.security.authorizationmodules) and JLinkAuthExpressCard: their tables
-- and the users who hold each facility (A4USER = user id a4user, employee 000123456, affiliate A0000001) =====
-- AuthorizeTelecom (alias jlinkservices/tms_campus_db_new; sso_id compared with the upper-cased user id): TELECOM
CREATE TABLE IF NOT EXISTS tms_campus_db_new.security (
  sso_id VARCHAR(64) NOT NULL PRIMARY KEY,
  tms_active_yn CHAR(1)
);
REPLACE INTO tms_campus_db_new.security (sso_id, tms_active_yn) VALUES ('TMSSTAFF', 'Y');
-- AuthorizeDirectoryAdmin (same alias; contact_emp_id = security.employeeid, 9 digits zero-padded): DIRECTORYADMIN
CREATE TABLE IF NOT EXISTS tms_campus_db_new.deptcontact (
  contact_emp_id VARCHAR(9) NOT NULL PRIMARY KEY,
  contact_active_yn CHAR(1)
);
REPLACE INTO tms_campus_db_new.deptcontact (contact_emp_id, contact_active_yn) VALUES ('000123456', 'Y');
-- AuthorizeEmployeeQuery (alias jlinkservices/xo_employee_reader; the upper-cased user id): EMPLOYEEQUERY
CREATE TABLE IF NOT EXISTS xo_employee.ps_userid_department (
  uid_userid VARCHAR(64) NOT NULL PRIMARY KEY
);
REPLACE INTO xo_employee.ps_userid_department (uid_userid) VALUES ('A4USER');
-- AuthorizeExpresscard, JLinkAuthExpressCard (alias jlinkservices/db2-expresscard-finlink-updater; employee_id as
-- AffiliateLookup's user.ucsdemployeeid gives it, 9 digits zero-padded): EXPRESSCARD* by the lowest security_level
CREATE TABLE IF NOT EXISTS expresscard.people (
  person_key INT NOT NULL PRIMARY KEY,
  employee_id VARCHAR(9) NOT NULL,
  KEY (employee_id)
);
CREATE TABLE IF NOT EXISTS expresscard.roles (
  role_key INT NOT NULL PRIMARY KEY,
  role_type_code VARCHAR(8),
  security_level INT
);
CREATE TABLE IF NOT EXISTS expresscard.people_roles_workgroups (
  person_key INT NOT NULL,
  role_key INT NOT NULL,
  PRIMARY KEY (person_key, role_key)
);
REPLACE INTO expresscard.roles (role_key, role_type_code, security_level) VALUES (10, 'PA', 10), (40, 'TR', 40);
REPLACE INTO expresscard.people (person_key, employee_id) VALUES (1, '000222333'), (2, '000123456');
REPLACE INTO expresscard.people_roles_workgroups (person_key, role_key) VALUES (1, 10), (2, 40);
-- ecuser signs in to JLinkAuthExpressCard as a Sybase user (stubs' SybDriver: this MariaDB user)
CREATE USER IF NOT EXISTS 'ecuser'@'%' IDENTIFIED BY 'Card4Me';
-- AuthorizePayrollDepartment: AffiliateLookup user.ucsdemployeeid -> p_employee (above) home department 000001: A4USER
-- AuthorizeDopes (alias jlinkservices/xo_user_profile_reader): payroll_access 1; the statement agreed today
REPLACE INTO xo_user_profile.user_profile (user_id, user_first_name, user_last_name, user_email, statement_group,
  statement_date, payroll_access) VALUES ('a4user', 'Ada', 'User', 'ada.user@campus.example', 1, CURDATE(), '1');

-- ===== ESB lookups of other applications: stubs/jlink's standin.esb business objects over the tables of
-- database esb_standin (alias jlinkservices/esb_standin), each table named as its callers' attribute prefix =====
CREATE DATABASE IF NOT EXISTS esb_standin;
-- ws_roles:RolesScopeLookupByAffiliateId (JLinkAuthenticationFacultyShibRoles)
CREATE TABLE IF NOT EXISTS esb_standin.virtual (
  affiliate_id VARCHAR(16) NOT NULL,
  capability VARCHAR(64) NOT NULL,
  PRIMARY KEY (affiliate_id, capability)
);
REPLACE INTO esb_standin.virtual (affiliate_id, capability) VALUES
  ('A0000003', 'ViewFindAStudent'), ('A0000003', 'ViewStudentHolds');
-- ws_student_isis:PersonNameLookupImpl, ws_student:ApplicantNotAcceptedLookup (JLinkAuthenticationStudentShib)
CREATE TABLE IF NOT EXISTS esb_standin.personname (
  PERSON_ID VARCHAR(16) NOT NULL PRIMARY KEY,
  PERSON_FIRST_NAME VARCHAR(64),
  PERSON_LAST_NAME VARCHAR(64)
);
REPLACE INTO esb_standin.personname (PERSON_ID, PERSON_FIRST_NAME, PERSON_LAST_NAME) VALUES ('A00000000', 'TEST', 'STUDENT');
CREATE TABLE IF NOT EXISTS esb_standin.applicant (
  FK_PRS_INTRL_REFID VARCHAR(16) NOT NULL PRIMARY KEY
);
-- apol:PersonRoleByEmployeeIdLookup (AuthorizeAPOL; employee id without leading zeros; roles 9, 11, 12 = APOLADMIN)
CREATE TABLE IF NOT EXISTS esb_standin.apolv (
  user_employee_id VARCHAR(9) NOT NULL,
  role_id INT NOT NULL,
  PRIMARY KEY (user_employee_id, role_id)
);
REPLACE INTO esb_standin.apolv (user_employee_id, role_id) VALUES ('123456', 9);
-- mpwf:BuLoginRoleLookup, BuSQLoginRoleLookup, PrevWShopperByHomeDeptLookup, BuApproverByAidLookup (AuthorizeMarketplace)
CREATE TABLE IF NOT EXISTS esb_standin.buloginrole (
  aid VARCHAR(16) NOT NULL PRIMARY KEY,
  role_key INT NOT NULL
);
CREATE TABLE IF NOT EXISTS esb_standin.busqloginrole (
  aid VARCHAR(16) NOT NULL PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS esb_standin.dept_prev_win_shopper_v (
  department_code VARCHAR(6) NOT NULL PRIMARY KEY,
  prev_win_shopper CHAR(1)
);
CREATE TABLE IF NOT EXISTS esb_standin.bu_approver (
  aid VARCHAR(16) NOT NULL PRIMARY KEY,
  role_key INT NOT NULL
);
REPLACE INTO esb_standin.buloginrole (aid, role_key) VALUES ('A0000001', 1);
REPLACE INTO esb_standin.busqloginrole (aid) VALUES ('A0000001');
REPLACE INTO esb_standin.bu_approver (aid, role_key) VALUES ('A0000001', 5);
-- ws_egrades:EnrolledInTerm (AffiliateCompleteDirectoryDataExtended): the seeded student in the current term
-- (the last line of StudentLink.terms)
CREATE TABLE IF NOT EXISTS esb_standin.enrolledinterm (
  PERSON_ID VARCHAR(16) NOT NULL,
  TERM_CODE VARCHAR(4) NOT NULL,
  PRIMARY KEY (PERSON_ID, TERM_CODE)
);
REPLACE INTO esb_standin.enrolledinterm (PERSON_ID, TERM_CODE) VALUES ('A00000000', 'SP25');
-- registry rows (served by stubs' standin.JLinkEsbServer): url NULL = answered locally by the class
REPLACE INTO xo_service_registry.service_registry (namespace_service_name, reg_key, namespace, service_name, url, port,
  context, classname, userid, active_ind, cachable, env) VALUES
  ('jlinkservices:AffiliateLookup', 'R2', 'jlinkservices', 'AffiliateLookup', NULL, NULL,
   'jlinkservices', 'edu.ucsd.act.jlink.security.AffiliateCompleteDirectoryData', 'jlink', 'A', 'N', 'development'),
  ('ws_roles:RolesScopeLookupByAffiliateId', 'R3', 'ws_roles', 'RolesScopeLookupByAffiliateId', NULL, NULL,
   'jlinkservices', 'standin.esb.RolesScopeLookupByAffiliateId', 'jlink', 'A', 'N', 'development'),
  ('ws_student_isis:PersonNameLookupImpl', 'R4', 'ws_student_isis', 'PersonNameLookupImpl', NULL, NULL,
   'jlinkservices', 'standin.esb.PersonNameLookupImpl', 'jlink', 'A', 'N', 'development'),
  ('ws_student:ApplicantNotAcceptedLookup', 'R5', 'ws_student', 'ApplicantNotAcceptedLookup', NULL, NULL,
   'jlinkservices', 'standin.esb.ApplicantNotAcceptedLookup', 'jlink', 'A', 'N', 'development'),
  ('apol:PersonRoleByEmployeeIdLookup', 'R6', 'apol', 'PersonRoleByEmployeeIdLookup', NULL, NULL,
   'jlinkservices', 'standin.esb.PersonRoleByEmployeeIdLookup', 'jlink', 'A', 'N', 'development'),
  ('mpwf:BuLoginRoleLookup', 'R7', 'mpwf', 'BuLoginRoleLookup', NULL, NULL,
   'jlinkservices', 'standin.esb.BuLoginRoleLookup', 'jlink', 'A', 'N', 'development'),
  ('mpwf:BuSQLoginRoleLookup', 'R8', 'mpwf', 'BuSQLoginRoleLookup', NULL, NULL,
   'jlinkservices', 'standin.esb.BuSQLoginRoleLookup', 'jlink', 'A', 'N', 'development'),
  ('mpwf:PrevWShopperByHomeDeptLookup', 'R9', 'mpwf', 'PrevWShopperByHomeDeptLookup', NULL, NULL,
   'jlinkservices', 'standin.esb.PrevWShopperByHomeDeptLookup', 'jlink', 'A', 'N', 'development'),
  ('mpwf:BuApproverByAidLookup', 'R10', 'mpwf', 'BuApproverByAidLookup', NULL, NULL,
   'jlinkservices', 'standin.esb.BuApproverByAidLookup', 'jlink', 'A', 'N', 'development'),
  ('ws_egrades:EnrolledInTerm', 'R11', 'ws_egrades', 'EnrolledInTerm', NULL, NULL,
   'jlinkservices', 'standin.esb.EnrolledInTerm', 'jlink', 'A', 'N', 'development');
