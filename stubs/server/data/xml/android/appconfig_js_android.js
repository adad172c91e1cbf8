[{"pub_memu_path":"http://config.invalid/epaper/js/issues.js","update_time":"http://config.invalid/epaper/js/update_time.js","bar_timeout":5}]
