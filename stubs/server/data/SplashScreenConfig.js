[{"startDate":"20250128000000","endDate":"20250212235959","imageId":"cover_cny"},{"startDate":"20251220000000","endDate":"20251226235959","imageId":"cover_xmas"}]
