{"add_keywords":{"status":"on","keywords":["港鐵"]},
"ignore_keywords":{"status":"on","keywords":["測試"]},
"combinedKeywords":[{"text":"龍舟"},{"text":"測試"},{"text":"市集"},{"text":"單車徑"},{"text":"天文台"}]}
