-- version 2
CREATE TABLE tbl_hide_preview (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  provider_name TEXT,
  column_id INTEGER
);

CREATE TABLE tbl_notice_active_user_time (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  notice_dau_time INTEGER,
  search_dau_time INTEGER
);
