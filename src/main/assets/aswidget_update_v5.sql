-- version 5, tbl_widget_batch_data_info is dropped before this script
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
