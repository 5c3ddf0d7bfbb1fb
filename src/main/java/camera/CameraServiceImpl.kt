/*
 * Runs one Camera2 camera in two modes: a document-scan preview that can take JPEG stills, and a
 * liveness session that records MP4 video while feeding YUV preview frames to an ML Kit face
 * detector. initialize picks the camera id and registers the view finder's surface callback.
 * surfaceCreated starts the camera thread and posts openCamera, which prepares the output file and
 * recorder; onOpened then builds the session that matches the mode. Each session's onConfigured
 * stores the session, starts a repeating request and fires the ready callback. The mutable fields
 * (device, session, request builder, image reader, recorder, input surface) are shared by these
 * callbacks and by setFlash, takePhoto and release, which expect a configured session.
 */
package camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.CamcorderProfile
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import com.google.mlkit.common.MlKit
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import face.Face
import app.util.FileUtils


/**
 * Instances come only from create, because the constructor is private.
 */
class CameraServiceImpl private constructor(private val context : Context) : CameraService
{
    companion object {
        fun create(context: Context): CameraServiceImpl
        {
            return CameraServiceImpl(context)
        }

        /**
         * Fixed at QUALITY_480P, so every when on the quality in this class takes its 480P branch.
         * Size comes from getVideoSize, frame rate from chooseFpsRange, and the camcorder profile
         * still supplies the bit rate.
         */
        private val defaultQuality = VideoQuality.QUALITY_480P

        fun getQuality(): VideoQuality
        {
            return defaultQuality
        }
    }

    // Null until initialize. selectCameraId throws for null, which is why getCamcorderProfile
    // substitutes LIVENESS while this is unset.
    private var mode : CameraMode? = null
    // Created in surfaceCreated. Camera callbacks, image listeners and repeating requests all run
    // on this thread's looper.
    private lateinit var cameraThread : HandlerThread
    // Being lateinit, any use before surfaceCreated throws UninitializedPropertyAccessException.
    private lateinit var cameraHandler : Handler

    // Assigned by prepareOutputFile immediately before createRecorder reads its path.
    private lateinit var outputFile: File

    // Rebuilt on every openCamera. Below M its own surface is the capture target for recording.
    private lateinit var mediaRecorder : MediaRecorder

    // Set in onOpened. The session builders read it to create their capture sessions.
    private var cameraDevice : CameraDevice? = null

    private var captureSession : CameraCaptureSession? = null

    // Builder of the current repeating request. setFlash edits and resubmits it, so a flash change
    // keeps the mode's targets and settings.
    private var requestBuilder : CaptureRequest.Builder? = null

    private var viewFinder : AutoFitSurfaceView? = null

    // Invoked once a session is configured and its repeating request has been submitted.
    private var readyCallback : (() -> Unit)? = null

    // Set by takePhoto and cleared after the first decoded photo, so each call is answered at most
    // once.
    private var photoCallback : ((Bitmap) -> Unit)? = null

    // One reader is shared by both modes: JPEG at 1920x1080 for document scan, YUV at the video
    // size for liveness. Each setup closes the previous reader first.
    private var imageReader : ImageReader? = null

    private var faceCallback : ((List<Face>) -> Unit)? = null

    private val cameraManager by lazy { context.getSystemService(Context.CAMERA_SERVICE) as CameraManager }

    // Empty until initialize assigns the id for the mode.
    private var cameraId: String = ""

    // Allows only one frame inside the face detector at a time. It is set on the camera thread and
    // cleared from the detector's listeners, hence the atomic.
    private val processing = AtomicBoolean(false)

    // Built at construction. If getClient throws, ML Kit is initialized with the context and this
    // stays null, so processFrame's safe call skips detection for this object's life; getClient is
    // not retried.
    private val faceDetector : FaceDetector? = try
    {
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(1)
                .setLandmarkMode(2)
                .setClassificationMode(1)
                .setMinFaceSize(0.5f)
                .build()
        )
    }
    catch (e: Exception)
    {
        MlKit.initialize(context)
        null
    }

    // From M on, a persistent codec input surface is shared by the recorder (setInputSurface) and
    // the record request, so one surface links them. Below M this is null and the recorder's own
    // surface is used. surfaceCreated replaces it.
    private var inputSurface: Surface? = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
        MediaCodec.createPersistentInputSurface()
    }
    else
    {
        null
    }

    // Kept as a field so setupVideoReader attaches the same listener instance every time.
    private val previewListener = ImageReader.OnImageAvailableListener { onPreviewFrame(it) }

    private val photoListener = ImageReader.OnImageAvailableListener { onPhotoAvailable(it) }

    // Receives the view finder's measured width and height through the measure listener set in
    // surfaceCreated. Only this class can replace it.
    var sizeListener : (Int, Int) -> Unit = { _, _ -> }
        private set
    
    /** Get the preview camera request builder */
    private fun createPreviewRequest() : CaptureRequest.Builder?
    {
        val builder = captureSession?.device?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        viewFinder?.holder?.surface?.let { builder!!.addTarget(it) }
        return builder
    }
    
    /** Creates a preview session */
    private fun createPreviewSession()
    {
        // Setup image/photo reader
        setupPhotoReader()
        
        // Prepare list of surfaces to be targeted
        val validSurfaces = listOfNotNull(
            viewFinder?.holder?.surface,    // Preview surface
            imageReader?.surface  // Photo reader surface
        )
        
        // Create capture session
        cameraDevice?.createCaptureSession(validSurfaces, object : CameraCaptureSession.StateCallback()
        {
            override fun onConfigured(session: CameraCaptureSession)
            {
                captureSession = session
                requestBuilder = createPreviewRequest()
                captureSession?.setRepeatingRequest(requestBuilder!!.build(), null, cameraHandler) // Keep sending the capture requests until it is stopped by other api call
                readyCallback?.invoke()
            }
            
            override fun onConfigureFailed(session: CameraCaptureSession)
            {
                Log.e("CameraService", "Camera session configuration failed")
            }
        },
        cameraHandler)
    }

    // Targets the view finder, the YUV reader and the recorder surface, so every repeating frame
    // reaches display, face detection and the encoder. The recorder surface must also be among the
    // session outputs built in createRecordSession.
    private fun createRecordRequest(): CaptureRequest.Builder?
    {
        val builder = captureSession?.device?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)

        viewFinder?.holder?.surface?.let { builder!!.addTarget(it) }

        imageReader?.surface?.let { builder!!.addTarget(it) }

        // Must be the same surface the recorder was bound to: the persistent input surface from M
        // on, otherwise the prepared recorder's own surface.
        val recorderSurface = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            inputSurface!!
        }
        else
        {
            mediaRecorder.surface
        }

        builder!!.addTarget(recorderSurface)

        // With the fixed 480P quality this block always runs. It sets the chosen frame-rate range,
        // leaves auto-exposure unlocked and sets continuous video autofocus.
        if(defaultQuality == VideoQuality.QUALITY_480P)
        {
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, chooseFpsRange())
            builder.set(CaptureRequest.CONTROL_AE_LOCK, false)
            builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
        }
        
        return builder
    }

    // Calls follow the MediaRecorder state order: source, output format, file, encoder, then size,
    // rate and bit rate, and prepare last. Preconditions: outputFile is set, mode and cameraId are
    // set, and from M on inputSurface is non-null.
    private fun createRecorder(): MediaRecorder
    {
        return MediaRecorder().apply {
            setVideoSource(MediaRecorder.VideoSource.SURFACE)

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                setInputSurface(inputSurface!!)
            }

            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(outputFile.absolutePath)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)

            val profile = getCamcorderProfile()
            // Throws if the camera lists no recorder size with height 480.
            val size = getVideoSize(mode)!!

            val width = when(defaultQuality)
            {
                VideoQuality.QUALITY_480P -> { size.width }
                VideoQuality.CAMCODER_720P -> { profile.videoFrameWidth }
            }

            val height = when(defaultQuality)
            {
                VideoQuality.QUALITY_480P -> { size.height }
                VideoQuality.CAMCODER_720P -> { profile.videoFrameHeight }
            }

            val fps = when(defaultQuality)
            {
                // The frame rate is the upper bound of the chosen range. A range of [15,30] gives
                // 30 fps.
                VideoQuality.QUALITY_480P -> { chooseFpsRange()!!.upper }
                VideoQuality.CAMCODER_720P -> { profile.videoFrameRate }
            }

            setVideoFrameRate(fps)
            setVideoSize(width,height)

            val bitRate = profile.videoBitRate

            // The profile's bit rate is capped at 2,048,000. For example, 12,000,000 becomes
            // 2,048,000, while 1,500,000 is kept.
            val value = if(bitRate <= 2048 * 1000) { bitRate } else { 2048 * 1000 }

            setVideoEncodingBitRate(value)

            // Tags the file's rotation with the sensor orientation, or 90 when the characteristic
            // is absent.
            setOrientationHint(getSensorOrientation())

            prepare()
        }
    }

    // From R on, the session is built from a SessionConfiguration of OutputConfigurations with an
    // executor on the camera looper. Earlier versions use the surface-list overload with
    // cameraHandler. Both onConfigured paths store the session, build the record request, start it
    // repeating and fire the ready callback.
    private fun createRecordSession()
    {
        // The reader must exist before the surface list below is taken, or its surface would be
        // missing from the session.
        setupVideoReader()

        val recorderSurface = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            inputSurface
        }
        else
        {
            mediaRecorder.surface
        }

        val validSurfaces = listOfNotNull(
            viewFinder?.holder?.surface,
            imageReader?.surface,
            recorderSurface
        )

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            // Builds one OutputConfiguration per surface, in the order preview, reader, recorder.
            val outputConfigurations = validSurfaces.fold(mutableListOf<OutputConfiguration>())
            { prevList, surface->

                if(surface != null)
                {
                    val outputConfiguration = OutputConfiguration(surface)
                    prevList.add(outputConfiguration)
                }

                prevList
            }

            // Posts to the camera thread's looper, so session callbacks run on the same thread as
            // the Handler-based path.
            val executor = com.google.android.gms.common.util.concurrent.HandlerExecutor(cameraThread.looper)

            val sessionCallback = object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession)
                {
                    Log.e("CameraService", "Camera session onConfigured")

                    captureSession = session
                    requestBuilder = createRecordRequest()

                    // The capture callback only logs when each frame starts, completes or fails.
                    // It does not change state.
                    captureSession?.setRepeatingRequest(requestBuilder!!.build(), object : CameraCaptureSession.CaptureCallback(){
                        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                            super.onCaptureCompleted(session, request, result)
                            Log.e("onCaptureCompleted",result.toString())
                        }

                        override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
                            super.onCaptureFailed(session, request, failure)
                            Log.e("onCaptureFailed",failure.toString())
                        }

                        override fun onCaptureStarted(session: CameraCaptureSession, request: CaptureRequest, timestamp: Long, frameNumber: Long) {
                            super.onCaptureStarted(session, request, timestamp, frameNumber)
                            Log.e("onCaptureStarted",timestamp.toString())
                        }
                    }, cameraHandler)
                    readyCallback?.invoke()
                }

                override fun onConfigureFailed(session: CameraCaptureSession)
                {
                    Log.e("CameraService", "Camera session configuration failed")
                }
            }

            val sessionConfig = SessionConfiguration(SessionConfiguration.SESSION_REGULAR, outputConfigurations, executor, sessionCallback)

            cameraDevice?.createCaptureSession(sessionConfig)
        }
        else
        {
            cameraDevice?.createCaptureSession(validSurfaces, object : CameraCaptureSession.StateCallback()
            {
                override fun onConfigured(session: CameraCaptureSession)
                {
                    Log.e("CameraService", "Camera session onConfigured")

                    captureSession = session
                    requestBuilder = createRecordRequest()

                    captureSession?.setRepeatingRequest(requestBuilder!!.build(), null, cameraHandler)
                    readyCallback?.invoke()
                }

                override fun onConfigureFailed(session: CameraCaptureSession)
                {
                    Log.e("CameraService", "Camera session configuration failed")
                }
            }, cameraHandler)
        }
    }

    // The bytes are treated as NV21, and the sensor orientation serves as the rotation. Results
    // arrive asynchronously in handleFaces or ignoreError.
    private fun processFrame(image : ByteArray, width : Int, height : Int, rotation : Int)
    {
        // The flag is cleared again in handleFaces or ignoreError. Until the detector answers,
        // onPreviewFrame skips every new frame.
        this.processing.set(true)
        val frame = InputImage.fromByteArray(image, width, height, rotation, ImageFormat.NV21)
        faceDetector?.process(frame)?.addOnSuccessListener(::handleFaces)?.addOnFailureListener(::ignoreError)
    }

    // The flag is cleared before the callback runs, so the next preview frame can be submitted
    // while the faces are handled.
    private fun handleFaces(faces: List<Face>)
    {
        this.processing.set(false)
        this.faceCallback?.invoke(faces)
    }

    // Queried per preview frame. Returns 90 when the characteristic is absent.
    private fun getSensorOrientation() : Int
    {
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        
        return characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90
    }
    
    // Chooses by position in cameraIdList: index 1 for LIVENESS, index 0 for DOCUMENT_SCAN. Any
    // other value, including null, throws.
    private fun selectCameraId(mode: CameraMode?): String
    {
        return when(mode)
        {
            CameraMode.LIVENESS -> cameraManager.cameraIdList[1]
            CameraMode.DOCUMENT_SCAN -> cameraManager.cameraIdList[0]
            else -> throw RuntimeException("${CameraServiceImpl::class.java.simpleName} getCameraId() -> Camera mode not set")
        }
    }

    /**
     * Picks the available FPS range with the smallest upper bound that is at least 30
     * */
    private fun chooseFpsRange() : Range<Int>?
    {
        // Example: given ranges [15,30], [30,30] and [7,60], the first is kept. [30,30] is not
        // strictly lower, and 60 is higher, so [15,30] is returned. If no upper bound reaches 30,
        // the result is null.
        var fpsRangeUsed: Range<Int>? = null
        var cameraCharacteristics: CameraCharacteristics? = null
        try
        {
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
        }
        catch (e: CameraAccessException)
        {
            e.printStackTrace()
        }

        val fpsRanges = cameraCharacteristics!!.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)!!

        for(fpsRange in fpsRanges)
        {
            val fpsUpper = fpsRange.upper

            if(fpsUpper >= 30)
            {
                // A later range with an equal upper bound does not replace the earlier one,
                // because the comparison is strict.
                if(fpsRangeUsed != null)
                {
                    if (fpsUpper < fpsRangeUsed.upper)
                    {
                        fpsRangeUsed = fpsRange
                    }
                }
                else
                {
                    fpsRangeUsed = fpsRange
                }
            }
        }

        Log.d("FPS","Start with desired $fpsRangeUsed FPS")

        return fpsRangeUsed
    }

    // Returns false when the characteristic is absent, so setFlash then does nothing.
    private fun hasFlash() : Boolean
    {
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        
        return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
    }

    // A JPEG image has a single plane holding the whole compressed file, so plane 0 is decoded
    // directly into a Bitmap.
    private fun onPhotoAvailable(reader: ImageReader)
    {
        // Acquire the latest image and process it
        val image = reader.acquireLatestImage()
        val buffer = image.planes[0].buffer
        val array = ByteArray(buffer.remaining())
        buffer.get(array)
        
        // Convert to bitmap and notify callback
        val bitmap = BitmapFactory.decodeByteArray(array, 0, array.size)
        // Clearing the callback after use means a repeated still delivers to nobody unless
        // takePhoto is called again.
        photoCallback?.invoke(bitmap)
        photoCallback = null

        // Close the image
        image.close()
    }

    // acquireLatestImage drops older queued frames. The image is closed even when skipped, because
    // the reader holds only one image and stops delivering while it is held.
    private fun onPreviewFrame(reader: ImageReader)
    {
        // Grab the image from the reader
        val image = reader.acquireLatestImage()
        
        // Process the bytes unless a frame is already being processed
        if(!this.processing.get()) {
            // The flag is set here before conversion and set again in processFrame.
            this.processing.set(true)
            val bytes = image?.let { ImageBytesUtil.imageToByteArray(it) }

            if(bytes != null) {
                // Rotation is looked up from camera characteristics on every frame.
                this.processFrame(bytes, image.width, image.height, this.getSensorOrientation())
            }
        }
        
        // Close the image
        image.close()
    }

    /** Open the camera */
    private fun openCamera()
    {
        prepareOutputFile()
        
        cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onDisconnected(device: CameraDevice)
            {
                Log.w("CameraService", "Camera $cameraId has been disconnected")
                // Closes the stored device reference rather than the one passed in.
                cameraDevice?.close()
            }
            
            override fun onOpened(device: CameraDevice)
            {
                Log.w("CameraService", "Camera opened")
                cameraDevice = device

                // LIVENESS gets the recording session and DOCUMENT_SCAN the photo preview session.
                // With no mode the device stays open without a session.
                when(mode)
                {
                    CameraMode.LIVENESS -> createRecordSession() // creates a recording session
                    CameraMode.DOCUMENT_SCAN -> createPreviewSession()
                    else -> {}
                }
            }
            
            override fun onError(device: CameraDevice, error: Int)
            {
                // Maps each StateCallback error code to a log message, then closes the failing
                // device.
                val message = when (error) {
                    CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                    CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                    CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                    CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                    else -> "Unknown"
                }
                Log.e("CameraService", message)
                device.close()
            }
        }, cameraHandler)
    }
    
    // Fixed at 1920x1080 JPEG with room for one image, so each photo must be closed before the
    // next can arrive.
    private fun setupPhotoReader()
    {
        // Close the previous image reader if one exists
        imageReader?.close()
        
        // Prepare to retrieve the photo
        imageReader = ImageReader.newInstance(
            1920,
            1080,
            ImageFormat.JPEG, 1
        ).apply {
            setOnImageAvailableListener(photoListener, cameraHandler)
        }
    }


    // For 480P the reader size is the video size, for example 640x480. Most of the steps below
    // only log the camera's supported formats and sizes. The reader itself is always created as
    // YUV_420_888.
    private fun setupVideoReader()
    {
        val profile = getCamcorderProfile()
        val size = getVideoSize(mode)!!

        val width = when(defaultQuality)
        {
            VideoQuality.QUALITY_480P -> { size.width }
            VideoQuality.CAMCODER_720P -> { profile.videoFrameWidth }
        }

        val height = when(defaultQuality)
        {
            VideoQuality.QUALITY_480P -> { size.height }
            VideoQuality.CAMCODER_720P -> { profile.videoFrameHeight }
        }

        // Close the previous image reader if one exists
        imageReader?.close()

        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        val configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        val cameraIds = cameraManager.cameraIdList
        Log.e("CameraIDs",cameraIds.joinToString(","))

        // Scans every camera and logs the input formats of those facing front.
        cameraManager.cameraIdList.forEach { id ->
            val cc = cameraManager.getCameraCharacteristics(id)
            val cOrientation = cc.get(CameraCharacteristics.LENS_FACING)
            if (cOrientation != null && cOrientation == CameraCharacteristics.LENS_FACING_FRONT) {
                Log.e("Front Camera ID",id)
                val configs = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                val supportedImageFormats = configs.inputFormats
                Log.e("Front Input Format",supportedImageFormats.joinToString(","))
            }
        }

        val supportedInputFormats = configs.inputFormats

        var inputFormat = ImageFormat.YUV_420_888
        var outputFormat = ImageFormat.YUV_420_888

        var inputOutputFormatFound = false

        // Takes the first input format that is also a valid output format for itself, then stops
        // both loops.
        for(supportedFormat in supportedInputFormats)
        {
            Log.e("Input Format", supportedFormat.toString())

            // Get supported format for those supported input format
            val inputSupportOutputFormats = configs.getValidOutputFormatsForInput(supportedFormat)

            for(supportedOutputFormat in inputSupportOutputFormats)
            {
                if(supportedFormat == supportedOutputFormat)
                {
                    Log.e("/// inputFormat", supportedFormat.toString())

                    inputOutputFormatFound = true
                    inputFormat = supportedFormat
                    outputFormat = supportedOutputFormat
                    break
                }
            }

            if(inputOutputFormatFound) break
        }

        Log.e("Input Output",configs.inputFormats.joinToString { "," })

        // Otherwise falls back to the first input format and, if it has any, its first valid
        // output format. With no input formats both stay YUV_420_888.
        if(!inputOutputFormatFound)
        {
            if(configs.inputFormats.isNotEmpty())
            {
                Log.e("Input Output","Not found")

                inputFormat = configs.inputFormats[0]

                val validOutputFormatLastUsed = configs.getValidOutputFormatsForInput(inputFormat)

                if(validOutputFormatLastUsed != null)
                {
                    if(validOutputFormatLastUsed.isNotEmpty())
                    {
                        outputFormat = validOutputFormatLastUsed[0]
                    }
                }
            }
        }

        Log.e("Input & Output","$inputFormat:$outputFormat")

        configs.getOutputSizes(outputFormat).forEach { size ->
            Log.e("Output Size","${size.width} x ${size.height}")
        }

        val inputSizes = configs.getInputSizes(inputFormat)

        if(inputSizes != null)
        {
            if(inputSizes.isNotEmpty())
            {
                inputSizes.forEach { size ->
                    Log.e("Input Size","${size.width} x ${size.height}")
                }
            }
        }

        Log.e("Output Size","${width} x ${height}")

        // One image at a time, which is why onPreviewFrame closes every image it acquires.
        imageReader = ImageReader.newInstance(
            width,
            height,
            ImageFormat.YUV_420_888,    // YUV_420_888
            1
        ).apply {
            setOnImageAvailableListener(previewListener, cameraHandler)
        }
    }

    /** Prepare output file */
    private fun prepareOutputFile()
    {
        // A new mp4 file is created for each opening of the camera.
        outputFile = FileUtils.createFile(context, "mp4")
        // A new surface brings a new recorder; the one made for the previous surface is released
        if (::mediaRecorder.isInitialized) mediaRecorder.release()
        mediaRecorder = createRecorder()
    }

    /** Prepare to display the camera frames */
    private fun setupSurface()
    {
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        
        viewFinder?.let {
            it.holder.addCallback(object : SurfaceHolder.Callback
            {
                override fun surfaceCreated(holder: SurfaceHolder)
                {
                    // Clears the no-draw flag so the view's own onDraw runs.
                    viewFinder?.setWillNotDraw(false)

                    // Create the thread
                    cameraThread = HandlerThread("CameraThread").apply { start() }
                    cameraHandler = Handler(cameraThread.looper)

                    // Re-create input surface
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // The old persistent surface is released before a new one is made.
                        // openCamera, posted below, then builds a recorder bound to the new
                        // surface.
                        inputSurface?.release()
                        inputSurface = MediaCodec.createPersistentInputSurface()
                    }

                    // Select the preview size and add the listener
                    val previewSize = ImageBytesUtil.getPreviewOutputSize(
                        it.display,
                        characteristics,
                        SurfaceHolder::class.java
                    )

                    Log.d("CameraService", "View finder size: ${it.width} x ${it.height}")
                    Log.d("CameraService", "Selected preview size: $previewSize")

                    // Matches the view's aspect ratio to the chosen preview size.
                    it.setAspectRatio(previewSize.width, previewSize.height)

                    // Relays each measured size to sizeListener.
                    it.setOnMeasureListener { width: Int, height: Int ->  this@CameraServiceImpl.sizeListener(width, height) }

                    // To ensure that size is set, initialize camera in the view's thread
                    it.post { openCamera() }
                }

                // Size changes are ignored. The aspect ratio is fixed when the surface is created.
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int)
                {
                }

                override fun surfaceDestroyed(holder: SurfaceHolder)
                {
                    // quitSafely lets already queued messages run before the looper stops.
                    cameraThread.quitSafely()
                    cameraDevice?.close()
                }
            })
        }
    }
    
    /** Re-add the view as the last child of its parent */
    private fun reattachView(view: AutoFitSurfaceView)
    {
        val parent = view.parent as ViewGroup
        parent.removeView(view)
        parent.addView(view)
    }
    
    // Teardown order: session, then device, then thread, recorder, reader and input surface.
    // Lateinit fields are checked first, so this can run before the surface was ever created.
    override fun release()
    {
        // Close the capture session before the camera device
        captureSession?.close()
        captureSession = null

        // Then we can close the cameraDevice
        cameraDevice?.close()
        cameraDevice = null

        if(::cameraThread.isInitialized)
        {
            cameraThread.quitSafely()
        }

        if (::mediaRecorder.isInitialized) {
            mediaRecorder.release()
        }

        imageReader?.close()
        imageReader = null
        // The surface is released but the field keeps its reference.
        inputSurface?.release()
    }

    // mode and cameraId must be set before setupSurface, which reads the camera's characteristics
    // immediately.
    override fun initialize(mode: CameraMode, viewFinder: AutoFitSurfaceView, resultCallback: () -> Unit)
    {
        // Initialize mode, camera id, view finder & result callback
        this.mode = mode
        this.cameraId = selectCameraId(mode)
        this.viewFinder = viewFinder
        this.readyCallback = resultCallback
        
        // Trigger the view finder to display frames
        setupSurface()
        
        // Reattach the view to its parent
        reattachView(viewFinder)
    }

    // Assumes a configured session, since the stored builder is dereferenced with !!. The edited
    // builder keeps its targets, so in liveness the recording continues with the new flash mode.
    override fun setFlash(enableFlash: Boolean)
    {
        if(hasFlash()) {
            val value = if(enableFlash) CameraMetadata.FLASH_MODE_TORCH else CameraMetadata.FLASH_MODE_OFF
            requestBuilder?.set(CaptureRequest.FLASH_MODE, value)
            captureSession?.setRepeatingRequest(requestBuilder!!.build(), null, cameraHandler)
        }
    }

    // Targets the current image reader. In document scan that is the JPEG reader, whose listener
    // decodes the result on the camera thread. The callback is stored after the capture is
    // submitted.
    override fun takePhoto(resultCallback: (Bitmap) -> Unit)
    {
        // Create capture request
        val request = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)?.apply {
            addTarget(imageReader?.surface!!)
        }
        
        // Send capture request
        captureSession?.capture(request?.build()!!, null, cameraHandler)

        // Keep a reference to the callback
        photoCallback = resultCallback
    }

    // Reads the camera for the given mode, not the current cameraId, and scans recorder sizes from
    // the last one back. Example: [1920x1080, 720x480, 640x480] returns 640x480. Null when no size
    // has height 480.
    override fun getVideoSize(mode: CameraMode?): Size?
    {
        val characteristics = cameraManager.getCameraCharacteristics(selectCameraId(mode))
        val configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        val sizes = configs.getOutputSizes(MediaRecorder::class.java)
        
        for(idx in sizes.lastIndex downTo 0)
        {
            val height = sizes[idx].height
            
            if(height == 480)
            {
                return sizes[idx]
            }
        }
        
        return null
    }

    override fun getCamcorderProfile(): CamcorderProfile {
        // Profiles are queried for the camera of the current mode (the liveness camera before
        // initialize). The fallback order is 720P, then 480P, then QUALITY_HIGH.
        val id = selectCameraId(mode ?: CameraMode.LIVENESS).toInt()
        return if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_720P)) {
            CamcorderProfile.get(id, CamcorderProfile.QUALITY_720P)
        } else if(CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P)){
            CamcorderProfile.get(id, CamcorderProfile.QUALITY_480P)
        } else {
            CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH)
        }
    }

    // Clears the flag so the next preview frame is submitted. The failure itself is dropped.
    private fun ignoreError(e: Exception)
    {
        // Just ignore it
        this.processing.set(false)
    }
}
