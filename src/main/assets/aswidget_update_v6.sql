-- version 6
CREATE TABLE tbl_notice_dressup_time (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  notice_dressup_dau_time INTEGER,
  dressup_last_time INTEGER
);
