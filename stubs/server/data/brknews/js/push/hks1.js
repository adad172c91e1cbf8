[{"surveyId":"s1","zhPath":"brknews/survey/s1_zh.js","cnPath":"brknews/survey/s1_cn.js"}]
