package face.session

import android.content.Context
import camera.CameraService as CameraHandler
import camera.CameraService2
import logs.LogsMapper as ClockImpl
import app.config.ConfigProvider
import app.config.parse.ConfigParserImpl as BusController
import app.config.parse.ConfigParserImpl
import app.config.store.ThemedLottieAdapter
import app.delay.DelayManager
import app.delay.DelayManagerImpl
import app.sydevio.ErrorNavigatorImpl as MicroblinkManualNavigator
import app.sydevio.MicroblinkManualPresenter
import app.sydevio.MicroblinkManualView
import app.fileerror.ActivityFileErrorNavigator
import app.fileerror.FileErrorNavigator
import app.fileerror.FileErrorPresenterImpl
import app.fileerror.FileErrorScreen
import app.host.HostPresenter
import app.host.HostPresenter as OrientationManager
import app.image.BitmapProcessor as BitmapManager
import app.image.BitmapProcessor
import app.imagepicker.ContentImagePicker
import app.imagepicker.ImagePicker
import app.imageloader.ImageLoaderImpl as AudioPlayer
import app.imageloader.ImageLoaderImpl
import app.init.SdkInitializer
import app.lifecycle.LifecycleImpl as DateManager
import app.lifecycle.LifecycleImpl
import app.localization.ContextLocalizedStrings
import app.localization.ContextLocalizedStrings as TranslationManager
import app.localization2.LocalizationManagerImpl
import app.localization2.LocalizationManagerImpl as Notifier
import app.log.LogPreferences
import app.logger.LoggerImpl
import app.logger.VerificationLogger
import app.logging2.VerificationEventLoggerImpl as LogManager
import app.logging2.VerificationEventLoggerImpl
import mapper.VerificationMapper as MetricsImpl
import app.model.SelfieSettings
import passbase.network.HttpApiClient
import app.pipeline.LogsRepository
import app.pipeline.PipelineImpl
import app.analytics.Analytics
import app.haptics.HapticManager
import app.host.HostView
import app.preferences.ParsedPreferences
import app.session.SessionStore
import app.storage.SessionStorage
import consent.ConsentStore
import navigation.Navigator
import timer.TimerController
import app.preferences.PreferencesImpl
import app.resources.ResourceManagerImpl
import app.resources.ResourceManagerImpl as Storage
import app.storage.LocalDbImpl as FileDataSource
import app.storage.LocalDbImpl
import text.TextController
import app.text.TextControllerImpl
import app.theme.SettingsRepository
import app.theme.SettingsRepositoryImpl
import app.ui.upload.FaceDetectionCustomImpl
import app.ui.upload.FaceDetectionCustomImpl as ImageAnalyzer
import app.validation.DocumentValidator
import app.validation.DocumentValidatorImpl
import challenge.ChallengeRepository
import liveness.ErrorNavigator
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
    val frames: SettingsRepositoryImpl
    val lighting: UserRepositoryImpl
    val session: ChallengeRepository
    val scoring: VerificationRepositoryImpl
    val pipeline: LogsRepository
    val detector: Storage
    val analyzer: PermissionManager
    val landmarks: CameraHandler
    val poses: ImageAnalyzer
    val textures: DocumentValidatorImpl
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
    val event: ErrorNavigator
    val flow: LivenessManualScreen

    val featureSet: MicroblinkManualPresenter
    val featureHelper: MicroblinkManualNavigator

    private val response: SelfieSettings?

    val sequencer: FileErrorScreen
    val stepper: FileErrorPresenterImpl
    val reporter: FileErrorNavigator

    val navigator: Navigator
    val timerController: TimerController
    val haptics: HapticManager

    init {
        // An IllegalStateException from SDK init is ignored so construction continues; any other
        // exception aborts it.
        try { SdkInitializer.init(context) } catch (ignored: IllegalStateException) {}

        config = ConfigProvider

        // The log manager is built first because the HTTP client and pipeline take it at creation,
        // and nearly every later component is handed it.
        store = VerificationEventLoggerImpl.create()


        // This client is private; other code reaches it only through the repositories built from
        // it below.
        cache = HttpApiClient.create(store)

        resources = LocalDbImpl.create(context)

        sensors = LogPreferences.create(context)

        // The data source is created without the log manager and gets it here, once both exist.
        resources.logManager = store

        clock = ClockImpl.create()

        metrics = MetricsImpl.create()

        logger = LoggerImpl.create()

        // The settings repository needs both the client and the local data source, so it comes
        // after them.
        frames = SettingsRepositoryImpl.create(cache, resources)

        lighting = UserRepositoryImpl.create(cache)

        session = ChallengeRepository.create(cache)

        scoring = VerificationRepositoryImpl.create(cache, metrics, clock)

        // The pipeline takes the log manager at creation, while the log manager gets the pipeline
        // later through a setter. Constructing both first and linking them afterwards avoids a
        // construction cycle.
        pipeline = PipelineImpl.create(sensors, cache, store)


        session.logManager = store

        // Closes the loop between the log manager and the pipeline built just above.
        store.logsRepository = pipeline

        frames.logManager = store

        lighting.logManager = store

        scoring.logManager = store

        detector = ResourceManagerImpl.create(context)

        analyzer = PermissionManager.create()

        landmarks = CameraService2.create(context)

        poses = FaceDetectionCustomImpl.create(context)

        textures = DocumentValidatorImpl.create()

        audioPlayer = ImageLoaderImpl.create()

        notifier = LocalizationManagerImpl.create()

        overlay = ThemedLottieAdapter.create(context)

        orientation = HostPresenter.create(context)

        eventBus = ConfigParserImpl.create()

        timer = DelayManagerImpl.create()

        network = ContextLocalizedStrings.create(context)

        preferences = PreferencesImpl.create(context)

        vibrator = BitmapProcessor.create(context)

        lifecycle = LifecycleImpl.create()

        display = ContentImagePicker.create(context)

        debugInfo = TextControllerImpl.create()


        detector.logManager = store

        // The notifier reads from the settings repository, which exists by this point.
        notifier.settingsRepository = frames

        textures.logManager = store

        overlay.logManager = store

        eventBus.logManager = store

        network.logManager = store

        vibrator.fileDataSource = resources

        vibrator.logManager = store

        // The date manager is only created above, so the log manager receives it this late.
        store.dateManager = lifecycle


        // The liveness screen, presenter, commander and navigator are created without arguments.
        // They refer to each other, so they are linked afterwards by setters.
        flow = LivenessManualScreen.create()

        state = LivenessManualPresenterImpl.create()

        result = LivenessUICommander.create()

        event = ErrorNavigator.create()


        flow.livenessManualPresenter = state

        flow.cameraService = landmarks

        state.view = flow

        state.uiCommander = result

        state.navigator = event

        state.resourceManager = detector

        state.challengeRepository = session

        state.jsonParser = eventBus

        state.logManager = store

        state.delayManager = timer


        result.manualView = flow

        result.livenessManualPresenter = state

        result.livenessManualNavigator = event

        result.videoUploader = detector

        result.jsonParser = eventBus

        result.delayManager = timer


        // The document capture trio follows the same pattern: create first, then cross-wire. It
        // shares the camera service with the liveness screen.
        feature = MicroblinkManualView.newInstance()

        featureSet = MicroblinkManualPresenter.create(context)

        featureHelper = MicroblinkManualNavigator.create()


        feature.presenter = featureSet

        feature.cameraService = landmarks

        featureSet.manualView = feature

        featureSet.manualNavigator = featureHelper

        featureSet.cameraService = landmarks

        featureSet.resourceManager = detector

        featureSet.permissionManager = analyzer

        featureSet.logManager = store

        featureSet.translationManager = network

        featureSet.bitmapManager = vibrator

        featureSet.imagePicker = display

        featureSet.documentValidator = textures


        // Selfie settings are read once from the resource manager during construction. Later
        // changes there do not reach the presenter through this path.
        response = detector.getSelfieSettings()

        state.selfieSettings = response

        event.logManager = store


        // The file error screen has the same view, presenter and navigator shape and is wired the
        // same way.
        sequencer = FileErrorScreen.create()

        stepper = FileErrorPresenterImpl.create()

        reporter = ActivityFileErrorNavigator.create()


        sequencer.fileErrorPresenter = stepper

        sequencer.imageLoader = audioPlayer

        sequencer.resourceManager = detector

        sequencer.textController = debugInfo

        stepper.fileErrorNavigator = reporter


        navigator = Navigator.create()

        timerController = TimerController.create()

        haptics = HapticManager.create(context)
    }

    // Accessors: every component under the names the screens and services read it by.
    fun getCustomizer(): HostView = orientation

    fun eventLogger() = store

    fun localizationManager() = notifier
    fun settingsRepository() = frames
    fun localizedStrings() = network

    fun configParser() = eventBus
    fun userRepository() = lighting
    fun lottieThemeBinder() = overlay

    fun delayManager() = timer
    val delayManager get() = timer

    fun resourceManager() = detector
    val resourceManager get() = detector
    fun imageCache() = detector
    fun getEmptyLogoListener() = detector

    fun imageLoader() = audioPlayer
    fun getLogoClickListener() = audioPlayer

    fun textController() = debugInfo
    val challengeRepository get() = session

    // The preferences keep the pending log message, the session storage and the analytics
    fun sessionStore(): SessionStore = preferences
    fun getStorage(): SessionStorage = preferences
    fun analytics(): Analytics = preferences
    val analytics: Analytics get() = preferences
    fun consentStore(): ConsentStore = lifecycle
    fun navigator() = navigator
    fun timerController() = timerController
    fun hapticManager() = haptics
    fun getHapticManager() = haptics

    fun livenessNavigator() = event
    fun livenessManualNavigator() = event
    fun livenessManualView() = flow
    fun livenessManualPresenter() = state
    fun livenessManualUICommander() = result
    fun faceDetectionCustom() = poses

    fun fileErrorView() = sequencer
    fun fileErrorPresenter() = stepper
    fun fileErrorNavigator() = reporter
}
