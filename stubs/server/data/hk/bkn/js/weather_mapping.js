[{"keyImage":"50","description":"陽光充沛","dayImage":"img/weather/bg/sunny_day.jpg","nightImage":"img/weather/bg/sunny_night.jpg"},
{"keyImage":"51","description":"間有陽光","dayImage":"img/weather/bg/sunny_periods_day.jpg","nightImage":"img/weather/bg/sunny_periods_night.jpg"},
{"keyImage":"60","description":"多雲","dayImage":"img/weather/bg/cloudy_day.jpg","nightImage":"img/weather/bg/cloudy_night.jpg"},
{"keyImage":"63","description":"雨","dayImage":"img/weather/bg/rain_day.jpg","nightImage":"img/weather/bg/rain_night.jpg"}]
