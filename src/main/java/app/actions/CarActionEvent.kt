package app.actions

/** A tapped push notification (ActionFunction 3 reads its action and car): push.PushMessage. */
typealias CarActionEvent = push.PushMessage
