/*
 * Mutable holder for a question's title, description, id and URL; every field is reassignable.
 */
package com.calvonex.smart.bean

data class Question(var title: String, var description: String, var question_id: Int, var url: String)
