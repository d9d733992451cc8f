/*
 * Holds a questionnaire's title, description and URL; only the title can be reassigned.
 */
package com.calvonex.smart.m.bean

data class QuestionnaireBean(
        var title: String,
        val description: String,
        val url: String
)
