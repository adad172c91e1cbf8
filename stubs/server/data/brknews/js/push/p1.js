[{"sect":"news","pubCode":"822","js":"hk/bkn/cnt/news/20250102/20250102-n1.js","xml":"","modifiedDatetime":"20250102090000"}]
