/*
 * Closed set of three outcomes, so a when over them needs no else branch.
 */
package oncc.packages.epaper.model

sealed class CheckMaxOrderPlanResult {
    class Show : CheckMaxOrderPlanResult()
    class NotInExpirePeriod : CheckMaxOrderPlanResult()
    class OptOut : CheckMaxOrderPlanResult()
}
