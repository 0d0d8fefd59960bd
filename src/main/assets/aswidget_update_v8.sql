-- version 8, rows of tbl_limited_app are copied in after this script
CREATE TABLE tbl_limited_app_time (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  package_name TEXT,
  share_time INTEGER
);
