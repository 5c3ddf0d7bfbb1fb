package face.session

import android.content.Context
import app.camera.CameraHandler
import app.camera.CameraService
import app.clock.ClockImpl
import app.config.ConfigProvider
import app.config.ConfigProviderImpl
import app.config.parse.BusController
import app.config.parse.ConfigParserImpl
import app.config.store.ThemedLottieAdapter
import app.delay.DelayManager
import app.delay.DelayManagerImpl
import app.sydevio.MicroblinkManualNavigator
import app.sydevio.MicroblinkManualPresenter
import app.sydevio.MicroblinkManualView
import app.fileerror.FileErrorNavigator
import app.fileerror.FileErrorPresenterImpl
import app.fileerror.FileErrorScreen
import app.host.HostPresenter
import app.host.OrientationManager
import app.image.BitmapManager
import app.image.BitmapProcessor
import app.imagepicker.ContentImagePicker
import app.imagepicker.ImagePicker
import app.imageloader.AudioPlayer
import app.imageloader.ImageLoaderImpl
import app.init.SdkInitializer
import app.lifecycle.DateManager
import app.lifecycle.LifecycleImpl
import app.localization.ContextLocalizedStrings
import app.localization.TranslationManager
import app.localization2.LocalizationManagerImpl
import app.localization2.Notifier
import app.log.LogPreferences
import app.logger.LoggerImpl
import app.logger.VerificationLogger
import app.logging2.LogManager
import app.logging2.VerificationEventLoggerImpl
import app.metrics.MetricsImpl
import app.model.SelfieSettings
import passbase.network.HttpApiClient
import app.pipeline.LogsRepository
import app.pipeline.PipelineImpl
import app.preferences.ParsedPreferences
import app.preferences.PreferencesImpl
import app.resources.ResourceManagerImpl
import app.resources.Storage
import app.storage.FileDataSource
import app.storage.LocalDbImpl
import app.text.TextController
import app.text.TextControllerImpl
import app.theme.SettingsRepository
import app.theme.SettingsRepositoryImpl
import app.ui.upload.FaceDetectionCustomImpl
import app.ui.upload.ImageAnalyzer
import app.validation.DocumentValidator
import app.validation.DocumentValidatorImpl
import challenge.ChallengeRepository
import liveness.LivenessManualNavigator
import liveness.LivenessManualPresenterImpl
import liveness.LivenessManualScreen
import liveness.LivenessUICommander
import permission.PermissionManager
import user.UserRepository
import user.UserRepositoryImpl
import verification.repository.VerificationRepository
import verification.repository.VerificationRepositoryImpl

// Builds all components and wires their dependencies together.
internal class ComponentRegistry private constructor(context: Context) {

    /**
     * The constructor is private, so every registry is built through create().
     */
    companion object Factory {
        fun create(context: Context) = ComponentRegistry(context)
    }

    val config: ConfigProvider
    val store: LogManager
    private val cache: HttpApiClient
    val resources: FileDataSource
    private val sensors: LogPreferences
    private val clock: ClockImpl
    private val metrics: MetricsImpl
    val logger: VerificationLogger
    val frames: SettingsRepository
    val lighting: UserRepository
    val session: ChallengeRepository
    val scoring: VerificationRepository
    val pipeline: LogsRepository
    val detector: Storage
    val analyzer: PermissionManager
    val landmarks: CameraHandler
    val poses: ImageAnalyzer
    val textures: DocumentValidator
    val audioPlayer: AudioPlayer
    val notifier: Notifier
    val overlay: ThemedLottieAdapter
    val orientation: OrientationManager
    val eventBus: BusController
    val timer: DelayManager
    val network: TranslationManager
    val preferences: ParsedPreferences
    val vibrator: BitmapManager
    val lifecycle: DateManager
    val display: ImagePicker
    val debugInfo: TextController

    val feature: MicroblinkManualView
    val state: LivenessManualPresenterImpl
    val result: LivenessUICommander
    val event: LivenessManualNavigator
    val flow: LivenessManualScreen

    val featureSet: MicroblinkManualPresenter
    val featureHelper: MicroblinkManualNavigator

    private val response: SelfieSettings

    val sequencer: FileErrorScreen
    val stepper: FileErrorPresenterImpl
    val reporter: FileErrorNavigator

    init {
        // An IllegalStateException from SDK init is ignored so construction continues; any other
        // exception aborts it.
        try { SdkInitializer.init(context) } catch (ignored: IllegalStateException) {}

        config = ConfigProviderImpl.factory.create()

        // The log manager is built first because the HTTP client and pipeline take it at creation,
        // and nearly every later component is handed it.
        store = VerificationEventLoggerImpl.factory.create()


        // This client is private; other code reaches it only through the repositories built from
        // it below.
        cache = HttpApiClient.factory.create(store)

        resources = LocalDbImpl.factory.create(context)

        sensors = LogPreferences.factory.create(context)

        // The data source is created without the log manager and gets it here, once both exist.
        resources.setLogManager(store)

        clock = ClockImpl.factory.create()

        metrics = MetricsImpl.factory.create()

        logger = LoggerImpl.factory.create()

        // The settings repository needs both the client and the local data source, so it comes
        // after them.
        frames = SettingsRepositoryImpl.factory.create(cache, resources)

        lighting = UserRepositoryImpl.factory.create(cache)

        session = ChallengeRepository.factory.create(cache)

        scoring = VerificationRepositoryImpl.FACTORY.create(cache, metrics, clock)

        // The pipeline takes the log manager at creation, while the log manager gets the pipeline
        // later through a setter. Constructing both first and linking them afterwards avoids a
        // construction cycle.
        pipeline = PipelineImpl.factory.create(sensors, cache, store)


        session.setLogManager(store)

        // Closes the loop between the log manager and the pipeline built just above.
        store.setLogsRepository(pipeline)

        frames.setLogManager(store)

        lighting.setLogManager(store)

        scoring.setLogManager(store)

        detector = ResourceManagerImpl.factory.create(context)

        analyzer = PermissionManager.factory.create()

        landmarks = CameraService.factory.create(context)

        poses = FaceDetectionCustomImpl.factory.create(context)

        textures = DocumentValidatorImpl.factory.create()

        audioPlayer = ImageLoaderImpl.factory.create()

        notifier = LocalizationManagerImpl.factory.create()

        overlay = ThemedLottieAdapter.factory.create(context)

        orientation = HostPresenter.factory.create(context)

        eventBus = ConfigParserImpl.factory.create()

        timer = DelayManagerImpl.factory.create()

        network = ContextLocalizedStrings.FACTORY.create(context)

        preferences = PreferencesImpl.factory.create(context)

        vibrator = BitmapProcessor.factory.create(context)

        lifecycle = LifecycleImpl.factory.create()

        display = ContentImagePicker.FACTORY.create(context)

        debugInfo = TextControllerImpl.FACTORY.create()


        detector.setLogManager(store)

        // The notifier reads from the settings repository, which exists by this point.
        notifier.setSettingsRepository(frames)

        textures.setLogManager(store)

        overlay.setLogManager(store)

        eventBus.setLogManager(store)

        config.setLogManager(store)

        network.setLogManager(store)

        vibrator.setFileDataSource(resources)

        vibrator.setLogManager(store)

        // The date manager is only created above, so the log manager receives it this late.
        store.setDateManager(lifecycle)


        // The liveness screen, presenter, commander and navigator are created without arguments.
        // They refer to each other, so they are linked afterwards by setters.
        flow = LivenessManualScreen.factory.create()

        state = LivenessManualPresenterImpl.factory.create()

        result = LivenessUICommander.factory.create()

        event = LivenessManualNavigator.factory.create()


        flow.setLivenessManualPresenter(state)

        flow.setCameraService(landmarks)

        state.setLivenessManualView(flow)

        state.setLivenessManualUICommander(result)

        state.setLivenessManualNavigator(event)

        state.setResourceManager(detector)

        state.setChallengeRepository(session)

        state.setJsonParser(eventBus)

        state.setLogManager(store)

        state.setDelayManager(timer)


        result.setManualView(flow)

        result.setLivenessManualPresenter(state)

        result.setLivenessManualNavigator(event)

        result.setVideoUploader(detector)

        result.setJsonParser(eventBus)

        result.setDelayManager(timer)


        // The document capture trio follows the same pattern: create first, then cross-wire. It
        // shares the camera service with the liveness screen.
        feature = MicroblinkManualView.factory.create()

        featureSet = MicroblinkManualPresenter.factory.create(context)

        featureHelper = MicroblinkManualNavigator.factory.create()


        feature.setPresenter(featureSet)

        feature.setCameraService(landmarks)

        featureSet.setManualView(feature)

        featureSet.setManualNavigator(featureHelper)

        featureSet.setCameraService(landmarks)

        featureSet.setStorage(detector)

        featureSet.setPermissionManager(analyzer)

        featureSet.setLogManager(store)

        featureSet.setTranslationManager(network)

        featureSet.setBitmapManager(vibrator)

        featureSet.setImagePicker(display)

        featureSet.setDocumentValidator(textures)


        // Selfie settings are read once from the resource manager during construction. Later
        // changes there do not reach the presenter through this path.
        response = detector.getSelfieSettings()

        state.setSelfieSettings(response)

        event.setLogManager(store)


        // The file error screen has the same view, presenter and navigator shape and is wired the
        // same way.
        sequencer = FileErrorScreen.FACTORY.create()

        stepper = FileErrorPresenterImpl.FACTORY.create()

        reporter = FileErrorNavigator.FACTORY.create()


        sequencer.setPresenter(stepper)

        sequencer.setImageLoader(audioPlayer)

        sequencer.setResourceManager(detector)

        sequencer.setTextController(debugInfo)

        stepper.setNavigator(reporter)
    }
}
