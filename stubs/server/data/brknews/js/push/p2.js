[{"sect":"news","pubCode":"822","js":"hk/bkn/cnt/news/20250102/20250102-n2.js","xml":"","modifiedDatetime":"20250102090000"}]
