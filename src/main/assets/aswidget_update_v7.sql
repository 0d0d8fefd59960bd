-- version 7
CREATE TABLE tbl_limited_app (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  package_name TEXT
);

CREATE TABLE tbl_review_status (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  package_name TEXT,
  change_count INTEGER,
  status INTEGER
);
