package app.media

import okhttp3.MultipartBody

/** Uploads an image part: kind 0 into the photo set id, kind 1 as the avatar of car id. */
class SaveAction(val repository: AccountRepository, val id: Long, val part: MultipartBody.Part, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> repository.melrorioApi.uploadImage(id, part)
        else -> repository.melrorioApi.uploadCarAvatar(id, part)
    }
}
