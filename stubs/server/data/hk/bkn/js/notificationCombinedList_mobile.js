{"push":[
{"pushId":"p1","title":"港鐵新線今日通車","type":"news","section":"news","pubDate":"2025-01-02 09:12:00","js":"hk/bkn/cnt/news/20250102/20250102-n1.js","xml":"","modifiedDatetime":"20250102091200","domain":"http://config.invalid/"},
{"pushId":"p2","title":"城門河龍舟練習增加","type":"news","section":"news","pubDate":"2025-01-02 08:45:00","js":"hk/bkn/cnt/news/20250102/20250102-n2.js","xml":"","modifiedDatetime":"20250102084500","domain":"http://config.invalid/"},
{"pushId":"p3","title":"中環街市周末設市集","type":"news","section":"news","pubDate":"2025-01-01 08:00:00","js":"hk/bkn/cnt/news/20250101/20250101-n3.js","xml":"","modifiedDatetime":"20250101080000","domain":"http://config.invalid/"}
]}
