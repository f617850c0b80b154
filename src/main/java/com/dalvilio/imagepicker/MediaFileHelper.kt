package com.dalvilio.imagepicker

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class MediaFileHelper {

  companion object {

    /**
     * Adds a copy of [picker] to [list] for each activity that can handle it,
     * targeted at that activity's package.
     * @return [list] containing the derived [Intent] instances
     */
    private fun addResolvedIntents(
        context: Context,
        list: MutableList<Intent>,
        picker: Intent
    ): MutableList<Intent> {
      // Each resolving activity gets its own copy of the intent, pinned to that activity's
      // package.
      for (res in context.packageManager
          .queryIntentActivities(picker, 0)
          .map { it.activityInfo }) {
        list.add(
            Intent(picker).apply {
              setPackage(res.packageName)
            }
        )
      }
      return list
    }

    /**
     * @return a [File] initialized from the provided [sourceFile] that acts as a the destination of a [Uri].
     * If the file exists, it will be deleted and recreated.
     */
    fun saveUriToFile(
        context: Context,
        uri: Uri,
        sourceFile: String
    ): File {
      // The target is always recreated empty, so a failed copy cannot leave older content behind.
      val file = createCacheFile(context, sourceFile)

      // Save all data
      var os: FileOutputStream? = null
      var inputStream: InputStream? = null
      try {
        os = FileOutputStream(file)
        inputStream = context.contentResolver.openInputStream(uri)
        val data = ByteArray(1024)
        var count: Int
        // Copies in 1024-byte chunks until read reports end of stream; a null stream from the
        // resolver throws here and reaches the caller.
        while (inputStream!!.read(data).also { count = it } > 0) {
          os.write(data, 0, count)
        }
      } catch (e: Exception) {
        // A failed copy is thrown on, so that no partial file is sent as the picked image
        throw e
      } finally {
        os?.close()
        inputStream?.close()
      }

      return file
    }

    /**
     * @return a chooser [Intent] for picking an image from the gallery, or null if no activity can handle it.
     */
    @JvmStatic
    fun createChooserIntent(
        context: Context,
        photoUri: Uri,
        pickerTitle: String
    ): Intent? {
      var galleryIntents: MutableList<Intent> = ArrayList()
      val galleryIntent =
          Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
      val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
      cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

      galleryIntents = addResolvedIntents(context, galleryIntents, galleryIntent)
      var chooserIntent: Intent? = null

      // The last resolved intent becomes the chooser's main target and the rest go in as initial
      // intents. With three matches, one is the target and two are extras.
      if (galleryIntents.size > 0) {
        chooserIntent = Intent.createChooser(galleryIntents.removeAt(galleryIntents.size - 1), pickerTitle).apply {
          putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toTypedArray<Parcelable>())
        }
      }
      return chooserIntent
    }

    /**
     * @return A file created from the given file name
     */
    fun createCacheFile(
        context: Context,
        targetedFile: String
    ): File {
      // The name is resolved under the app cache directory; an existing file is replaced.
      val file = File(context.cacheDir, targetedFile)
      if (file.exists()) file.delete()
      file.createNewFile()
      return file
    }
  }
}
