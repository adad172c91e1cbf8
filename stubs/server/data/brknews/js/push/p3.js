[{"sect":"news","pubCode":"822","js":"hk/bkn/cnt/news/20250101/20250101-n3.js","xml":"","modifiedDatetime":"20250101090000"}]
