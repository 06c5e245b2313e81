/*
 * Uploads one local file in the background as a WorkManager job and reports the outcome as work
 * output. enqueueUpload packs the path, cid and chat id into input data and returns the request id
 * so callers can observe progress and results. doWork reads those values and fails at once if
 * there is no path. Otherwise startUpload streams the file as a multipart part through
 * ProgressRequestBody, publishing progress while it is sent, then awaits the chatApi response and
 * turns the server's file metadata into success data. Any exception during the upload becomes a
 * failure carrying the file name and chat id.
 */
package com.synevik.library.utils.upload_download

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.synevik.library.core.SyneVik
import com.synevik.library.repositoryimpl.Repository
import com.synevik.library.ui.helpers.createRequestBody as fileRequestBody
import com.synevik.library.ui.helpers.getMimeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.Koin
import org.koin.core.KoinComponent
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import kotlin.LazyThreadSafetyMode

internal class UploadWorker(context: Context, params: WorkerParameters): CoroutineWorker(context, params), KoinComponent {

    companion object {
        fun enqueueUpload(
            context: Context,
            filePath: String,
            cid: String?,
            chatId: Int
        ): UUID {
            val inputData = workDataOf(Pair("filePath", filePath), Pair("cid", cid), Pair("chatId", chatId))
            val workRequest = OneTimeWorkRequestBuilder<UploadWorker>()
                .setInputData(inputData)
                .build()
            // The enqueue operation's result is not waited on; the id is already fixed by the
            // built request.
            WorkManager.getInstance(context).enqueue(workRequest).result
            return workRequest.id
        }
    }

    /**
     * Repository is looked up on first use, not at construction; NONE mode does no locking on that
     * first access.
     */
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<Repository>()
    }

    /**
     * Points every Koin lookup in this worker at the library's own Koin application instead of the
     * global context.
     */
    override fun getKoin(): Koin {
        return SyneVik.koinApp.koin
    }

    override suspend fun doWork(): Result {
        val filePath = inputData.getString("filePath")
        // -1 when the caller supplied no chat id.
        val chatId = inputData.getInt("chatId", -1)
        val cid = inputData.getString("cid")
        if (filePath != null) {
            return startUpload(filePath, cid, chatId)
        } else {
            Log.e("HCUploadWorker", "onHandleWork: Invalid file URI")

            // A null fileName tells observers the path was missing, unlike an upload failure,
            // which carries the real file name.
            val outputData = workDataOf(Pair("fileName", null), Pair("chatId", chatId))
            return Result.failure(outputData)
        }
    }

    private suspend fun startUpload(
        filePath: String,
        cid: String?,
        chatId: Int
    ): Result = coroutineScope {
        val file = File(filePath)

        try {
            val response = getApiInstance().chatApi.uploadFile(createMultipartPart(file) { percent ->
                launch {
                    setProgress(workDataOf(Pair("progress", percent), Pair("fileName", file.name), Pair("chatId", chatId)))
                }
            }).await()
            // The name was URL-encoded on the way up, so "my+file.pdf" decodes to "my file.pdf". A
            // malformed escape makes decode throw, and the raw name is then kept.
            val decodedName = withContext(Dispatchers.IO) {
                try {
                    URLDecoder.decode(response.originalFilename, "UTF-8")
                } catch (e: Exception) {
                    response.originalFilename
                }
            }

            val outputData = Data.Builder()
                .putInt("chatId", chatId)
                .putString("cid", cid)
                .putString("originalFilename", decodedName)
                .putString("url", response.url)
                .putString("format", response.format)
                .putString("cdnName", response.publicId)
                .putLong("bytes", response.bytes ?: 0L)
                // The MIME prefix, which MessagesSender sends as the file's resource type ("image").
                .putString("mimeType", getMimeType(filePath).substringBefore("/"))
                .build()
            Result.success(outputData)
        } catch (e: Exception) {
            Log.e("HCLog", "Upload error: ${e.localizedMessage}")
            Result.failure(workDataOf(Pair("fileName", file.name), Pair("chatId", chatId)))
        }
    }

    private fun getApiInstance(): Repository {
        return apiLazy.value
    }

    private fun createMultipartPart(file: File, onProgress: (progress: Float) -> Unit): MultipartBody.Part {
        // URLEncoder turns spaces into "+", so "my file.pdf" is sent as "my+file.pdf"; startUpload
        // decodes the name the server returns.
        return MultipartBody.Part.createFormData("file",
            URLEncoder.encode(file.name,"utf-8"),
            createProgressBody(file, onProgress))
    }

    private fun createRequestBody(file: File): RequestBody {
        return fileRequestBody(file)
    }

    private fun createProgressBody(file: File, onProgress: (progress: Float) -> Unit): RequestBody {
        return ProgressRequestBody(
            createRequestBody(file),
            object : ProgressRequestBody.ProgressListener {
                override fun onProgress(bytesWritten: Long, contentLength: Long) {
                    Log.d("WRITE_PROGRESS","written: $bytesWritten length: $contentLength")
                    // A fraction from 0 to 1, not a percent: 512 of 2048 bytes gives 0.25. A
                    // contentLength of 0 gives NaN or Infinity rather than an exception.
                    val progress = bytesWritten.toFloat()/contentLength
                    Log.d("WRITE_PROGRESS","progress: $progress")
                    onProgress.invoke(progress)
                }
            })
    }
}
