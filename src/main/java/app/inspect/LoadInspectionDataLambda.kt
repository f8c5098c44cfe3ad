/*
 * Turns the defects, requirements and saved state held by PhotoViewModel into item lists for the
 * screen, then asks for a button refresh. Nothing is built until defectsState has a value. Once it
 * does, defects become sorted damage items, and requirement agreements and photos become items
 * that reuse any already listed ones. Photos still pending are matched against files on the
 * device. Results go out with postValue, and the closing refresh is launched on the main
 * dispatcher without waiting for it.
 */
package app.inspect

import android.net.Uri
import app.agreement.AgreementItemModel
import app.observable.ObservableValue
import app.photo.PhotoItemModel
import app.room.transaction.ItemComparator
import com.prirotor.app.entity.photo.PhotoView
import kotlin.io.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Transform received inspection data into the model
 */
class LoadInspectionDataLambda(private val viewModel: PhotoViewModel) {

    suspend operator fun invoke() {
        viewModel.apply {
            // Everything inside waits for the defects in defectsState. Until they arrive, only
            // the button refresh below runs.
            defectsState.value?.let { damages ->
                photoSetLiveData.postValue(defectItemMapper.buildDamageItems(
                        damages = damages,
                        engine = this)
                        .sortedWith(ItemComparator(4)))
                // Load requirements data
                //Load agreements
                val agreementRequirements = requirementsState.value
                if (agreementRequirements != null) {
                    val agreements = agreementRequirements.agreements
                    if (agreements != null) {
                        val savedAgreements = agreementsState.value
                        // Items are reused by id: agreement 7 already in agreementsLiveData keeps
                        // that item. Otherwise its accepted flag comes from agreementsState, so a
                        // saved true gives a switched-on item and no saved entry gives false.
                        agreementsLiveData.postValue(agreements.map { agreement ->
                            // An agreement already listed keeps its item and so its switch.
                            agreementsLiveData.value?.firstOrNull { it.id == agreement.id }?.let { return@map it }
                            val saved = savedAgreements?.get(agreement.id)
                            AgreementItemModel(agreement.id, agreement.text, if (saved != null) saved.accepted else false, this)
                        })
                    }
                }
                //Load photos
                val photoRequirements = requirementsState.value
                if (photoRequirements != null) {
                    val photos = photoRequirements.photo
                    if (photos != null) {
                        val savedPhotos = photosState.value
                        photosLiveData.postValue(photos.map { photo ->
                            // A photo already listed keeps its item: an upload may still be
                            // updating it.
                            photosLiveData.value?.firstOrNull { it.id == photo.id }?.let { return@map it }
                            val saved = savedPhotos?.get(photo.id)
                            val uri = ObservableValue(saved?.uri)
                            // With nothing saved, a photo starts as PENDING with a null uri.
                            val status = ObservableValue(saved?.status ?: PhotoView.PhotoStatus.PENDING)
                            val item = PhotoItemModel(photo.id, photo.name, photo.description, this, status, uri)
                            // Pick up a photo already stored on the device
                            if (status.value == PhotoView.PhotoStatus.PENDING || uri.value == null) {
                                val context = requirementsMapper.context
                                val file = item.getPhotoFile(context, false)
                                // A zero-length file counts as absent, so the item stays as it
                                // was.
                                if (file != null && file.exists() && file.length() > 0L) {
                                    uri.set(Uri.fromFile(file))
                                    val statusName = item.getStatusFile(context)?.takeIf { it.exists() }?.readText()
                                    // The status file's text must match an enum name exactly, so
                                    // any extra character such as a trailing newline means no
                                    // match; a missing file or any other text falls back to
                                    // PENDING.
                                    val storedStatus = PhotoView.PhotoStatus.values().firstOrNull { it.name == statusName }
                                            ?: PhotoView.PhotoStatus.PENDING
                                    // Because the photo file exists, the item ends as UPLOADED
                                    // only if that was stored, and as TAKEN in every other case.
                                    item.status.set(if (storedStatus == PhotoView.PhotoStatus.UPLOADED) PhotoView.PhotoStatus.UPLOADED else PhotoView.PhotoStatus.TAKEN)
                                }
                            }
                            item
                        })
                    }
                }
                //Flags for empty sections and the end of loading
                requirementsLoadingState.set(damages.isEmpty())
                uploadingState.set(requirementsState.value?.agreements.isNullOrEmpty())
                errorState.set(requirementsState.value?.photo.isNullOrEmpty())
                loadingState.set(false)
            }
            // Update buttons
            CoroutineScope(Dispatchers.Main).launch {
                ReloadInspectionLambda(this@apply).invoke()
            }
        }
    }

}
