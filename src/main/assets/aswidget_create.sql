-- AsWidget.sqlite version 9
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

CREATE TABLE tbl_setup_control_info (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  widget_id INTEGER,
  provider_name_base TEXT,
  provider_name_set TEXT
);

CREATE TABLE tbl_setup_widget_data_info (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  provider_name TEXT,
  base_default BLOB,
  base_press BLOB,
  icon_press BLOB,
  mike_press BLOB
);

CREATE TABLE tbl_setup_search_data_info (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  provider_name TEXT,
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

CREATE TABLE tbl_search_history (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  widget_id INTEGER,
  search_word TEXT,
  date_time INTEGER
);

CREATE TABLE tbl_notice_active_user_time (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  notice_dau_time INTEGER,
  search_dau_time INTEGER
);

CREATE TABLE tbl_batch_controller (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  batch_status INTEGER,
  status_update_time INTEGER,
  server_update_time INTEGER,
  server_register_time TEXT,
  packege_name TEXT
);

CREATE TABLE tbl_widget_batch_data_info (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  tap_batch_default BLOB,
  tap_batch_press BLOB,
  new_batch_default BLOB,
  new_batch_press BLOB,
  tap_batch_icon_default BLOB,
  tap_batch_icon_press BLOB,
  new_batch_icon_default BLOB,
  new_batch_icon_press BLOB
);

CREATE TABLE tbl_setup_widget_batch_data_info (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  provider_name TEXT,
  tap_batch_default BLOB,
  tap_batch_press BLOB,
  new_batch_default BLOB,
  new_batch_press BLOB,
  tap_batch_icon_default BLOB,
  tap_batch_icon_press BLOB,
  new_batch_icon_default BLOB,
  new_batch_icon_press BLOB
);

CREATE TABLE tbl_notice_dressup_time (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  notice_dressup_dau_time INTEGER,
  dressup_last_time INTEGER
);

CREATE TABLE tbl_review_status (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  package_name TEXT,
  change_count INTEGER,
  status INTEGER
);

CREATE TABLE tbl_limited_app_time (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  package_name TEXT,
  share_time INTEGER
);
