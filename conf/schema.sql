-- Tables of the CAD-integration module (read through dyna.v3.dao.DynaSet).
-- Run on first use of the database; it only creates what is missing.

-- Drawing origins (companies) for the New Model window; COMP000001 is the own company, COMP000002 a partner.
CREATE TABLE IF NOT EXISTS compinfo (
	ouid VARCHAR(40) PRIMARY KEY,
	cod VARCHAR(40),
	nam VARCHAR(200)
);
MERGE INTO compinfo (ouid, cod, nam) KEY (ouid) VALUES ('COMP000001', '0001', 'Default');
MERGE INTO compinfo (ouid, cod, nam) KEY (ouid) VALUES ('COMP000002', '0002', 'Partner');

-- Model name used for another company's original model name.
CREATE TABLE IF NOT EXISTS dupmst (
	comcod VARCHAR(40),
	omodnm VARCHAR(200),
	mmodnm VARCHAR(200),
	modhum VARCHAR(100)
);

-- EC key-in: ECs already keyed in per CAD.
CREATE TABLE IF NOT EXISTS eckeyin_list (
	ecouid VARCHAR(40),
	cadtype VARCHAR(40)
);

-- EC key-in layout: master, fields (joined on ouid) and fonts.
CREATE TABLE IF NOT EXISTS keyin_mst (
	ouid VARCHAR(40),
	ktype VARCHAR(40),
	ttype VARCHAR(40),
	dsize VARCHAR(40),
	scale VARCHAR(40),
	lname VARCHAR(40),
	fixpx VARCHAR(40),
	fixpy VARCHAR(40),
	rowdir VARCHAR(40),
	mbd VARCHAR(40)
);

CREATE TABLE IF NOT EXISTS keyin_det (
	ouid VARCHAR(40),
	fouid VARCHAR(40),
	ftitle VARCHAR(200),
	fname VARCHAR(200),
	ftype VARCHAR(40),
	cpx VARCHAR(40),
	cpy VARCHAR(40),
	celldir VARCHAR(40),
	cwidth VARCHAR(40),
	cheight VARCHAR(40),
	ltype VARCHAR(40),
	lstyle VARCHAR(40),
	lthinkness VARCHAR(40),
	lcolor VARCHAR(40),
	elt VARCHAR(40),
	elb VARCHAR(40),
	ell VARCHAR(40),
	elr VARCHAR(40)
);

CREATE TABLE IF NOT EXISTS fontlist (
	ouid VARCHAR(40),
	fouid VARCHAR(40),
	locale VARCHAR(40),
	fname VARCHAR(40),
	fsize VARCHAR(40),
	fstyle VARCHAR(40),
	fcolor VARCHAR(40),
	offsetx VARCHAR(40),
	offsety VARCHAR(40),
	offsetz VARCHAR(40)
);

-- Code lists of the key-in layout (ouid, code, name).
CREATE TABLE IF NOT EXISTS keyin_type (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS keyin_table_type (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS drw_size (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS drw_scale (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS keyin_layer_name (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS linestyle (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS color (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS fontstyle (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS locale (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
CREATE TABLE IF NOT EXISTS cadfont (ouid VARCHAR(40) PRIMARY KEY, cod VARCHAR(40), nam VARCHAR(200));
MERGE INTO keyin_type (ouid, cod, nam) KEY (ouid) VALUES ('KTYP000001', 'TIT', 'Title');
MERGE INTO keyin_type (ouid, cod, nam) KEY (ouid) VALUES ('KTYP000002', 'BOM', 'BOM');
MERGE INTO keyin_type (ouid, cod, nam) KEY (ouid) VALUES ('KTYP000003', 'ECO', 'EC');
MERGE INTO keyin_table_type (ouid, cod, nam) KEY (ouid) VALUES ('TTYP000001', 'MST', 'Master');
MERGE INTO keyin_table_type (ouid, cod, nam) KEY (ouid) VALUES ('TTYP000002', 'MUL', 'Multi');

-- BOM import: part number prefixes, the catalog class of each prefix and the mapping rules.
CREATE TABLE IF NOT EXISTS prefix_mst (
	prefixnm VARCHAR(100) PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS catalog2prefix (
	couid VARCHAR(40),
	prefixnm VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS mapping_rule_mst (
	prefixnm VARCHAR(100),
	fieldouid VARCHAR(40),
	fieldnm VARCHAR(200),
	reoperation VARCHAR(10),
	looperation VARCHAR(10),
	umask VARCHAR(200),
	seq INT
);

-- BOM import: child linked before for a parent and a part's values.
CREATE TABLE IF NOT EXISTS ebom_hismst (
	pouid VARCHAR(40),
	partinfo VARCHAR(4000),
	couid VARCHAR(40)
);

-- One prefix with its rules: a part number RES... is a Component (ouids of the start's data model)
-- whose Number is the BOM's PartNo and whose Name starts with the BOM's Value.
MERGE INTO prefix_mst (prefixnm) KEY (prefixnm) VALUES ('RES');
MERGE INTO catalog2prefix (couid, prefixnm) KEY (prefixnm) VALUES ('catalog.component', 'RES');
MERGE INTO mapping_rule_mst (prefixnm, fieldouid, fieldnm, reoperation, looperation, umask, seq) KEY (prefixnm, seq)
	VALUES ('RES', 'catalog.component.number', 'PartNo', 'EQ', 'AD', '', 1);
MERGE INTO mapping_rule_mst (prefixnm, fieldouid, fieldnm, reoperation, looperation, umask, seq) KEY (prefixnm, seq)
	VALUES ('RES', 'catalog.component.name', 'Value', 'LK', 'AD', '', 2);
