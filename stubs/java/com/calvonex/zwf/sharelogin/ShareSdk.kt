package com.calvonex.zwf.sharelogin

import com.calvonex.zwf.sharelogin.content.ShareContent

/**
 * Stand-in for the QQ, Weibo and WeChat share SDKs behind [ShareLoginClient.share]: share services,
 * which are not rebuilt here. Each share is kept in [shared]; it answers with the [answer] a test sets.
 */
object ShareSdk {

    enum class Answer { SUCCESS, ERROR, CANCEL }

    /** How the platform's share page ends. */
    var answer = Answer.CANCEL

    /** The shares sent, with their platform, in order. */
    val shared = mutableListOf<Pair<String, ShareContent>>()

    /** The platform's share page: the content is sent, and the user finishes as [answer] says. */
    fun send(platform: String, content: ShareContent): Answer {
        shared.add(platform to content)
        return answer
    }
}
