/*
 * Pairs a question with its answer options and a mutable userAnswer that starts empty.
 */
package oncc.packages.compose.model.survey

import oncc.packages.jsondata.survey.Answers

data class SurveyQuestionAnswerBundle(
    val question: String = "",
    var userAnswer: String = "",
    val answerList: List<Answers> = emptyList()
)
