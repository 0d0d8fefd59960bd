-- version 3, the theme data tables are dropped before this script
CREATE TABLE tbl_theme_info (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  ref_value TEXT,
  preview_data BLOB,
  title TEXT,
  create_time INTEGER,
  version TEXT
);

CREATE TABLE tbl_widget_data_info (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  base_default BLOB,
  base_press BLOB,
  icon_press BLOB,
  mike_press BLOB
);

CREATE TABLE tbl_search_data_info (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  ref_value TEXT,
  search_url TEXT,
  ic_character BLOB,
  ic_mike BLOB,
  ic_search BLOB,
  ic_delete BLOB,
  ic_background BLOB,
  ic_background_press BLOB,
  search_background BLOB,
  history_background BLOB,
  seach_window BLOB,
  seach_window_focus BLOB,
  seach_window_press BLOB
);
