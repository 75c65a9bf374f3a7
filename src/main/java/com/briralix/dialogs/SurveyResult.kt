/*
 * Holds one survey submission: three answers and the Play Store review choice.
 */
package com.briralix.dialogs

data class SurveyResult(
    var usage: String,
    var stars: Int,
    var opinion: String,
    var wantToProvidePlayStoreReview: Boolean,
)
