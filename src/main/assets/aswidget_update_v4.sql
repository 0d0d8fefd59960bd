-- version 4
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
