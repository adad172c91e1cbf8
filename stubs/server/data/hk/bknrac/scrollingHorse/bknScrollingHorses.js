[{"description":"沙田今日十場賽事，天氣良好","url":"http://config.invalid/racing/news1.html","priority":"1"},{"description":"金鎗六十出戰第一場","url":"http://config.invalid/racing/news2.html","priority":"2"}]
